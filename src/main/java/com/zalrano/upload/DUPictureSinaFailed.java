/*
 * Failure reply of the picture upload, filled by Gson in RUPictureSina. It reports error as the
 * message and error_code as the code.
 */
package com.zalrano.upload;

import android.os.Parcel;

import base.model.FailedResponseDS;

public class DUPictureSinaFailed extends FailedResponseDS{
	public String request;
	public String error;
	public String error_code;
	@Override
	public String getMessage() {
		return error;
	}
	
	@Override
	public String getCode() {
		return error_code;
	}

	public DUPictureSinaFailed(Parcel in) {
		super(in);
	}
	public DUPictureSinaFailed(){
		
	}
}
