/*
 * Background task that downloads an H5 SDK zip, replaces files/h5sdk with its contents and records
 * the version in shared preferences. The version is stored only after unzipping finishes without
 * throwing, so SdkUtil.checkUpate keeps reporting an update until a download completes. A non-200
 * status or any exception yields false, and the connection is always disconnected.
 */
package com.mivivan.sdk.Util;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版H5 SDK压缩包，解压替换files/h5sdk，并记录其版本
 */
public class DownloadSdkTask extends AsyncTask<Object, Object, Boolean> {
    private final String url;
    private final File filesDir;
    private final Context mContext;
    private final String version;

    public DownloadSdkTask(String url, File filesDir, Context context, String version) {
        this.url = url;
        this.filesDir = filesDir;
        this.mContext = context;
        this.version = version;
    }

    @Override
    protected Boolean doInBackground(Object... objects) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10 * 1000);
            // The read timeout is longer than the connect timeout because the whole zip streams
            // through this connection.
            conn.setReadTimeout(30 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                SdkUtil.LogErr("Download sdk failed, code:", String.valueOf(conn.getResponseCode()));
                return false;
            }
            // Runs only after a 200 response and before unzipping, so files that are absent from
            // the new zip do not linger.
            deleteDir(new File(filesDir, "h5sdk"));
            try (InputStream in = conn.getInputStream()) {
                // Entries are extracted relative to filesDir itself, not to h5sdk.
                UnZipAssets.unzip(in, filesDir);
            }
            SdkUtil.setSharedPreferencesData(mContext, SdkUtil.H5SDK_VERSION, version);
            SdkUtil.LogInfo("Download sdk done, version:", version);
            return true;
        } catch (Exception e) {
            SdkUtil.LogErr("Download sdk failed:", e.toString());
            return false;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    /**
     * Depth-first delete: children go before their directory because File.delete fails on a
     * non-empty directory. listFiles gives null for a plain file or a missing path, which is then
     * deleted directly; failed deletes are ignored.
     */
    public static void deleteDir(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteDir(child);
            }
        }
        file.delete();
    }
}
