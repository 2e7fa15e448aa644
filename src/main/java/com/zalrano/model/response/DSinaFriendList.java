/*
 * Builds one display list from two parsed groups. After conversion, followed users go into mList
 * first, then invited users, each marked with user type 2. getList returns mList rather than
 * either source list. bIsFirst marks where each group begins in the combined list. hasNew checks
 * the source lists, not mList.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BListResponse;
import base.model.IRequest;
import base.utils.ListUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 新浪好友列表，在此基础上加工<br>
 * <code>mList</code>是最终显示的数据包括分组头
 * 
 */
public class DSinaFriendList extends BListResponse {
	
	public static Parcelable.Creator<DSinaFriendList> CREATOR = new Parcelable.Creator<DSinaFriendList>() {
		public DSinaFriendList[] newArray(int size) {
			return new DSinaFriendList[size];
		}

		public DSinaFriendList createFromParcel(Parcel source) {
			return new DSinaFriendList(source);
		}
	};

	private ArrayList<DUser> follow;
	private ArrayList<DUser> invit;
	
	/**转换后的列表数据*********/
	private transient ArrayList<DUser> mList = new ArrayList<DUser>();
	
	public DSinaFriendList() {
	}

	public DSinaFriendList(Parcel in) {
		super(in);
	}
	
	@Override
	public void onConverted(IRequest rev, JSONObject json) {
		super.onConverted(rev, json);
		// 添加到综合列表
		if(null != follow && follow.size() > 0) {
			// The first followed user is marked as a group head only when mList is empty, which
			// holds on the first conversion. On a later conversion the followed users are appended
			// after the earlier entries without a head.
			follow.get(0).bIsFirst = (mList.size() == 0);
			mList.addAll(follow);
		}
		//默认
		if(null != invit) {
			int size = invit.size();
			if(size > 0) {
				DUser tempUser;
				for(int i = 0; i < size; i++) {
					tempUser = invit.get(i);
					if(i == 0) {
						// The first invited user starts a new group unless the last entry in mList
						// is already type 2. For example, a second conversion after a list that
						// ends in invited users continues that group without a new head.
						if(mList.size() > 0 && mList.get(mList.size() - 1).mUserType == 2) {
							tempUser.bIsFirst = false;
						} else {
							tempUser.bIsFirst = true;
						}
					}
					// Every invited user is marked type 2; bHasInvited stays as the server sent it.
					tempUser.mUserType = 2;
					mList.add(tempUser);
				}
			}
		}
	}


    @Override
    public boolean hasNew() {
        return !ListUtils.isEmpty(follow) ||
                !ListUtils.isEmpty(invit);
    }
	
	@Override
	public List<DUser> getList() {
		return mList;
	}
}
