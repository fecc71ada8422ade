/*
 * Prompts the user to update the app. It downloads the new APK through the system download
 * manager, shows the download progress, and can then launch the package installer. setContext must
 * be called with an Activity before updateApk, download or showDialog, because each of them casts
 * or uses the shared static mContext. updateApk shows a confirm dialog whose button calls
 * download. download enqueues the request, stores the manager, activity and download id in
 * DownloadApkReceiver's static fields, and calls showDialog to poll that id. checkUpate is a
 * separate check that compares a server version string with the installed version.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.view.KeyEvent;

import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.mivivan.sdk.Util.SdkUtil;

import java.io.File;

public class AppUpdate {
    /**
     * Shared by every static method here, and cast to Activity, so it must hold an Activity rather
     * than an application context.
     */
    private static  Context mContext = null;
    public static void setContext(Context context) {
        mContext = context;
    }


    public static void updateApk( final String downloadUrl) {
        if(downloadUrl == null || downloadUrl.length() == 0) {
            SdkUtil.LogInfo("downloadUrl不正确");
            return;
        }
        ((Activity) mContext).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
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

                // There is no cancel button and both cancel paths are disabled, so the confirm
                // button is the only way out of this dialog.
                dialog.setCanceledOnTouchOutside(false);
                dialog.setCancelable(false);
                dialog.show();

            }
        });
    }


    /**
     * Compares dot-separated segments from left to right and decides on the first segment that
     * differs, as integers. For example, server "1.2.10" against local "1.2.9": segments 0 and 1
     * match, and segment 2 gives 10 > 9, so it returns true. Returns false when svrVer is null or
     * empty, when the segment counts differ ("1.3" against "1.2.9"), when a differing segment is
     * not a number, or when all segments are equal.
     */
    public static boolean checkUpate(Context context ,String svrVer) {
        boolean needUpdate = true;
        if (svrVer == null || svrVer.length() == 0) {
            SdkUtil.LogInfo("Apk Upate","isUpate: 缺少新版本信息");
            needUpdate =  false;
        } else {
            String localVer = SdkUtil.getLocalVersion(context);
            String[] svrVers = svrVer.split("\\.");
            String[] locVers = localVer.split("\\.");

            if (svrVers.length != locVers.length) {
                SdkUtil.LogInfo("Apk Upate","isUpate: 版本信息错误");
                needUpdate =  false;
            } else {
                for (int i = 0; i < svrVers.length; i++) {
                    // Equal strings are skipped without parsing, so a non-numeric segment only
                    // matters when it differs.
                    if (!svrVers[i].equals(locVers[i])){
                        try {
                            int sVer = Integer.parseInt(svrVers[i]);
                            int lVer = Integer.parseInt(locVers[i]);
                            if (sVer <= lVer)
                                needUpdate =  false;
                        } catch (NumberFormatException e) {
                            SdkUtil.LogInfo("Apk Upate","isUpate: 版本信息错误");
                            needUpdate =  false;
                        }

                        return needUpdate;
                    }
                }
                needUpdate =  false;
            }
        }
        return needUpdate;
    }

    private static  void download(String downloadUrl) {

        Activity activity = (Activity) mContext;
        // Published through DownloadApkReceiver's static fields, together with the download id
        // that is set after enqueueing.
        DownloadApkReceiver.dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);

        DownloadApkReceiver.activity = activity;

        Uri uri = Uri.parse(downloadUrl );
        if (uri != null) {
            String apkName = "";
            // The file name is the last path segment, so ".../game.apk" gives "game.apk". An empty
            // path or "/" leaves the name empty, which is handled below.
            String[] strs = uri.getPath().split("/");
            if (strs.length > 0) {
                apkName = strs[strs.length -1];
            }

            DownloadManager.Request request = new DownloadManager.Request( Uri.parse(downloadUrl));
            request.setAllowedNetworkTypes( // 设置允许使用的网络类型，这里是移动网络和wifi都可以
                    DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI).setAllowedOverRoaming(false)
                    .setTitle("game_installer")
                    .setDescription("game_installer");

            // Fallback name built from the current time in milliseconds.
            if (apkName.length() == 0) {
                apkName = "game_" + System.currentTimeMillis() + ".apk";
            }

            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, apkName);
            // 添加一个下载任务
            long enqueue = DownloadApkReceiver.dm.enqueue(request);
            DownloadApkReceiver.enqueue = enqueue;
            showDialog(enqueue);
            Intent it = new Intent();
            it.setAction(DownloadManager.ACTION_VIEW_DOWNLOADS);
            // Opens the system downloads list after the progress dialog has been shown.
            activity.startActivity(it);
        }

    }


    /**
     * Shows a progress dialog the user cannot dismiss and polls downloadId every 500 ms on a
     * background thread. It maps bytes so far over total size to 0–100; for example, 5,000,000 of
     * 20,000,000 bytes gives 0.25, so the bar shows 25. Polling stops when the ratio reaches 1, or
     * when the row is missing or its status is failed, and then the dialog is cancelled. Any
     * exception also cancels the dialog and is logged.
     */
    public static void showDialog( final long downloadId) {
        final ProgressDialog dialogView = new ProgressDialog(mContext);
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
                // Consumes the back key so the dialog cannot be closed during the download.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    return true;
                }
                return false;
            }
        });
        dialogView.show();

        new Thread() {
            @Override
            public void run() {
                try {
                    DownloadManager.Query query = new DownloadManager.Query();
                    query.setFilterById(downloadId);
                    float progress = 0;
                    while (progress < 1) {
                        try (Cursor c = DownloadApkReceiver.dm.query(query)) {
                            // 下载失败、被删除或取消时不会再有进度
                            if (c == null || !c.moveToFirst()
                                    || c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_FAILED) {
                                break;
                            }
                            float size = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                            float total = c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                            progress = size / total;
                        }
                        dialogView.setProgress((int) (progress * 100));
                        sleep(500);

                    }
                    dialogView.cancel();
                } catch (Exception e) {
                    dialogView.cancel();
                    SdkUtil.LogInfo("Unity",e.toString());
                }

            }
        }.start();
    }

    /**
     * Starts the installer for the APK file in a new task, then finishes act and ends the whole
     * process, so nothing after this call runs.
     */
    public static void  installApk(Activity act,String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(new File(apkPath)),
                "application/vnd.android.package-archive");
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);

        act.finish();
        //结束掉当前的进程
        System.exit(0);
    }
}
