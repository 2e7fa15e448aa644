/*
 * Blocks or unblocks a user through camera_user_block; callers set the ids, a position and the
 * action with setBlock or setUnBlock, then read isBlock to tell which was chosen.
 */
package com.zalrano.model.request;

import base.model.BRequest;
import base.model.IResponse;

import com.zalrano.model.response.DSimpleResponse;

public class RUserBlock extends BRequest {

	private String user_id;
	private String self_id;
	private int position;
	private String action;
	
	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getSelf_id() {
		return self_id;
	}

	public void setSelf_id(String self_id) {
		this.self_id = self_id;
	}

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public boolean isBlock() {
		// The constant is the receiver, so a null action, left when neither setter has run,
		// returns false instead of throwing.
		return block.equals(action) ;
	}
	
	@Override
	public String getCommand() {
		return "camera_user_block";
	}
	
	@Override
	public Class<? extends IResponse> getResponseClassType() {
		return DSimpleResponse.class;
	}

	/**
	 * Only these two values are ever assigned to action in this class.
	 */
	public static final String block = "block";
	public static final String unblock = "unblock";
	
	public void setBlock() {
		this.action = block;
	}
	
	public void setUnBlock() {
		this.action = unblock;
	}

	public String getAction() {
		return action ;
	}
}
