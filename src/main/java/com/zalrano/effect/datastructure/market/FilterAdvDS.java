package com.zalrano.effect.datastructure.market;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A banner (advertisement) entry of a market list. The app shows no banners, so an entry keeps no
 * data.
 */
public class FilterAdvDS implements Parcelable {

	public static final Parcelable.Creator<FilterAdvDS> CREATOR = new Parcelable.Creator<FilterAdvDS>() {
		@Override
		public FilterAdvDS createFromParcel(Parcel source) {
			return new FilterAdvDS();
		}

		@Override
		public FilterAdvDS[] newArray(int size) {
			return new FilterAdvDS[size];
		}
	};

	public FilterAdvDS() {
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
