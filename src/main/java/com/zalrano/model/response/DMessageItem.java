/*
 * One notification message: its text and state fields, optional audio, an extension payload, and
 * summaries of the sender and the related place. Each field has a plain getter and setter, except
 * getExt_type, which parses the stored string into an int. writeToParcel stores only a subset of
 * the text fields.
 */
package com.zalrano.model.response;

import android.os.Parcel;
import android.os.Parcelable;

import base.model.BResponse;

public class DMessageItem extends BResponse {

    /**
     * Explicitly null until the parser or setId assigns it.
     */
    private String id = null;

    private String audio;

    private String audio_length;

    private String place_audio;

    private String place_audio_length;

    /**
     * Kept as a string and parsed only when getExt_type is called.
     */
    private String ext_type;

    /**
     * Public, unlike the other fields, so callers read it directly; it holds the related comment
     * ids.
     */
    public DExtContent ext_content;

    /**
     * Stored as the raw string from the response; no boolean view is provided.
     */
    private String is_read;

    private String content;

    private String create_time;

    private String operation_type;

    private String place_id;

    private String thumbnail_url;

    private String webp_thumbnail_url;

    private String title;

    /**
     * Place details nested in the message, typed as the shared DPicItem.
     */
    private DPicItem place_summary;

    /**
     * The sending user's details.
     */
    private DUser sender_summary;

    public DMessageItem(Parcel source) {
        super(source);
    }

    public static Parcelable.Creator<DMessageItem> CREATOR = new Parcelable.Creator<DMessageItem>() {

        @Override
        public DMessageItem[] newArray(int size) {
            return new DMessageItem[size];
        }

        @Override
        public DMessageItem createFromParcel(Parcel source) {
            return new DMessageItem(source);
        }
    };

    public String getId() {
        return this.id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public DUser getSender_summary() {
        return sender_summary;
    }

    public void setSender_summary(DUser sender_summary) {
        this.sender_summary = sender_summary;
    }

    public String getOperation_type() {
        return this.operation_type;
    }

    public void setOperation_type(String operation_type) {
        this.operation_type = operation_type;
    }

    public String getPlace_id() {
        return this.place_id;
    }

    public void setPlace_id(String place_id) {
        this.place_id = place_id;
    }

    public String getThumbnail_url() {
        return this.thumbnail_url;
    }

    public void setThumbnail_url(String thumbnail_url) {
        this.thumbnail_url = thumbnail_url;
    }

    public String getWebp_thumbnail_url() {
        return this.webp_thumbnail_url;
    }

    public void setWebp_thumbnail_url(String webp_thumbnail_url) {
        this.webp_thumbnail_url = webp_thumbnail_url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return this.content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIs_read() {
        return is_read;
    }

    public void setIs_read(String is_read) {
        this.is_read = is_read;
    }

    public String getCreate_time() {
        return this.create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    /**
     * Null gives 0. "3" gives 3. Non-numeric text such as "abc" throws NumberFormatException,
     * which is caught and printed, and 0 is returned. So 0 can mean "0", missing or unparseable.
     */
    public int getExt_type() {
        int ext_type_temp = 0;
        if (null != ext_type) {
            try {
                ext_type_temp = Integer.valueOf(ext_type);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return ext_type_temp;
    }

    public void setExt_type(String ext_type) {
        this.ext_type = ext_type;
    }

    public String getAudio() {
        return audio;
    }

    public void setAudio(String audio) {
        this.audio = audio;
    }

    public String getAudio_length() {
        return audio_length;
    }

    public void setAudio_length(String audio_length) {
        this.audio_length = audio_length;
    }

    public String getPlace_audio() {
        return place_audio;
    }

    public void setPlace_audio(String place_audio) {
        this.place_audio = place_audio;
    }

    public String getPlace_audio_length() {
        return place_audio_length;
    }

    public void setPlace_audio_length(String place_audio_length) {
        this.place_audio_length = place_audio_length;
    }

    public DPicItem getPlace_summary() {
        return place_summary;
    }

    public void setPlace_summary(DPicItem place_summary) {
        this.place_summary = place_summary;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes exactly eight strings in this order: id, operation_type, place_id, thumbnail_url,
        // webp_thumbnail_url, title, content, is_read. Any reader must consume them in the same
        // order. Audio fields, ext_type, ext_content and both summaries are not written.
        dest.writeString(this.id);

        dest.writeString(this.operation_type);
        dest.writeString(this.place_id);

        dest.writeString(this.thumbnail_url);
        dest.writeString(this.webp_thumbnail_url);
        dest.writeString(this.title);
        dest.writeString(this.content);
        dest.writeString(this.is_read);

    }

    @Override
    public void onDestory() {

    }

    @Override
    public void readFromParcel(Parcel source) {

    }

}
