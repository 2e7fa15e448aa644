/*
 * Handles statistics on the client: it schedules a repeating alarm that starts StatsService,
 * fetches an aid for the application, and queues database work on one background thread. addTask,
 * delTask, delList and postTask all submit to the same single-thread executor. As a result, saves,
 * deletes and StatsService's upload pass run one at a time in submission order. getFromValue
 * builds and caches a source tag from StatsConstants, the app version and a release-or-beta
 * setting.
 */
package com.zalrano.weibocamera.statistics;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import base.utils.SystemUtils;

import base.utils.Logger;
import com.zalrano.weibocamera.WBCameraApplication;
import com.sina.weibo.sdk.utils.AidTask;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.conn.util.InetAddressUtils;

public class StatsApi {

    private static final ExecutorService singleThreadExecutor = Executors.newSingleThreadExecutor();

    /**
     * Cached by getFromValue after the first call and not rebuilt if the version or configuration
     * changes later.
     */
    private static String fromValue = null;

    /**
     * Walks every network interface and returns the first non-loopback address whose text form is
     * IPv4. It returns null when no such address exists or the interfaces cannot be listed.
     */
    public static String getLocalIpAddress() {
       
        String ipaddress = null;
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces(); en
                    .hasMoreElements();) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
                        .hasMoreElements();) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress() && InetAddressUtils.isIPv4Address(inetAddress.getHostAddress())) {
                        ipaddress = inetAddress.getHostAddress().toString();
                        return ipaddress;
                    }

                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public static void initStatsManager(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, StatsService.class);
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);

        // The first alarm fires 5 s (5000 ms) after this call on the elapsed-realtime clock and
        // wakes the device. It then repeats every 5 minutes (300000 ms), each time starting
        // StatsService.
        alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()+5*1000, 5*60*1000,
                pendingIntent);
        initAID(context);
    }

    public static void cancelStatsTimer(Context context) {
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        Intent intentIntent = new Intent(context, StatsService.class);
        // The PendingIntent is rebuilt with the same service component and request code 0 as in
        // initStatsManager, so AlarmManager matches it and cancels that alarm.
        PendingIntent pendingIntent = PendingIntent.getService(context, 0, intentIntent, 0);
        alarmManager.cancel(pendingIntent);

    }

    public static void initAID(Context context) {
        // In debug mode 0 the aid is requested asynchronously and stored on success, and a failure
        // leaves any earlier aid in place. Any other mode stores a fixed aid string at once.
        if (WBCameraApplication.getInstance().getPropertyConfig().getDebugMode() == 0) {
            AidTask.getInstance(context).getAidAsync(
                    "appkey",
                    new AidTask.AidResultCallBack() {

                        @Override
                        public void onAidGenSuccessed(AidTask.AidInfo aidInfo) {
                            String aid = aidInfo.getAid();
                            WBCameraApplication.getInstance().setAid(aid);
                        }

                        @Override
                        public void onAidGenFailed(Exception e) {

                        }
                    });
        } else {
            Logger.verbose("stats", "debug apk  aid is     debug______aid");
            WBCameraApplication.getInstance().setAid("debug______aid");

        }
    }

    public static void addTask(final String log) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                WBCameraApplication.getInstance().getDataBaseHelper().getStatsTable()
                        .doSaveStatsLogItem(log);

            }
        };
        singleThreadExecutor.execute(task);

    }

    public static void delTask(final int id) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                WBCameraApplication.getInstance().getDataBaseHelper().getStatsTable()
                        .delStatsItem(id);

            }
        };
        singleThreadExecutor.execute(task);

    }

    /**
     * Deletes each record by id on the worker thread; a null list does nothing.
     */
    public static void delList(final List<StatsDBBean> list) {
        Runnable task = new Runnable() {

            @Override
            public void run() {
                if (list != null) {
                    for (StatsDBBean stdb : list) {
                        WBCameraApplication.getInstance().getDataBaseHelper().getStatsTable()
                                .delStatsItem(stdb.getId());
                    }
                }

            }
        };
        singleThreadExecutor.execute(task);
    }

    public static void postTask(Runnable r) {
        singleThreadExecutor.execute(r);
    }
    
    public static String getFromValue(){
        if (fromValue == null) {
            // Example: version "3.2.1" loses its dots to give "321", so the value is "XJ321", then
            // the release-or-beta setting, then "5010".
            fromValue = StatsConstants.FROM_VALUE_START
                    + SystemUtils.getVersion(false).replace(".", "")
                    +WBCameraApplication.getInstance().getPropertyConfig().getOperation_log_from_release_or_beta() 
                    + StatsConstants.FROM_VALUE_ANDROID;
        }
        return fromValue;
    }

}
