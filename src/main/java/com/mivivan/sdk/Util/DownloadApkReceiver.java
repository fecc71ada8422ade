/*
 * Installs the app update once the download manager reports that the awaited download has
 * finished. The code that starts the download must set all three static fields: dm to query it,
 * enqueue to identify it, and activity to install from.
 */
package com.mivivan.sdk.Util;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.mivivan.sdk.AppUpdate;

/**
 * APK下载完成后安装
 */
public class DownloadApkReceiver extends BroadcastReceiver {
    public static DownloadManager dm = null;
    public static Activity activity = null;
    /**
     * Starts at Long.MIN_VALUE, so no broadcast id matches before a real id is stored.
     */
    public static long enqueue = Long.MIN_VALUE;

    @Override
    public void onReceive(Context context, Intent intent) {
        long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        // Ignores other actions, other downloads, and broadcasts that arrive before dm is set.
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction()) || id != enqueue || dm == null) {
            return;
        }
        try (Cursor c = dm.query(new DownloadManager.Query().setFilterById(id))) {
            // Only a row with successful status is installed; a failed or missing row is dropped
            // without notice.
            if (c != null && c.moveToFirst()
                    && c.getInt(c.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL) {
                String localUri = c.getString(c.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));
                SdkUtil.LogInfo("installApk:", localUri);
                // Uri.parse(...).getPath() strips the scheme, so installApk receives a plain file
                // path.
                AppUpdate.installApk(activity, Uri.parse(localUri).getPath());
            }
        }
    }
}
