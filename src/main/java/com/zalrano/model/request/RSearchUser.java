/*
 * Keyword user search through camera_search_user, parsed into DUserList, that records whether the
 * current key has had a successful network parse and treats an empty key as invalid.
 */
package com.zalrano.model.request;

import android.text.TextUtils;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DUserList;

import org.json.JSONObject;

public class RSearchUser extends BListRequest {

    private String searchkey = "";

    public String getSearchKey() {
        return searchkey;
    }
    public void setSearchKey(String key) {
        this.searchkey = key ;
        // Clearing the flag here ties it to the new key, so a result for the previous key is not
        // taken as a search for this one.
        this.hasSearchedFromNet = false ;
    }

    /**
     * Transient, so field-based serialization that honours the modifier does not send it.
     */
    private transient boolean hasSearchedFromNet = false ;

    public boolean hasSearchFromNet () {
        return this.hasSearchedFromNet ;
    }

    public static RSearchUser build(String key) {
        RSearchUser searchUser = new RSearchUser();
        searchUser.setSearchKey(key);
        return searchUser;
    }

    @Override
    public String getCommand() {
        return "camera_search_user";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DUserList.class;
    }

    @Override
    public void onParseSuccessResponse(JSONObject response) {
        super.onParseSuccessResponse(response);
        // Set only once the base parse has returned, so a throwing parse keeps it false.
        this.hasSearchedFromNet = true ;
    }

    @Override
    public boolean isInValid() {
        // A null or "" key makes the request invalid whatever the base check says.
        return super.isInValid() || TextUtils.isEmpty(searchkey) ;
    }
}
