/*
 * Carries the result of posting a comment: the is_success flag and the comment_list that comes
 * back with it. Parcel rebuilding goes through CREATOR into the base class, and convert does
 * nothing beyond the base-class conversion.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交评论
 */
public class DPostCommentResponse extends BResponse {
	
    public static Parcelable.Creator<DPostCommentResponse> CREATOR = new Parcelable.Creator<DPostCommentResponse>() {
        public DPostCommentResponse[] newArray(int size) {
            return new DPostCommentResponse[size];
        }
    
        public DPostCommentResponse createFromParcel(Parcel source) {
            return new DPostCommentResponse(source);
        }
    };

	public boolean is_success;
	public DCommentsList comment_list;

    public DPostCommentResponse(Parcel in) {
        super(in);
    }
    
    @Override
    public void convert(JSONObject json) throws JSONException {
        super.convert(json);
        
    }


}
