/*
 * Extends the picture list with feed data. After the base conversion fills list, onConverted, on a
 * refreshing RFeedList request, records event_id through PushModel and may put one recommendation
 * card at the head of list. The card is either the recommended system tag or the shared
 * mRecommendUserList loaded with recommenders.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.IRequest;

import com.zalrano.model.PushModel;
import com.zalrano.model.request.RFeedList;

import java.util.List;

import org.json.JSONObject;

public class DFeedList extends DPicList
{
    /**
     * Set from the response and passed to PushModel.setLatestEventId only on refresh requests.
     */
    private String event_id;

    /**
     * Marked transient so serialization skips it; the same instance is reloaded on each refresh
     * rather than replaced.
     */
    public transient DFeedRecommendUserList mRecommendUserList = new DFeedRecommendUserList();
    public List<DFeedRecommendUser> recommenders;
    public DFeedRecommendTag recommend_system_tag;

    public DFeedList()
    {
        super();
    }

    @Override
    public void onConverted(IRequest request, JSONObject response)
    {
        // Must run first: it fills list, which the insertions below rely on.
        super.onConverted(request, response);
        if (request instanceof RFeedList)
        {
            RFeedList req = (RFeedList) request;
            // Paging requests skip both the event id update and the card insertion.
            if (req.isRefresh())
            {
                PushModel.setLatestEventId(this.event_id);
                // When the request only refreshes recommended users, no card is added here.
                if (!req.isOnlyRefreshRecommendUser())
                {
                    // The tag card takes precedence: users are used only when the tag is not
                    // requested or is absent, so at most one card is inserted.
                    if (req.showRecommendTag() && this.recommend_system_tag != null)
                    {
                        this.list.add(0, this.recommend_system_tag);
                    }
                    else if (this.recommenders != null && this.recommenders.size() > 0)
                    {
                        mRecommendUserList.setRecommendList(recommenders);
                        // Index 0 puts the card above every feed item.
                        this.list.add(0, mRecommendUserList);
                    }
                }
            }
        }
    }

    public DFeedList(Parcel source)
    {
        super(source);
    }
    
    public static Parcelable.Creator<DFeedList> CREATOR = new Parcelable.Creator<DFeedList>()
    {
        
        public DFeedList[] newArray(int size)
        {
            return new DFeedList[size];
        }
        
        @Override
        public DFeedList createFromParcel(Parcel source)
        {
            return new DFeedList(source);
        }
    };

}
