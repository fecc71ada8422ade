/*
 * Serves game resources from a cache in the app's files directory, checked against a table of
 * MD5s. setContext and setBaseUrl must both have been called before loadResource answers anything.
 * Until then, and for URLs outside baseUrl or paths missing from the table, it returns null and
 * the view fetches the resource itself. A listed file is returned from cache while its MD5
 * matches; otherwise it is downloaded, written over the cached copy and returned. All state is
 * static and shared by every caller.
 */
package com.mivivan.myapplication.KView;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.mivivan.myapplication.GameUtils;
import com.mivivan.sdk.Util.DownloadSdkTask;
import com.mivivan.sdk.Util.SdkUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 游戏小包资源缓存：资源地址在baseUrl之下、且在md5配置表中的文件，
 * md5一致时从本地缓存读取，否则下载、缓存后返回
 */
public class WebViewUrlProtocol {
    /**
     * Null until setContext runs; loadResource returns null while it is unset.
     */
    private static File cacheDir = null;
    private static String baseUrl = null;
    /**
     * Maps a path relative to baseUrl to its expected MD5 hex string; it starts empty, so nothing
     * is cached until a config is loaded.
     */
    private static JSONObject fileCfg = new JSONObject();

    public static void setContext(Context context) {
        cacheDir = new File(context.getFilesDir(), "lres");
    }

    public static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static void setupNewFileCfg(String config) {
        // On a parse error the previous table is kept and only a log line is written.
        try {
            fileCfg = new JSONObject(config);
        } catch (JSONException e) {
            GameUtils.log("md5Cfg 解析失败:", config);
        }
    }

    public static void clearLResCache() {
        if (cacheDir != null) {
            DownloadSdkTask.deleteDir(cacheDir);
        }
    }

    /**
     * 返回缓存中的资源，不是小包资源时返回null，交给webView加载
     */
    static WebResourceResponse loadResource(String url) {
        if (baseUrl == null || cacheDir == null || !url.startsWith(baseUrl)) {
            return null;
        }
        // With baseUrl ending in /res/, the url .../res/img/a.png?v=3 becomes img/a.png: query and
        // fragment are cut and leading slashes removed, so the key matches the table.
        String path = url.substring(baseUrl.length()).split("[?#]")[0].replaceFirst("^/+", "");
        // Passing null as the fallback makes an unlisted path come back as null rather than an
        // empty string.
        String md5 = fileCfg.optString(path, null);
        if (md5 == null) {
            return null;
        }
        try {
            File file = new File(cacheDir, path);
            byte[] data = file.isFile() ? readAll(new FileInputStream(file)) : null;
            // A missing cache file, or one whose MD5 differs from the table (case ignored), is
            // fetched again.
            if (data == null || !md5.equalsIgnoreCase(SdkUtil.md5(data))) {
                data = download(url);
                if (data == null) {
                    // A failed download leaves any stale cached file as it is and lets the view
                    // load the URL.
                    return null;
                }
                // Paths can hold subdirectories such as img/, so the parents must exist before
                // writing.
                file.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    out.write(data);
                }
                GameUtils.log("缓存资源:", path);
            }
            // The MIME type comes from the file extension, falling back to a generic binary type;
            // the encoding is left null.
            String mimeType = URLConnection.guessContentTypeFromName(path);
            return new WebResourceResponse(mimeType == null ? "application/octet-stream" : mimeType,
                    null, new ByteArrayInputStream(data));
        } catch (IOException e) {
            // Any I/O error while reading, downloading or writing hands the request back to the
            // view.
            GameUtils.log("资源缓存失败:", url, e.toString());
            return null;
        }
    }

    /**
     * Returns the body only on HTTP 200 and null for any other status, with 10 second connect and
     * read timeouts; the connection is disconnected in every case.
     */
    private static byte[] download(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(10 * 1000);
            conn.setReadTimeout(10 * 1000);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            return readAll(conn.getInputStream());
        } finally {
            conn.disconnect();
        }
    }

    /**
     * Reads the stream to its end and closes it through try-with-resources.
     */
    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (InputStream in = input) {
            byte[] buffer = new byte[8192];
            for (int len; (len = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, len);
            }
        }
        return out.toByteArray();
    }
}
