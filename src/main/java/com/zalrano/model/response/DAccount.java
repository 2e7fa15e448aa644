/*
 * Holds the account payload: Gson fills the user, tag list, recommended groups and upgrade data
 * from the JSON keys named in the annotations. After conversion, onConverted marks the first tag
 * so it can be told apart from the rest. needInvideCode turns the integer flag into a boolean, and
 * toString joins the user with sid.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;
import base.model.IRequest;

import com.google.gson.annotations.SerializedName;
import com.zalrano.model.request.RLogin;

import java.util.ArrayList;

import org.json.JSONObject;

public class DAccount extends BResponse
{

    @SerializedName("RecommendedGroup")
    public ArrayList<DRecommend> mRecommendedGroup;
    
    @SerializedName("Tag")
    public ArrayList<DTagSystem> mTags;

    @SerializedName("User")
    public DUser mUser;

    @SerializedName("Upgrade")
    public DUpgrade mUpgrade;

    /**
     * Read only through needInvideCode. Only the value 1 counts as true, so 0, 2 or a missing key
     * (default 0) all read as false.
     */
    private int need_invitcode;

    public String sid;
    

    // SDK related
    public RLogin mSDKInfo;

    public boolean needInvideCode()
    {
        return this.need_invitcode == 1;
    }

    @Override
    public String toString()
    {
        // Returns null rather than a string when mUser is missing; with sid "abc" the result is
        // the user's text followed by "[abc]", and a null sid prints "[null]".
        return mUser == null ? null : (mUser.toString() + "[" + sid + "]");
    }

    public String getUserId()
    {
        // Dereferences mUser without a check, so a response with no User makes this throw
        // NullPointerException.
        return this.mUser.getUserId();
    }

    public DUser getUser()
    {
        return this.mUser;
    }

    public String getSid()
    {
        return this.sid;
    }

    @Override
    public void onConverted(IRequest request, JSONObject response)
    {
        // The base conversion runs first so the tag list is already populated before it is
        // inspected.
        super.onConverted(request, response);
        // A null list, an empty list or a null first element leaves every tag unchanged.
        if (this.mTags != null && this.mTags.size() > 0 && this.mTags.get(0) != null)
        {
            this.mTags.get(0).bIsFirst = true;
        }
    }

    public DAccount(Parcel source)
    {
        super(source);
    }
    
    public static Parcelable.Creator<DAccount> CREATOR = new Parcelable.Creator<DAccount>()
    {
        
        public DAccount[] newArray(int size)
        {
            return new DAccount[size];
        }
        
        @Override
        public DAccount createFromParcel(Parcel source)
        {
            return new DAccount(source);
        }
    };

    @Override
    public void onDestory()
    {
        
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        
    }

    @Override
    public void readFromParcel(Parcel source)
    {
        
    }

}
