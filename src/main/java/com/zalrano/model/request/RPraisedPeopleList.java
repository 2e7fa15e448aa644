/*
 * Requests the people who praised one picture through camera_place_goodlist, twenty per list,
 * parsed into DPraisedList; the picture is fixed at build time by id or taken from a DPicItem.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DPicItem;
import com.zalrano.model.response.DPraisedList;

import org.json.JSONObject;

public class RPraisedPeopleList extends BListRequest {

    public static RPraisedPeopleList build(String id) {
        RPraisedPeopleList praisedPeopleList = new RPraisedPeopleList();
        praisedPeopleList.place_id = id;
        return praisedPeopleList;
    }

    /**
     * Copies the item's id as place_id; a null item throws NullPointerException.
     */
    public static RPraisedPeopleList build(DPicItem dPicItem) {

        RPraisedPeopleList picItem = new RPraisedPeopleList();
        picItem.place_id = dPicItem.id;
        return picItem;
    }

    private String place_id;

    @Override
    protected int getListNum() {
        return 20;
    }

    @Override
    public String getCommand() {
        return "camera_place_goodlist";
    }

    @Override
    public void onParseSuccessResponse(JSONObject response) {
        // Adds nothing to base parsing and only forwards the response.
        super.onParseSuccessResponse(response);

    }

    @Override
    public Class<? extends IResponse> getResponseClassType() {
        return DPraisedList.class;
    }

}
