/*
 * Decides what a tap on a voice or video item should do: report bad data, wait for a download,
 * refuse a stale tap, or hand the item to a PlayerManager for playback. postPlayRequest drives
 * this, remembering the last URL tapped in sLastClickUrl and toggling each item's downloading
 * flag, with every change pushed to the IVoiceUiCallBacks given to the constructor;
 * onDownloadFinish clears the flag afterwards. setViewSleepModel blocks playback while the screen
 * is in the background.
 */
package com.zalrano.voice;

import com.zalrano.voice.callbacks.IVoiceDataCallbacks;
import com.zalrano.voice.callbacks.IVoiceUiCallBacks;
import com.zalrano.voice.download.MediaDownloadManager;

import java.io.File;

public class VoiceDownloadHelper {

    private static final String TAG="VoiceDownloadHelper";
    /** 发生错误*/
    public static final int POST_PLAY_RESULT_ERROR=-1;
    /** 该URL和前一次的URL不一致，不能播放*/
    public static final int POST_PLAY_RESULT_NOT_THE_LAST_URL=2;
    /** 开始下载*/
    public static final int POST_PLAY_RESULT_START_DOWNLOADING=1;
    /** 立即播放*/
    public static final int POST_PLAY_RESULT_START_PLAY=3;

    private PlayerManager mPlayerManager;
    private IVoiceUiCallBacks mUiCallBacks;
    private String sLastClickUrl;

    /** 防止fragment退出时，逻辑还在运行，但是view已经清除了，这个时候就没有必要更新view*/
    private boolean bIsViewOnSleep=false;

    /**
     * The same UI callbacks feed both the player manager and setVoiceIsDownloading.
     */
    public VoiceDownloadHelper(IVoiceUiCallBacks callBacks){
        mPlayerManager=new PlayerManager(callBacks);
        mUiCallBacks=callBacks;
    }

    /** fragment最小化的时候调用，让view处于sleep状态*/
    public void setViewSleepModel(boolean bIsInSleep){
        bIsViewOnSleep=bIsInSleep;
    }
    /**
     * 点击后，我们播放的时候，需要通过这个入口来对下载进行控制。
     * @param bIsNeedCheckUrl 会校验这次点击的URL和上一次点击的URL不一致，这次下载会取消，会导致这一次无法播放处理。
     * @param data 需要播放的数据
     * @param type 需要播放的视频类型，是声音还是视频。
     * @return 如果成功播放了，返回POST_PLAY_RESULT_START_PLAY={@value #POST_PLAY_RESULT_START_PLAY};
     *                       如果数据不合法，返回POST_PLAY_RESULT_ERROR={@value #POST_PLAY_RESULT_ERROR}
     *                       如果URL与上一次不一致或view处于sleep状态，不能播放了，返回POST_PLAY_RESULT_NOT_THE_LAST_URL={@value #POST_PLAY_RESULT_NOT_THE_LAST_URL}；
     *                       如果开始下载目标声音了，返回POST_PLAY_RESULT_START_DOWNLOADING={@value #POST_PLAY_RESULT_START_DOWNLOADING}
     */
    public int postPlayRequest(boolean bIsNeedCheckUrl,IVoiceDataCallbacks data,VoiceDownLoadType type){
        // Any playing media is released first on every call, even one that ends up returning an
        // error.
        MediaPlaySingleInstance.getInstance().releasePlayer();
        int nResult=POST_PLAY_RESULT_START_DOWNLOADING;
        if(data==null||data.isDataInvalid()){

            nResult=POST_PLAY_RESULT_ERROR;
        }else{

            // A null result is treated as the file not being available yet: the URL becomes the
            // last tap and the item is shown as downloading.
            File status=MediaDownloadManager.instance().downloadAudioFile(data.getDownloadUrl(),
                    null,type,data);

            if(status==null){
                sLastClickUrl=data.getDownloadUrl();
                setVoiceIsDownloading(data,true);
                nResult= POST_PLAY_RESULT_START_DOWNLOADING;
            }else{
                // Precedence groups this as (check && last != null && URLs differ) || asleep, so
                // sleep blocks playback even with checking off. Example: last tap "B", data URL
                // "A", check on: returns 2 and clears the item's downloading flag.
                if(bIsNeedCheckUrl&&sLastClickUrl!=null&&
                        data.getDownloadUrl().compareTo(sLastClickUrl)!=0||bIsViewOnSleep==true) {
                    setVoiceIsDownloading(data,false);
                    nResult= POST_PLAY_RESULT_NOT_THE_LAST_URL;
                }else{
                    sLastClickUrl=data.getDownloadUrl();
                    // The file is available now, so an earlier downloading mark is cleared here
                    // without a UI refresh before playback starts.
                    if(data.isDownloading()){
                        data.setIsDownloading(false);
                    }
                    sendPlayStatistic(data);
                    mPlayerManager.onPlayButtonClick(data);

                    nResult=POST_PLAY_RESULT_START_PLAY;
                }
            }

        }

        return nResult;
    }
    /** 处理下载任务结束之后，没有必要显示Download Progress Bar*/
    public void onDownloadFinish(boolean bIsSocesss,IVoiceDataCallbacks data){

      setVoiceIsDownloading(data,false);
    }

    private void setVoiceIsDownloading(IVoiceDataCallbacks data,boolean bIsDownLoading){
        // Null data is ignored; otherwise the flag change is always followed by a UI refresh of
        // that item, whether or not the view is asleep.
        if(data!=null){

            data.setIsDownloading(bIsDownLoading);

            mUiCallBacks.updateView(data);
        }

    }

    public void sendPlayStatistic(IVoiceDataCallbacks callBacks){

    }

    public String getLastClickUrl() {
        return sLastClickUrl;
    }

    public PlayerManager getPlayManager(){
        return mPlayerManager;
    }

    public void releaseMedia(){
        if(getPlayManager()!=null) {
            getPlayManager().releaseResource();
        }
    }
}
