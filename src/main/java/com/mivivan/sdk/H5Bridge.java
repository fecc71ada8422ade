/*
 * Exposes methods, each marked @JavascriptInterface, to JavaScript in the SDK's web page. The page
 * uses them to read shared SDK state and to report login, registration and payment results. State
 * is read and written through SDKGlobal's static maps. Results that affect the native screen go to
 * mHandler, which must be set through setmHandler before loginResult or payResult run. JavaScript
 * calls arrive on a WebView background thread, so callbacks are posted to the handler.
 */
package com.mivivan.sdk;

import android.content.Context;
import android.os.Handler;
import android.util.Base64;
import android.webkit.JavascriptInterface;

import com.mivivan.sdk.Util.SdkUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class H5Bridge {

    public Handler mHandler = null;
    private Context mContext = null;

    /**
     * Private, so every instance is built with a Context, which is needed for preferences, assets
     * and device info.
     */
    private H5Bridge() {
    }

    public H5Bridge(Context context) {
        SdkUtil.LogInfo("Instancse H5Bridge");
        this.mContext = context;
    }

    public void setmHandler(Handler mHandler) {
        this.mHandler = mHandler;
    }

    @JavascriptInterface
    public String htmlInit() {
        SdkUtil.LogInfo("onclick htmlInit");
        // Serialises the current SDKGlobal.initInfo map as a JSON object string.
        JSONObject jsonObject = new JSONObject(SDKGlobal.initInfo);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void facebookLogin() {
    }

    @JavascriptInterface
    public String getLoginInfo() {
        SdkUtil.LogInfo("onclick getLoginInfo");
        JSONObject jsonObject = new JSONObject(SDKGlobal.userInfo);
        return jsonObject.toString();
    }

    @JavascriptInterface
    public void accountRegisterResult(String account, String method, String isSuccess) {
        SdkUtil.LogInfo("onclick accountRegisterResult:" + method + " isSuccess:" + isSuccess);
        if (method == null) {
            SdkUtil.LogInfo("method  参数为空");
        } else {
            try {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("account", account);
                jsonObject.put("method", method);
                jsonObject.put("isSuccess", isSuccess);
                GWSDK.getInstance().dataStatisticRegistAccount(mContext, jsonObject.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @JavascriptInterface
    public void loginResult(final String result) {
        SdkUtil.LogInfo("onclick loginResult:" + result);
        if (GWSDK.getInstance().mSdkListener == null) {
            SdkUtil.LogErr("loginResult", "mSdkListener is null");
        } else {
            // The result text must contain both "status" and "data". With status 1, userInfo is
            // refilled with every key of data as a string, the session value is saved to
            // preferences as "sdkSession", and LOGIN_SUCCESS is sent. Any other status, or a JSON
            // error such as a missing session key, is only logged, even if userInfo was already
            // refilled. Only text lacking those words triggers the listener's failure callback.
            if (result != null && result.contains("status") && result.contains("data")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int status = jsonObject.getInt("status");
                    if (status != 1) {
                        SdkUtil.LogErr("loginResult", "status != 1");
                    } else {
                        // Cleared first so that keys from an earlier login do not linger.
                        SDKGlobal.userInfo.clear();
                        JSONObject js_data= jsonObject.getJSONObject("data");
                        Iterator<String> iterator = js_data.keys();
                        String key = null;
                        while (iterator.hasNext()) {
                            key = iterator.next();
                            SDKGlobal.userInfo.put(key, js_data.getString(key));
                        }

                        SdkUtil.LogInfo("loginResult userInfo:" + SDKGlobal.userInfo.toString());
                        SdkUtil.setSharedPreferencesData(mContext, "sdkSession", js_data.getString(SDKGlobal.SESSION));
                        // 通知登录页面登录成功
                        mHandler.sendEmptyMessage(GWSDK.LOGIN_SUCCESS);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                // Posted so the listener runs on the handler's thread rather than the JavaScript
                // thread.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        GWSDK.getInstance().mSdkListener.loginResult(GWSDK.LOGIN_FAIL, "登陆失败");
                    }
                });

            }
        }
    }

    //获取订单号
    @JavascriptInterface
    public String getSdkOrderId() {
        return GWSDK.getInstance().getXcpid();
    }


    @JavascriptInterface
    public void payResult() {
        SdkUtil.LogInfo("onclick payResult");
        // GWSDK is told first, and then the handler receives PAY_SUCCESS.
        GWSDK.getInstance().h5PayResult();
        mHandler.sendEmptyMessage(GWSDK.PAY_SUCCESS);
    }

    @JavascriptInterface
    public String getBgBase64() {
        SdkUtil.LogInfo("onclick getBgBase64()");
        InputStream in = null;
        byte[] data = null;
        try {
            in = mContext.getResources().getAssets().open("h5bg.jpg");
            if (in == null) {
                return null;
            } else {
                //创建一个字节数组
                data = new byte[in.available()];
                //将文件中的内容读取到字节数组中
                in.read(data);
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        byte [] base64 =  Base64.encode(data,Base64.DEFAULT);
        SdkUtil.LogInfo("len:"+base64.length);
        String str = new String(base64);
        str = "data:image/jpeg;base64," + str;

        SdkUtil.LogInfo("str222:"+str.length());
        // Base64.DEFAULT inserts line breaks, which are stripped so the URI is one unbroken
        // string.
        str = str.replace("\n","");
        SdkUtil.LogInfo("str224:"+str.length());
        return str;
    }

    /**
     * Cached for the life of the process: the first call to device builds the JSON, and later
     * calls from any instance return the same string.
     */
    public  static  String deviceInfo  = null;
    @JavascriptInterface
    public String device() {
        SdkUtil.LogInfo("onclick device");
        if (deviceInfo == null) {
            Map<String,Object> map = new HashMap<>();
            map.put("os", SDKGlobal.PLATFORM_OS);
            map.put("serial", SdkUtil.getSerial());
            map.put("device_id", SdkUtil.getDeviceID());
            map.put("uuid", SdkUtil.getUuid(mContext));
            map.put("network", SdkUtil.getAPNType());
            map.put("screen", SdkUtil.getDisplayMetrics());
            map.put("device_name", SdkUtil.getSystemModel());
            map.put("system_name", SdkUtil.getSystemName());
            map.put("app_version", SdkUtil.getLocalVersion(mContext));
            deviceInfo = SdkUtil.Map2Json(map);
        }
        SdkUtil.LogInfo("call device =" , deviceInfo);
        return deviceInfo;
    }

}
