/*
 * Upgrade response with a version, a download url and description lines.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import base.model.BResponse;
import base.utils.SystemUtils;

public class DUpgrade extends BResponse {

	public String version;
	public String url;
	public String[] description;

	public DUpgrade(Parcel source) {
		super(source);
	}

	/**
	 * Compares by string equality only, so any difference counts as new. For example, local "1.0"
	 * against "1.1" gives true. An empty local or remote version gives false.
	 */
	public boolean hasNewVersion() {
		String local = SystemUtils.getVersion(false);
		return !TextUtils.isEmpty(local) && !TextUtils.isEmpty(this.version) && !local.equals(this.version);
	}

	@Override
	public boolean isInValid() {
		// Both url and version are needed for the response to be usable.
		return TextUtils.isEmpty(this.url) || TextUtils.isEmpty(this.version);
	}
	public static Parcelable.Creator<DUpgrade> CREATOR = new Parcelable.Creator<DUpgrade>() {

		@Override
		public DUpgrade[] newArray(int size) {
			return new DUpgrade[size];
		}

		@Override
		public DUpgrade createFromParcel(Parcel source) {
			return new DUpgrade(source);
		}
	};

}
