/*
 * Static helpers for the game shell: debug logging gated by Gloable.DEBUG, toasts, manifest
 * meta-data and version lookup, a connectivity check, loading an assets properties file into the
 * shared Gloable.appinfo map, and an HTTP POST with retries. The methods do not call each other
 * except for logging and sendPost's recursive retries. readAppInfo is what fills Gloable.appinfo,
 * so its entries exist only after it has run.
 */
package com.mivivan.myapplication;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.ProtocolException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.TreeMap;

import org.json.JSONObject;

public class GameUtils {

    /**
     * Joins all arguments with no separator and writes one error-level line under tag "CSJS", only
     * while Gloable.DEBUG is true; called with no arguments it writes nothing.
     */
    public static void log(String... msg) {
        if(Gloable.DEBUG) {
            if(msg.length > 0) {
                StringBuilder sb = new StringBuilder();
                for(String s:msg) {
                    sb.append(s);
                }
                Log.e("CSJS","!!!CSJS  " + sb.toString());
            }
        }
    }

    /**
     * Same joining as log but not gated by DEBUG; shows a long toast, and shows nothing when
     * called with no arguments.
     */
    public static void printToast(Context context,String... msg) {

        if(msg.length > 0) {
            StringBuilder sb = new StringBuilder();
            for(String s:msg) {
                sb.append(s);
            }
            Toast.makeText(context,sb.toString(),Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Returns the named string from the application's manifest meta-data bundle, or null when the
     * package lookup fails, there is no meta-data, or the key is absent or not a string.
     */
    public static String readMetaDataFromApplication(Context context,String metaDataName) {
        String metaDataValue = null;
        ApplicationInfo info = null;
        try {
            info = context.getPackageManager().getApplicationInfo(context.getPackageName(),PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if(info !=  null && info.metaData != null) {
            metaDataValue = info.metaData.getString(metaDataName);
        }
        return metaDataValue;
    }

    /**
     * Loads assets/appinfo.properties and copies every entry into Gloable.appinfo with key and
     * value trimmed, overwriting keys already there; a missing file or parse error is only logged,
     * and entries copied before it stay in place.
     */
    public static void readAppInfo(Context context) {
        AssetManager am = context.getAssets();
        try {
            Properties properties = new Properties();
            InputStream in = am.open("appinfo.properties");
            properties.load(in);
            in.close();
            // Properties is a Map<Object,Object>; the raw cast lets its entries, which load()
            // reads as strings, be copied into a String map.
            Map<String,String> map = new HashMap<>((Map) properties);
            if(!map.isEmpty()) {
                for(String key:map.keySet()) {
                    String trimKey = key.trim();
                    String trimValue = map.get(key).trim();
                    Gloable.appinfo.put(trimKey,trimValue);
                }
            }
        }catch (Exception e) {
            log("解析Appinfo.properties  exception:");
        }
    }

    /**
     * Returns the response body with its lines joined without newlines, "" for a response other
     * than 200 or 500, or null once tryCount is below 1. Each attempt decrements tryCount, and a
     * 500 or any exception retries recursively with what is left, so tryCount 3 makes at most
     * three requests and, if all fail, the fourth call returns null. requestType "form" or "json"
     * picks the body encoding and Content-Type; any other value sends an empty body with no
     * Content-Type.
     */
    public static String sendPost(String url, TreeMap<String,String> params,int tryCount,String requestType) {
        log("TryCount:" + tryCount + "  post_request_url:" + url);
        if(tryCount < 1) {
            return null;
        }
        String result = "";
        String paramsStr = "";
        tryCount --;

        // A TreeMap iterates in key order, so {b=2, a=1} becomes "a=1&b=2"; only values are
        // URL-encoded, and "&" is added only when another entry follows.
        if("form".equals(requestType)) {
            Iterator<Map.Entry<String,String>> it = params.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String,String> entry = it.next();
                String key = entry.getKey();
                String val = entry.getValue();

                try {
                    paramsStr += key + "=" + URLEncoder.encode(val,"UTF-8");
                }catch (Exception e) {}
                if(it.hasNext()) {
                    paramsStr += "&";
                }
            }
        }else if("json".equals(requestType)) {

            // Built from the map, every value is serialized as a JSON string, e.g. {"level":"5"}.
            JSONObject jsonObject = new JSONObject(params);
            paramsStr = jsonObject.toString();
        }

        log("post_request_param: " + paramsStr);

        BufferedReader in = null;
        HttpURLConnection httpURLConnection = null;

        try {
            URL realUrl = new URL(url);
            httpURLConnection = (HttpURLConnection) realUrl.openConnection();
            // 允许输入和输出
            httpURLConnection.setDoInput(true);
            httpURLConnection.setDoOutput(true);
            // post请求不能使用缓存
            httpURLConnection.setUseCaches(false);
            httpURLConnection.setConnectTimeout(10*1000);   //连接超时设置
            httpURLConnection.setReadTimeout(10*1000);      //读取超时设置

            // 设定请求的方法为"POST"，默认是GET
            httpURLConnection.setRequestMethod("POST");

            if("form".equals(requestType)) {
                httpURLConnection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            }else if("json".equals(requestType)) {
                httpURLConnection.setRequestProperty("Content-Type", "application/json");
            }
            httpURLConnection.connect();
            // Writing and closing the body sends the request; getResponseCode then waits for the
            // reply within the read timeout.
            OutputStreamWriter out = new OutputStreamWriter(httpURLConnection.getOutputStream(),"utf-8");
            // 发送请求参数
            out.write(paramsStr);
            out.flush();
            out.close();

            // 定义BufferedReader输入流来读取URL的响应
            int responseCode = httpURLConnection.getResponseCode();
            // Only a 200 reads the body; any code other than 200 or 500 leaves result as "".
            if(responseCode == HttpURLConnection.HTTP_OK) {
                in = new BufferedReader(
                        new InputStreamReader(httpURLConnection.getInputStream()));
                String line;
                while ((line = in.readLine()) != null) {
                    result += line;
                }
            }else if(responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
                // The retry's result, possibly null, replaces this attempt's result.
                result = sendPost(url,params,tryCount,requestType);
            }
        }catch (SocketTimeoutException e) {
            // Timeouts, protocol errors, other I/O failures and any other exception all retry the
            // same way; the separate catches differ only in what they log.
            e.printStackTrace();
            result = sendPost(url,params,tryCount,requestType);
        }catch (ProtocolException e) {
            e.printStackTrace();
            result = sendPost(url,params,tryCount,requestType);
        }catch (IOException e) {
            log("发送 POST 请求出现异常" + e.getMessage()+"//URL="+url);
            e.printStackTrace();
            result = sendPost(url,params,tryCount,requestType);
        }catch (Exception e) {
            e.printStackTrace();
            result = sendPost(url,params,tryCount,requestType);
        }finally{
            try {
                if(httpURLConnection != null) {
                    httpURLConnection.disconnect();
                }
                if (in!= null) {
                    in.close();
                }
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        return result;
    }
    //获取版本号
    public static String getLocalVersion(Context ctx) {
        // Returns the manifest versionName, or "" if the package lookup fails.
        String localVersion = "";
        try {
            PackageInfo packageInfo = ctx.getPackageManager()
                    .getPackageInfo(ctx.getPackageName(), 0);
            localVersion = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return localVersion;
    }

    /**
     * True only when a context is given and the active network reports itself available; no active
     * network gives false.
     */
    public static boolean isNetworkConnected(Context mContext) {
        if (mContext != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }

}
