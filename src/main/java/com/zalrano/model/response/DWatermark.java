/*
 * A watermark entry made of three strings: source, type and rect. toString joins them as bracketed
 * label:value pairs, so with source "a", type "b" and rect null it yields
 * "[source:a][type:b][rect:null]". Both a no-argument and a Parcel constructor are declared.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DWatermark extends BResponse {

    
    public static transient Parcelable.Creator<DWatermark> CREATOR = new Parcelable.Creator<DWatermark>() {
        @Override
        public DWatermark[] newArray(int size) {
            return new DWatermark[size];
        }
        @Override
        public DWatermark createFromParcel(Parcel source) {
            return new DWatermark(source);
        }
    };
    
    public DWatermark() {
        super();
    }
    public DWatermark(Parcel in) {
        super(in);
    }
    
    public String source;
    public String type;
    public String rect;

    @Override
    public String toString() {
        return "[source:" + source + "]" + 
                "[type:" + type + "]" + 
                "[rect:" + rect + "]";
    }
}
