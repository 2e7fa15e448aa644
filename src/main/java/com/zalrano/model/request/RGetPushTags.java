/*
 * Fetches brand tags in pages of 200 with next-page checking on and link tags requested. Paging
 * stops once the offset reaches 5000. Each successful parse stores the converted response, then
 * advances offset and since_id, in the same steps as the paged follow-list request.
 */
package com.zalrano.model.request;

import base.model.BListRequest;
import base.model.BListResponse;
import base.model.IResponse;
import base.utils.GsonUtils;
import base.utils.Logger;

import com.zalrano.model.response.DTagSystemList;

import java.util.List;

import org.json.JSONObject;

public class RGetPushTags extends BListRequest {
	/**
	 * This caps the offset. At 200 per page, 25 pages bring it to 5000, and isInValid then returns
	 * true.
	 */
	private static final int MAX_TAG_LIMIT = 5000;

	private String is_recommend;

	private String has_link_tag = "1";

	public static RGetPushTags build() {
		RGetPushTags req = new RGetPushTags();
		return req;
	}

	public RGetPushTags() {
		// Sets the same value as the field initializer.
		has_link_tag = "1";

		setCheckNextPage(true);
	}

	@Override
	public boolean isInValid() {
		// Adds the offset cap to the base rule, e.g. offset 4800 still passes but 5000 does not.
		return super.isInValid() || getOffset() >= MAX_TAG_LIMIT;
	}

	@Override
	public String getCommand() {
		return "camera_tag_brand";
	}

	@Override
	protected int getListNum() {
		return 200;
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DTagSystemList.class;
	}

	@Override
	public void onParseSuccessResponse(JSONObject json) {
		Logger.debug(TAG, "onParseSuccessResponse");
		IResponse response = GsonUtils.convert(json, getResponseClassType());
		if (response != null) {
			response.onConverted(this, json);
			// A later page replaces the stored response. offset grows only for non-empty pages, so
			// an empty page does not move it toward the cap.
			if (!isRefresh() && getSuccessResponse() != null) {
				Logger.verbose(TAG, "\t !isRefresh()");
				List<IResponse> newList = (List<IResponse>) response.getList();
				setSuccessResponse(response);
				response.onConverted(this, json);
				if (newList != null && newList.size() > 0) {
					Logger.verbose(TAG, "\t save data.");
					int size = newList.size();
					if (size > 0) {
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
				// A refresh or first load advances offset by 200 whatever the list size.
				this.offset += getListNum();
				if (response instanceof BListResponse) {
					BListResponse listResult = (BListResponse) response;
					this.since_id = listResult.getSinceId();
				}
			}
		} else {
			// A failed conversion changes nothing except the log.
			Logger.error(TAG, "\t parse failed ");
		}
	}

}
