/*
 * Cursor over recommended users shown one at a time inside the feed. setRecommendList or
 * addRecommendList load users, getRecommendUser returns the one at mIndex, and nextRecommend
 * advances it. After each change, updateNeedLoadMore sets a flag telling callers, through
 * isNeedLoadMore, when five or fewer users remain.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.utils.Logger;

import java.util.List;

public class DFeedRecommendUserList extends DPicItem
{
    /**
     * Threshold of remaining users at or below which more should be fetched.
     */
    private static final int MINE_RECOMMEND_USER_LIMIT = 5;

    /**
     * Position of the current user; it is reset only by setRecommendList.
     */
    private int mIndex = 0;

    /**
     * Kept in step with mList by hand, so every change to the list must also update this count.
     */
    private int mListSize = 0;

    private List<DFeedRecommendUser> mList;

    private boolean bNeedLoadMore;

    public void setRecommendList(List<DFeedRecommendUser> recommenders)
    {
        Logger.info(TAG, "setRecommendList");
        // Keeps the caller's list rather than a copy, and later additions are written into it.
        this.mList = recommenders;
        this.mIndex = 0;
        this.mListSize = recommenders == null || recommenders.size() == 0 ? 0 : recommenders
                .size();
        this.updateNeedLoadMore();
    }

    public void addRecommendList(List<DFeedRecommendUser> recommenders)
    {
        Logger.info(TAG, "addRecommendList");
        // With nothing loaded, the new batch replaces everything and the index restarts at 0.
        if (this.mListSize == 0)
        {
            this.setRecommendList(recommenders);
        }
        else
        {
            int size = recommenders == null || recommenders.size() == 0 ? 0 : recommenders.size();
            if (size > 0)
            {
                // Appends into the list originally passed to setRecommendList; an empty or null
                // batch changes nothing.
                this.mList.addAll(recommenders);
                this.mListSize += size;
                this.updateNeedLoadMore();
            }
        }
    }

    private void updateNeedLoadMore()
    {
        Logger.info(TAG, "updateNeedLoadMore");
        // Example: 8 users with mIndex 2 leave 6, so the flag is false; one nextRecommend leaves
        // 5, so it becomes true. An empty list always gives true.
        bNeedLoadMore = mListSize - mIndex <= MINE_RECOMMEND_USER_LIMIT ? true : false;
        Logger.verbose(TAG, "\t mIndex -> " + this.mIndex + " mListSize -> " + this.mListSize
                + "\n\t bNeedLoadMore -> " + this.bNeedLoadMore);
    }

    public void nextRecommend()
    {
        // Not bounded by mListSize; past the end, getRecommendUser returns null and the flag stays
        // true.
        this.mIndex++;
        Logger.info(TAG, "nextRecommend -> " + mIndex);
        this.updateNeedLoadMore();
    }

    public DFeedRecommendUser getRecommendUser()
    {
        // Guards both the index range and a missing list, returning null instead of throwing.
        return this.mIndex < this.mListSize && this.mList != null ? this.mList.get(this.mIndex)
                : null;
    }

    public boolean isNeedLoadMore()
    {
        Logger.info(TAG, "isNeedLoadMore -> " + bNeedLoadMore);
        return this.bNeedLoadMore;
    }
    
    public DFeedRecommendUserList()
    {
        
    }
    
    public DFeedRecommendUserList(Parcel source)
    {
        super(source);
    }
    
    public static Parcelable.Creator<DFeedRecommendUserList> CREATOR = new Parcelable.Creator<DFeedRecommendUserList>()
    {
        
        public DFeedRecommendUserList[] newArray(int size)
        {
            return new DFeedRecommendUserList[size];
        }
        
        @Override
        public DFeedRecommendUserList createFromParcel(Parcel source)
        {
            return new DFeedRecommendUserList(source);
        }
    };
}
