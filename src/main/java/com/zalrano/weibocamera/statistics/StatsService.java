/*
 * Background service that uploads buffered statistics. Each start, such as one from the repeating
 * alarm set in StatsApi, queues PostLogTask on StatsApi's worker thread. That task reads all
 * stored records, joins them into one request and sends it through BModel. Only the success
 * callback deletes the sent records, so a failed upload is retried on the next start.
 */
package com.zalrano.weibocamera.statistics;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import base.model.BModel;
import base.model.IModelCallback;
import base.model.IRequest;

import com.zalrano.model.request.RStats;
import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraApplication;

import java.util.List;

import org.json.JSONObject;

public class StatsService extends Service implements IModelCallback {

    private static final String TAG = "StatsService";

    private BModel bModel;

    @Override
    public int onStartCommand( Intent intent, int flags, int startId ) {
        StatsApi.postTask(new PostLogTask());
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        Logger.verbose(TAG, "StatsService onCreate ");
    }

    @Override
    public IBinder onBind( Intent intent ) {
        return null;
    }

    /**
     * Runs on the stats worker thread, so it sees every save queued before it. Each item is
     * followed by a newline, and a null item becomes the text "null" through string concatenation.
     */
    private class PostLogTask implements Runnable {

        List<StatsDBBean> list;

        @Override
        public void run() {
            list = WBCameraApplication.getInstance().getDataBaseHelper().getStatsTable()
                    .getAllStatsRecord();
            if ((list != null) && (list.size() > 0)) {
                StringBuilder sBuilder = new StringBuilder();
                for (StatsDBBean sdb : list) {
                    sBuilder.append(sdb.getLogItem() + "" + "\n");
                }
                RStats rs = new RStats();
                rs.list = list;
                rs.log = sBuilder.toString();
                if (bModel == null) {
                    bModel = new BModel();
                }
                // The BModel is created once and reused, and its callback is set again on each
                // pass.
                bModel.setCallback(StatsService.this);
                bModel.performRequest(rs);
            }
        }
    }

    @Override
    public void onRequestStart( IRequest request ) {
        Logger.verbose(TAG, "onRequestStart ser");
    }

    @Override
    public void onResponseSuccess( IRequest request, JSONObject json ) {
        if (request instanceof RStats) {
            RStats rs = (RStats) request;
            // Deletes exactly the records carried in the request, so rows saved after the read
            // stay for the next upload.
            StatsApi.delList(rs.list);
            Logger.verbose(TAG, "onResponseSuccess ser");
        }
    }

    @Override
    public void onResponseFailed( IRequest request, JSONObject json ) {

    }

    @Override
    public void onResponseError( IRequest request, Exception exception ) {

    }

}
