/*
 * Fetches the current user's follow list in pages of 100, with next-page checking on. The private
 * constructor is reached only through build and takes the user id from the base class. Each
 * successful parse stores the converted response, then advances offset and since_id for the next
 * page.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.BListResponse;
import base.model.IResponse;
import base.utils.GsonUtils;
import base.utils.Logger;

import com.zalrano.model.response.DUserList;

import java.util.List;

import org.json.JSONObject;

public class RGetAllFollows extends BListRequest {
	private String user_id;

	public static RGetAllFollows build() {
		return new RGetAllFollows();
	}

	private RGetAllFollows() {
		user_id = getUserId();
		setCheckNextPage(true);
	}

	@Override
	public String getCommand() {
		return "camera_user_getfollows";
	}

	@Override
	protected int getListNum() {
		return 100;
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DUserList.class;
	}

	@Override
	public void onParseSuccessResponse(JSONObject json) {
		Logger.debug(TAG, "onParseSuccessResponse");
		// The JSON is converted with GsonUtils. If conversion returns null, only an error is
		// logged, and the stored response, offset and since_id stay unchanged.
		IResponse response = GsonUtils.convert(json, getResponseClassType());
		if (response != null) {
			response.onConverted(this, json);
			// When a later page is loaded and a response is already stored, this page replaces it.
			// offset advances only when the page has items, so an empty page leaves the cursor in
			// place.
			if (!isRefresh() && getSuccessResponse() != null) {
				Logger.verbose(TAG, "\t !isRefresh()");
				List<IResponse> newList = (List<IResponse>) response.getList();
				setSuccessResponse(response);
				response.onConverted(this, json);
				if (newList != null && newList.size() > 0) {
					Logger.verbose(TAG, "\t save data.");
					int size = newList.size();
					if (size > 0) {
						// offset moves by the page size, not by the item count: offset 100 with a
						// page of 37 items becomes 200.
						this.offset += getListNum();
					}
					if (response instanceof BListResponse) {
						BListResponse listResult = (BListResponse) response;
						this.since_id = listResult.getSinceId();
					}
				} else {
					Logger.warn(TAG, "\t empy response list ");
				}
			} else {
				Logger.verbose(TAG, "\t isRefresh() || mSuccessResponse == null ");
				Logger.verbose(TAG, "\t save data.");
				setSuccessResponse(response);
				// On refresh or first load, offset advances by one page size even when the list is
				// empty.
				this.offset += getListNum();
				if (response instanceof BListResponse) {
					BListResponse listResult = (BListResponse) response;
					this.since_id = listResult.getSinceId();
				}
			}
		} else {
			Logger.error(TAG, "\t parse failed ");
		}
	}
}
