/*
 * Holds the detail of one tag page: share text, the tag, its follower list, the items that getList
 * returns, and whether the current user follows the tag. onConverted copies the users of up to the
 * first ten followers into mUserList and takes mFollowerTotal from follow_list. updateMeFollow
 * then changes has_followed, mUserList and mFollowerTotal together when the current user follows
 * or unfollows. Each conversion resets those two derived fields.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.BResponse;
import base.model.IRequest;
import base.model.IResponse;

import com.zalrano.weibocamera.WBCameraApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class DSquareDetailList extends BListResponse {

    public static Parcelable.Creator<DSquareDetailList> CREATOR = new Parcelable.Creator<DSquareDetailList>() {
        public DSquareDetailList[] newArray(int size) {
            return new DSquareDetailList[size];
        }

        public DSquareDetailList createFromParcel(Parcel source) {
            return new DSquareDetailList(source);
        }
    };

    /**
     * Share text for the tag page: topic, link, title and content, parcelled through the base
     * class.
     */
    public static class DShare extends BResponse {
        public static Parcelable.Creator<DShare> CREATOR = new Parcelable.Creator<DShare>() {
            public DShare[] newArray(int size) {
                return new DShare[size];
            }

            public DShare createFromParcel(Parcel source) {
                return new DShare(source);
            }
        };

        public String topic;
        public String link;
        public String topic_title;
        public String topic_content;

        public DShare() {
        }

        public DShare(Parcel in) {
            super(in);
        }

    }

    public DShare share;
    public DTagSystem system_tag;

    public DTagFollowedList follow_list;
    
    private ArrayList<DPicItem> list;

    /**当前用户是否已经follow了该标签*/
    public boolean has_followed;
    
    /**
     * 前达到10人follow的用户<br>
     */
    public ArrayList<DUser> getFollowUserList() {
        return mUserList;
    }

    /**
     * Holds at most ten users right after conversion, but it can grow past ten through the adds in
     * updateMeFollow.
     */
    ArrayList<DUser> mUserList = new ArrayList<DUser>();

    /**
     * 这个字段值是说follow此标签的所有用户总数，包含在follow_list中，不过为了方便解析，起了个助记字段名
     */
    public transient int mFollowerTotal;

    public void updateMeFollow(boolean isFollow) {
        // Unfollowing removes only the first entry whose isMe is true and lowers the total only in
        // that case. Returning right after the remove keeps the iterator from being used on the
        // changed list. has_followed is cleared even when no entry matches.
        if (!isFollow) {
            has_followed = false;
            DUser tempUser;
            for (Iterator<DUser> iterator = mUserList.iterator(); iterator
                    .hasNext();) {
                tempUser = iterator.next();
                if (tempUser.isMe()) {
                    mUserList.remove(tempUser);
                    --mFollowerTotal;
                    return;
                }
            }
        } else {
            // Following inserts the current user at the front without a duplicate check and raises
            // the total by one, so 10 followers become 11.
            has_followed = true;
            mUserList.add(0, WBCameraApplication.getInstance().getUser_2());
            ++mFollowerTotal;
        }
    }

    @Override
    public void onConverted(IRequest rev, JSONObject json) {
        super.onConverted(rev, json);
        // Clearing first keeps a repeated conversion from stacking users. For example, a
        // follow_list with 25 entries and a total of 40 gives 10 users and an mFollowerTotal of
        // 40.
        mUserList.clear();
        if (null != follow_list) {
            DTagFollowed tempUser;
            // follow_list.getList() must be non-null here. Its size is read once, and the loop is
            // capped at ten.
            for (int i = 0, j = follow_list.getList().size(); i < j && i < 10; i++) {
                tempUser = follow_list.getList().get(i);
                mUserList.add(tempUser.getUser());
            }

            mFollowerTotal = follow_list.getTotal();
        } else {
            mFollowerTotal = 0;
        }

    }

    public DSquareDetailList() {
    }

    public DSquareDetailList(Parcel in) {
        super(in);
    }

    @Override
    public List<? extends IResponse> getList() {
        return list;
    }
}
