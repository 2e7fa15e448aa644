/*
 * Describes one download: its URL, media type, an optional progress bar held through a
 * WeakReference so it does not keep the view from being garbage collected, and a status value.
 * Equality is by URL and type, with any empty URL matching any other empty URL.
 */
package com.zalrano.voice.download;

import android.net.Uri;
import android.text.TextUtils;
import android.widget.ProgressBar;

import com.zalrano.voice.VoiceDownLoadType;

import java.lang.ref.WeakReference;

public class BaseDownloadData{
    public String url;
    public Uri uri;
    public VoiceDownLoadType mType=VoiceDownLoadType.UNKNOW;
    public  WeakReference<ProgressBar> progress;
    public int status=0;
    public BaseDownloadData(String url,ProgressBar progress,VoiceDownLoadType type){
        this.url = url;
        this.mType=type;
        if(progress!=null){
            this.progress = new WeakReference<ProgressBar>(progress);
        }
        this.uri = null;
    }
    public BaseDownloadData(String url,VoiceDownLoadType type){
       this(url,null,type);
    }
    private boolean isEmpty(){
        return TextUtils.isEmpty(url);
    }
    /**
     * An empty or null url matches only an empty source; otherwise the strings must be identical.
     */
    public boolean compareTo(String source){
        if(isEmpty()){
            return source.length()==0;
        }else{
           return url.compareTo(source)==0;
        }
    }
    @Override
    public boolean equals(Object obj){
        // Objects of other types fall back to Object identity, so the result is false.
        if(obj==null||!(obj instanceof  BaseDownloadData)){
            return super.equals(obj);
        }
        BaseDownloadData soure=(BaseDownloadData)obj;
        // Empty URLs compare equal regardless of mType; non-empty ones need both the same type and
        // the same URL string.
        if(isEmpty()){
          return  soure.isEmpty();
        }else{
            boolean bValid=false;
            if(mType==soure.mType){
                bValid= url.compareTo(soure.url)==0;
            }
            return bValid;
        }
    }
}
