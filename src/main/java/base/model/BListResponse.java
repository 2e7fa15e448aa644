package base.model;

import android.os.Parcel;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * List json data which contain a list according to the regulations of interface.<br />
 * <br />
 * The sample json bellow: <code>
 * {<br />
 * success:true,<br />
 * total:"9",<br />
 * since_id:"23d3sd2",<br />
 * data:[<br />
 * {}, <br />
 * {} <br />
 * ]<br />
 * }<br />
 * </code> Then the response can be a sub class of BListResponse that overrides getList().
 */
public abstract class BListResponse extends BResponse {
    public static final String KEY_TOTAL = "total";
    public static final String KEY_SINCE_ID = "since_id";
    public static final String KEY_HAVE_NEXT_PAGE = "havenextpage";

    @SerializedName(KEY_TOTAL)
    private String total;

    @SerializedName(KEY_SINCE_ID)
    private String since_id;

    /**
     * Defaults to true, so a response without "havenextpage" counts as having more pages. Gson
     * keeps this default because a no-argument constructor exists.
     */
    @SerializedName(KEY_HAVE_NEXT_PAGE)
    private boolean havenextpage = true;


    public BListResponse() {
    }

    public BListResponse(Parcel in) {
        super(in);
    }

    @Override
    public void onDestory() {
        super.onDestory();
        if (getList() != null) {
            getList().clear();
        }
    }

    public boolean isHaveNextPage() {
        return havenextpage;
    }

    public int getTotal() {
        int result = 0;
        try {
            // total arrives as a string: "9" gives 9, and null or non-numeric text gives 0.
            result = Integer.valueOf(total);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return result;
    }

    public String getSinceId() {
        return since_id;
    }

    @Override
    public boolean isInValid() {
        return getList() == null || getList().size() == 0;
    }

    /**
     * Make sure override this method !
     */
    @Override
    public List<? extends IResponse> getList() {
        throw new RuntimeException(
                "Must override this method !!!");
    }

    public int getListSize() {
        return getList() == null ? 0 : getList().size();
    }

    @Override
    public boolean hasNew() {
        // True only with at least one item; BListRequest merges a load-more page only in that
        // case.
        return getListSize() > 0;
    }
}
