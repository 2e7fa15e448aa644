/*
 * Plain data for a point placed on a picture, holding its name, colour, type, link and position
 * strings, and it can be carried in a Parcel.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DTagPoint extends BResponse {

	public String id;
	public String name;
	public String color;
	public String type;
	public String url;
	public String pointcoord;
	public String pointpos;
	
    public DTagPoint(Parcel source) {
        super(source);
    }

    public DTagPoint() {
        super();
    }
    
    /**
     * Rebuilds a point through the Parcel constructor.
     */
    public static Parcelable.Creator<DTagPoint> CREATOR = new Parcelable.Creator<DTagPoint>() {

        @Override
        public DTagPoint[] newArray(int size) {
            return new DTagPoint[size];
        }

        @Override
        public DTagPoint createFromParcel(Parcel source) {
            return new DTagPoint(source);
        }
    };

}
