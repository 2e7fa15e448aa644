package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

/**
 * Deletes one message. position is the row in the message list when the delete was asked for,
 * kept on the client only; the message is removed by its id when the delete succeeds.
 */
public class RDelMessageItem extends BRequest {

	private String message_id;
	private transient int position;

	@Override
	public String getCommand() {
		return "camera_message_remove";
	}

	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

	public void setMessage_id(String message_id) {
		this.message_id = message_id;
	}

	public String getMessage_id() {
		return message_id;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
