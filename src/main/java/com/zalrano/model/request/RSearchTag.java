/*
 * Keyword tag search through camera_search_tag, parsed into DTagSearchList, that records whether
 * the current key has had a successful network parse and treats an empty key as invalid.
 */
package com.zalrano.model.request;

import android.text.TextUtils;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DTagSearchList;

import org.json.JSONObject;

public class RSearchTag extends BListRequest {

    private String searchkey = "";

    public String getSearchKey() {
        return searchkey;
    }
    public void setSearchKey(String key) {
        searchkey = key ;
        // A new key clears the flag, so an earlier result does not count for it.
        this.hasSearchedFromNet = false ;
    }

    /**
     * Declared transient, so field-based serialization that honours the modifier leaves it out of
     * the request.
     */
    private transient boolean hasSearchedFromNet = false ;


    public boolean hasSearchFromNet () {
        return hasSearchedFromNet ;
    }

    public static RSearchTag build(String key) {
        RSearchTag tagSearchList = new RSearchTag();
        tagSearchList.setSearchKey(key);
        return tagSearchList;
    }

    @Override
    public String getCommand() {
        return "camera_search_tag";
    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DTagSearchList.class;
    }

    @Override
    public void onParseSuccessResponse(JSONObject response) {
        super.onParseSuccessResponse(response);
        // Set only after the base parse returns, so a parse that throws leaves the flag false.
        hasSearchedFromNet = true ;
    }

    @Override
    public boolean isInValid() {
        // TextUtils.isEmpty treats null and "" alike, so a request built with either key is
        // invalid.
        return super.isInValid() || TextUtils.isEmpty(searchkey) ;
    }
}
