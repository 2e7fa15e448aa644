/*
 * Requests a paged list of comments on one place, twenty per page, parsed into DCommentsList. The
 * two build overloads differ only in whether the place id is passed directly or read from a
 * picture item.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.IResponse;

import com.zalrano.model.response.DCommentsList;
import com.zalrano.model.response.DPicItem;

import org.json.JSONObject;

public class RCommentList extends BListRequest {
	private String place_id;

	public static RCommentList build(String picId) {
		RCommentList req = new RCommentList();
		req.place_id = picId;
		return req;
	}
	public static RCommentList build(DPicItem pic) {
		RCommentList req = new RCommentList();
		// pic must be non-null, and its id becomes place_id.
		req.place_id = pic.id;
		return req;
	}

	@Override
	public String getCommand() {
		return "camera_place_comment_list";
	}

	@Override
	protected int getListNum() {
		// This is the page size the base class uses when paging.
		return 20;
	}
	@Override
	public void onParseSuccessResponse(JSONObject object){
		// Adds nothing beyond the base parsing.
		super.onParseSuccessResponse(object);
	}
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DCommentsList.class;
	}

}
