/*
 * Static helpers shared by the SDK: logging, request signing and MD5, shared-preference storage,
 * device and network details, and H5 SDK version comparison. setContext must run first, because
 * getSharedPreferencesData, printToast, getDeviceID, getAPNType, getDisplayMetrics and
 * startActivityUtil use the stored context; methods that take a Context parameter use that
 * instead. All preference access goes through one private preferences file, so values written by
 * setSharedPreferencesData, getUuid and DownloadSdkTask are visible to every reader here.
 */
package com.mivivan.sdk.Util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.util.Log;

import com.mivivan.myapplication.GameUtils;
import com.mivivan.sdk.SDKGlobal;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONObject;

public class SdkUtil {
    private static final String TAG = "GWSDK";
    private static final String PREFERENCES = "gwsdk";
    // DownloadSdkTask记录的H5 SDK版本
    public static final String H5SDK_VERSION = "h5sdkVersion";

    /**
     * Null until setContext runs; until then the context-free helpers throw a
     * NullPointerException.
     */
    private static Context mContext = null;

    public static void setContext(Context context) {
        mContext = context;
    }

    /**
     * Info lines are written only when SDKGlobal.DEBUG is true, while LogErr always writes.
     */
    public static void LogInfo(String... msg) {
        if (SDKGlobal.DEBUG) {
            Log.i(TAG, join(msg));
        }
    }

    public static void LogErr(String... msg) {
        Log.e(TAG, join(msg));
    }

    /**
     * Concatenates with no separator, so callers include their own colons or spaces, as in
     * LogInfo("installApk:", uri).
     */
    private static String join(String... msg) {
        StringBuilder sb = new StringBuilder();
        for (String s : msg) {
            sb.append(s);
        }
        return sb.toString();
    }

    /**
     * 表单POST请求，失败时重试，返回内容或null
     */
    public static String sendPost(String url, TreeMap<String, String> params, int tryCount) {
        // Delegates to GameUtils.sendPost with form encoding; retries and the null-on-failure
        // result are handled there.
        return GameUtils.sendPost(url, params, tryCount, "form");
    }

    /**
     * 请求签名：按key排序的参数与appKey拼接后的MD5
     */
    public static String generateMd5(TreeMap<String, String> params, String appKey) {
        // The TreeMap iterates keys in sorted order and null values are skipped, so {b=2, a=1,
        // c=null} with key K signs the string a=1&b=2&K; the order in which the caller inserted
        // entries never changes the result.
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (entry.getValue() != null) {
                sb.append(entry.getKey()).append('=').append(entry.getValue()).append('&');
            }
        }
        sb.append(appKey);
        return md5(sb.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Returns lowercase hex, two digits per byte and 32 characters in all. b & 0xff lifts negative
     * bytes into 0 to 255 so each formats as exactly two digits. Every Java platform must provide
     * MD5, so the checked exception is rethrown unchecked.
     */
    public static String md5(byte[] data) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }

    /**
     * Returns null for a key that was never written.
     */
    public static String getSharedPreferencesData(String key) {
        return preferences(mContext).getString(key, null);
    }

    public static void setSharedPreferencesData(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void printToast(String... msg) {
        GameUtils.printToast(mContext, msg);
    }

    public static Object readMetaDataFromApplication(Context context, String metaDataName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.get(metaDataName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getDeviceID() {
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * 首次生成后保存的设备uuid
     */
    public static String getUuid(Context context) {
        // Generated on the first call and stored, so later calls return the same value for as long
        // as the preferences are kept.
        String uuid = preferences(context).getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            setSharedPreferencesData(context, "uuid", uuid);
        }
        return uuid;
    }

    public static String getSerial() {
        return Build.SERIAL;
    }

    public static String getAPNType() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // Returns none when there is no active network; otherwise the platform's type name for it.
        return info == null ? "none" : info.getTypeName();
    }

    public static String getDisplayMetrics() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width then height in pixels, for example 1080*1920.
        return dm.widthPixels + "*" + dm.heightPixels;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    public static String getSystemName() {
        return "Android " + Build.VERSION.RELEASE;
    }

    public static String getLocalVersion(Context context) {
        return GameUtils.getLocalVersion(context);
    }

    public static String Map2Json(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    public static void startActivityUtil(Intent intent) {
        mContext.startActivity(intent);
    }

    /**
     * 服务器的H5 SDK版本是否比DownloadSdkTask记录的版本新
     */
    public static boolean checkUpate(Context context, String sdkVersion) {
        // A missing or empty server version never counts as an update.
        if (sdkVersion == null || sdkVersion.isEmpty()) {
            return false;
        }
        String localVersion = preferences(context).getString(H5SDK_VERSION, null);
        // No recorded version means DownloadSdkTask has not completed yet, so any server version
        // counts as newer.
        if (localVersion == null) {
            return true;
        }
        String[] svrVers = sdkVersion.split("\\.");
        String[] locVers = localVersion.split("\\.");
        try {
            // Compares each part as a number, with missing parts treated as 0. Server 1.2.10
            // against local 1.2.9 differs first at 10 versus 9, giving true where a string
            // comparison would not. 1.2 against 1.2.0 never differs, so the result is false.
            for (int i = 0; i < Math.max(svrVers.length, locVers.length); i++) {
                int sVer = i < svrVers.length ? Integer.parseInt(svrVers[i]) : 0;
                int lVer = i < locVers.length ? Integer.parseInt(locVers[i]) : 0;
                if (sVer != lVer) {
                    return sVer > lVer;
                }
            }
        } catch (NumberFormatException e) {
            // A non-numeric part is logged and the method falls through to false.
            LogInfo("H5 SDK版本信息错误:", sdkVersion);
        }
        return false;
    }
}
