/*
 * Adds page-by-page loading to a request by tracking three things: whether the next send is a
 * refresh or a load-more, a running offset, and a since_id cursor. Each new page is merged onto
 * the earlier success response. Callers pick a mode with setToRefresh or setToLoadMore before
 * handing the request to the model. onParseSuccessResponse then advances offset and since_id, and
 * setResponse resynchronizes them when a response is installed directly. With
 * setCheckNextPage(true), isInValid also blocks load-more once the last page reports no next page.
 * Only refresh sends read from or write to the cache.
 */
package base.model;

import base.utils.GsonUtils;
import base.utils.Logger;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * We can not distinguish different kind key to the hole app , so if you very care about the request
 * key, e.g. prevent the same request enter queen twice , please override the getKey() method to
 * return a special string.
 */
public abstract class BListRequest extends BRequest {
    protected static final int NUM_LIST = 20;

    protected static final int NUM_LIST_GRID = 18;

    /**
     * Transient, so serialization skips it; it starts true so a new request loads the first page.
     */
    private transient boolean mIsRefresh = true;

    protected int offset = 0;

    protected String since_id = "";

    private int num = NUM_LIST;

    private transient boolean bCheckNextPage = false;

    /**
     * Resets paging so the next send fetches the first page; the earlier success response stays
     * until the reply replaces it.
     */
    public void setToRefresh() {
        mIsRefresh = true;
        offset = 0;
        since_id = "";
    }

    public void setToLoadMore() {
        mIsRefresh = false;
    }

    public boolean isRefresh() {
        return mIsRefresh;
    }

    public void setSince_id(String since_id) {
        this.since_id = since_id;
    }

    protected int getListNum() {
        return NUM_LIST;
    }

    @Override
    public String getKey() {
        return super.getKey();
    }

    @Override
    public boolean isForceReload() {
        return false;
    }


    @Override
    protected JSONObject getData() throws JSONException {
        // Refreshed on every call, so num matches getListNum(), including a subclass override,
        // whenever super.getData() runs.
        num = getListNum();

        // Loading more without an earlier response; nothing is done here.
        if (!isRefresh() && getSuccessResponse() == null) {
        }
        return super.getData();
    }

    @Override
    public void onParseSuccessResponse(JSONObject data) {
        Logger.verbose(TAG, "onParseSuccessResponse");

        IResponse r = GsonUtils.convert(data, getResponseClassType());

        if (r != null) {
            // A load-more that already has a result merges the new page into it instead of
            // replacing it.
            if (!isRefresh() && getSuccessResponse() != null) {
                Logger.verbose(TAG, "\t !isRefresh()");
                if (r.hasNew()) {
                    Logger.verbose(TAG, "\t save data.");
                    List<IResponse> newList = (List<IResponse>) r.getList();
                    if (getSuccessResponse() != null && getSuccessResponse().getList() != null) {
                        // Add old data to new response .
                        newList.addAll(0, getSuccessResponse().getList());
                    }
                    r.onConverted(this, data);
                    setSuccessResponse(r);
                    // Offset grows by the page size, not by the items received; for example, 20
                    // old items plus a 20-item page give a 40-item response and move offset from
                    // 20 to 40.
                    offset += getListNum();

                    if (r instanceof BListResponse) {
                        this.since_id = ((BListResponse) r).getSinceId();
                    }
                } else {
                    // An empty page leaves the response, offset and since_id unchanged.
                    Logger.warn(TAG, "\t empy response list ?! Old data kept .");
                }
            } else {
                Logger.verbose(TAG, "\t isRefresh() || mSuccessResponse == null ");
                Logger.verbose(TAG, "\t save data.");
                r.onConverted(this, data);
                setSuccessResponse(r);
                // After setToRefresh the offset is 0, so with the default page size the first page
                // moves it to 20.
                offset += getListNum();

                if (r instanceof BListResponse) {
                    this.since_id = ((BListResponse) r).getSinceId();
                }
            }
        }
    }

    /**
     * Set the response and sync offset and since_id with its list.
     */
    @Override
    public void setResponse(IResponse response) {
        super.setResponse(response);

        // The response must not be null. Its list size becomes the offset; for example, installing
        // a cached 40-item response while offset is 0 sets offset to 40 and takes its since_id. An
        // empty or null list resets paging, and a size equal to the offset changes nothing.
        int preOffset = response.getList() == null ? 0 : response.getList().size();

        if (preOffset == 0) {
            offset = 0;
            since_id = "";
        } else
            if (preOffset != offset) {
                offset = preOffset;

                if (response instanceof BListResponse) {
                    since_id =
                            ((BListResponse) response).getSinceId();
                }
            }
    }

    @Override
    public boolean isInValid() {
        // BModel.performRequest drops any request reported invalid. With checking on, a load-more
        // after the last page is therefore never sent, while a refresh is still allowed.
        return bCheckNextPage ? super.isInValid() || (!isRefresh() && !haveNextPage()) : super
                .isInValid();
    }

    public void setCheckNextPage(boolean bCheck) {
        bCheckNextPage = bCheck;
    }

    protected boolean haveNextPage() {
        final boolean haveNextPage;
        // instanceof is false for null, so before any response arrives this also assumes there is
        // a next page.
        if (getSuccessResponse() instanceof BListResponse) {
            final BListResponse r = (BListResponse) getSuccessResponse();
            haveNextPage = r.isHaveNextPage();
        } else {
            // Unknown response type, assume there is a next page.
            haveNextPage = true;
        }
        return haveNextPage;
    }

    public int getOffset() {
        return offset;
    }

    @Override
    public boolean shouldCacheData() {
        // Only refresh sends are cached or served from cache, so cached data comes from refresh
        // loads alone.
        return super.shouldCacheData() && isRefresh();
    }

    @Override
    public boolean shouldUseCache() {
        return super.shouldUseCache() && isRefresh();
    }
}
