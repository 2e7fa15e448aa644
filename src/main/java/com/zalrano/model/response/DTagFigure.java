/*
 * Response reporting a success flag together with the system tag it refers to, rebuilt from a
 * Parcel by the CREATOR.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DTagFigure extends BResponse {

	public boolean is_success;
	public DTagSystem system_tag;

	public DTagFigure(Parcel source) {
		super(source);
	}

	public DTagFigure() {
		super();
	}
	/**
	 * Used by Android to rebuild instances from a Parcel through the Parcel constructor.
	 */
	public static Parcelable.Creator<DTagFigure> CREATOR = new Parcelable.Creator<DTagFigure>() {

		@Override
		public DTagFigure[] newArray(int size) {
			return new DTagFigure[size];
		}

		@Override
		public DTagFigure createFromParcel(Parcel source) {
			return new DTagFigure(source);
		}
	};
}
