/*
 * Checks a server for a newer build of this app, and on the user's consent downloads and installs
 * it. run() posts the package id in the background, compares the returned version with the
 * installed one in checkUpate, and calls updateApk, whose dialog starts download(). download()
 * enqueues the file with the system DownloadManager and shows a progress dialog fed by a polling
 * thread. The download id, manager and activity are static, so onReceive in any instance can match
 * the completion broadcast to this download and hand the file to installApk.
 */
package com.mivivan.myapplication;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.view.KeyEvent;

import java.io.File;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 版本更新类
 */
public class AppUpdate extends BroadcastReceiver {

    private String mAppVer = null;
    private String updateUrl = null;
    /**
     * Long.MIN_VALUE means no download has been enqueued yet, and onReceive ignores completion
     * broadcasts until download() replaces it.
     */
    public static long enqueue = Long.MIN_VALUE;
    public static DownloadManager dm = null;
    public static Activity activity = null;

    public AppUpdate(Activity activity){
        // The activity is static, so each new AppUpdate replaces the one every other instance uses
        // for dialogs and intents.
        this.activity = activity;
    }

    //获取更新地址
    public void run() {
        final TreeMap<String, String> data = new TreeMap<>();
        data.put("packageId", Gloable.appinfo.get("packageId"));// 包名
        new AsyncTask<Object, Object, String>() {
            protected String doInBackground(Object... param) {
                int count = 3;
                // The request runs off the UI thread; the count of 3 and the "form" mode are
                // handed to GameUtils.sendPost as they stand.
                return GameUtils.sendPost("https://h5.game-service.example/api/game/audit", data, count, "form");
            }

            // Runs on the UI thread. A null or empty reply, a nonzero code, missing keys or
            // malformed version parts all end here without showing anything.
            protected void onPostExecute(String json) {
                GameUtils.log("result--AppUpdate:", json);
                if (null == json || json.length() <= 0) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);

                    if (0 == object.getInt("code")) {
                        mAppVer = object.getString("gameVer");
                        updateUrl = object.getString("updateUrl");

                        // A non-numeric version part throws NumberFormatException from checkUpate,
                        // which the catch below absorbs.
                        boolean ret = AppUpdate.checkUpate(activity,mAppVer,true);
                        if(ret){
                            updateApk(updateUrl);
                        }
                    } else {
                        return;
                    }
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /*
     * 【升级】
     */
    public void updateApk(final String downloadUrl){
        if (downloadUrl == null || downloadUrl.length() == 0) {
            GameUtils.log("downloadUrl不正确");
            return;
        }
        // The dialog must be built on the UI thread. It cannot be cancelled, so its only exit is
        // the button that starts the download.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage("发现新版本，是否立即更新？");
                builder.setTitle("升级提示");
                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        download(downloadUrl);
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();
            }
        });
    }

    /**
     * Compares versions part by part as integers, so "1.2.10" beats "1.2.9" at the third part,
     * while "1.2.3" against local "1.3.0" returns false at the second part. Versions with
     * different part counts, such as "1.2" against "1.2.0", are never treated as an update.
     */
    private static boolean checkUpate(final Context context,String serverVer,boolean isBack){
        if(serverVer == null || serverVer.length() == 0){
            Log.e("Apk Upate", "isUpate: 缺少新版本信息");
            return false;
        }
        String localVer = GameUtils.getLocalVersion(context);
        String[] srvVer = serverVer.split("\\.");
        String[] loVer = localVer.split("\\.");
        if(srvVer.length != loVer.length){
            Log.e("Apk Upate", "isUpate: 版本信息错误");
            return false;
        }
        for (int i =0;i<srvVer.length;i++){
            int sVer = Integer.parseInt(srvVer[i]);
            int lVer = Integer.parseInt(loVer[i]);
            if(isBack){
              if((i == srvVer.length-2 || i == srvVer.length-1) && sVer > lVer){
                  return true;
              }
            }
            if(sVer != lVer){
                return sVer > lVer;
            }
        }
        return false;
    }

    private void download(String download_url) {
        dm = (DownloadManager)activity.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(download_url));
        // The file name carries the current time in milliseconds, so repeated downloads never
        // reuse a name in the /gwgame public folder.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE)
                .setAllowedOverRoaming(false)
                .setTitle("game_installer")
                .setDescription("game_installer")
                .setDestinationInExternalPublicDir("/gwgame", "game_installer"+System.currentTimeMillis()+".apk");
        // The id is stored in the static field before anything else, because onReceive and the
        // polling thread both look the download up by it.
        enqueue = dm.enqueue(request);
        showDialog(enqueue);
        Intent it = new Intent();
        it.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
        activity.startActivity(it);
    }

    /**
     * The polling thread checks the download every 500 ms and sets the bar to received bytes over
     * total bytes. For example, 2,500,000 of 10,000,000 gives 0.25, which shows as 25.
     */
    public void showDialog(final long downloadId) {
        final ProgressDialog dialogView = new ProgressDialog(activity);
        dialogView.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialogView.setTitle("更新版本");
        dialogView.setMessage("正在下载，请稍后！");
        dialogView.setMax(100);
        dialogView.setProgress(0);
        dialogView.setSecondaryProgress(0);
        dialogView.setIndeterminate(false);
        dialogView.setCancelable(false);
        dialogView.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // swallow the back key so the download dialog cannot be dismissed
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
        dialogView.show();
        new Thread() {
            public void run() {
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    float percent = 0.0f;
                    // The loop ends when the ratio reaches 1.0. It also ends through break when
                    // the row is missing or its status is failed, and the dialog is closed either
                    // way.
                    while (percent < 1.0f) {
                        // try-with-resources closes each query's cursor before the next poll.
                        try (Cursor c = dm.query(query)) {
                            // 下载失败、被删除或取消时不会再有进度
                            if (c == null || !c.moveToFirst()
                                    || c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                break;
                            }
                            int columnReceivedBytes = c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                            float receivedBytes = c.getInt(columnReceivedBytes);
                            int columnAllBytes = c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                            float allBytes = c.getInt(columnAllBytes);
                            percent = receivedBytes / allBytes;
                        }
                        dialogView.setProgress((int) (100 * percent));
                        Thread.sleep(500);
                    }
                    dialogView.cancel();
                } catch (Exception e) {
                    dialogView.cancel();
                    Log.e("CSJS", "!!!CSJS  " + e.toString());
                }
            }
        }
                .start();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.e("CSJS", "!!!CSJS  DownloadDoneReceiver--onReceive");
        // 得到下载外部APK返回的信息
        String action = intent.getAction();
        // 判断是否下载完毕
        if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action) && AppUpdate.enqueue != Long.MIN_VALUE && dm != null){
            DownloadManager.Query query = new DownloadManager.Query();
            query.setFilterById(enqueue);
            Cursor c = dm.query(query);
            // An empty cursor, meaning the row was removed, or any status other than successful
            // skips the install.
            if (c.moveToFirst()) {
                int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                int status = c.getInt(columnIndex);
                if (DownloadManager.STATUS_SUCCESSFUL == status) {
                    GameUtils.log("installApk");
                    String filepath = c.getString(c.getColumnIndex(DownloadManager.COLUMN_LOCAL_FILENAME));
                    GameUtils.log("installApk");
                    installApk(filepath);
                }
            }
            c.close();
        }

    }

    private void installApk(String filename)
    {
        Intent apkIntent = new Intent(Intent.ACTION_VIEW);
        apkIntent.setDataAndType(Uri.fromFile(new File(filename)),
                "application/vnd.android.package-archive");
        apkIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(apkIntent);
        // After handing the file to the package installer, the activity is finished and the
        // process exits.
        activity.finish();
        System.exit(0);
    }
}
