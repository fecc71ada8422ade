/*
 * Receives calls from the game page through the "native" JavaScript interface and forwards each
 * one unprocessed as a Message to a Handler. Every bridge method logs its name and passes its
 * callback name and argument string with its own FUN_* code, so the Handler's thread does the real
 * work. Until setHandler is called, each call is logged as an error and dropped.
 */
package com.mivivan.myapplication;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import org.xwalk.core.JavascriptInterface;

public class JSBridge {

    private Context mContext = null;
    /**
     * Set by setHandler and read by every sendMessage; while null, messages are discarded.
     */
    private Handler mHandler = null;

    public JSBridge(Context context) {
        mContext = context;
    }

    /*
    function：login
    description:登录
    */
    @JavascriptInterface
    public void login(String callback, String arg) {
        GameUtils.log("--on Android login");
        sendMessage(callback,arg,Gloable.FUN_LOGIN);
    }

    @JavascriptInterface
    public void logout(String callback, String arg) {
        GameUtils.log("--on Android SdkLogout");
        sendMessage(callback,arg,Gloable.FUN_LOGOUT);
    }

    /*
    function：switchAccount
    description:切换账号
    */
    @JavascriptInterface
    public void switchAccount(String callback, String arg) {
        GameUtils.log("--on Android switchAccount");
        sendMessage(callback,arg,Gloable.FUN_SWITCHACCOUNT);
    }

    /*
    function：pay
    description:支付接口
    */
    @JavascriptInterface
    public void pay(String callback, String arg) {
        GameUtils.log("--on Android pay:" + arg);
        sendMessage(callback,arg,Gloable.FUN_PAY);
    }

    /*
    function：upRoleInfo
    description:上传角色信息
    */
    @JavascriptInterface
    public void upRoleInfo(String callback, String arg) {
        GameUtils.log("--on Android upRoleInfo:" + arg);
        sendMessage(callback,arg,Gloable.FUN_UPROLEINFO);
    }

    /*
    function：appinfo
    description:读取appinfo
    */
    @JavascriptInterface
    public void appinfo(String callback, String arg) {
        GameUtils.log("--on Android appinfo");
        sendMessage(callback,arg,Gloable.FUN_APPINFO);
    }

    /*
    function：splashFinish
    description: 闪屏结束
    */
    @JavascriptInterface
    public void splashFinish(String callback, String arg) {
        GameUtils.log("--on Android splashFinish ");
        sendMessage(callback,arg,Gloable.FUN_SPLASHFINISH);
    }

    // base_url
    @JavascriptInterface
    public void urlBase(String callback, String arg) {
        GameUtils.log("--on Android baseUrl ");
        sendMessage(callback,arg,Gloable.FUN_BASE_URL);
    }

    /**
     * 小包下载md5 配置信息
     */
    @JavascriptInterface
    public void md5Cfg(String callback, String arg) {
        GameUtils.log("--on Android md5Cfg ");
        sendMessage(callback,arg,Gloable.FUN_FILE_CFG);
    }

    /**
     * 小包重下载，清空资源缓存
     */
    @JavascriptInterface
    public void clearLResCache(String callback) {
        // This call takes no argument, so the "info" entry is put as null.
        GameUtils.log("--on Android clearLResCache ");
        sendMessage(callback,null,Gloable.FUN_CLEAR_LRES);
    }

    /**
     * The receiving Handler must read the bundle keys "callback" and "info" and switch on what;
     * Message.obtain takes a pooled message, which belongs to the Handler once sent.
     */
    private void sendMessage(String callback,String arg,int what) {
        if(mHandler == null) {
            Log.e("CSJS","JSBridge sendMessage --> mHandler : null ");
        }else {
            Message message = Message.obtain();

            Bundle bundle = new Bundle();
            bundle.putString("callback",callback);
            bundle.putString("info",arg);
            message.what = what;
            message.setData(bundle);
            mHandler.sendMessage(message);
        }
    }

    /**
     * Replaces the target for all later calls; passing null stops delivery.
     */
    public void setHandler(Handler handler) {
        mHandler = handler;
    }
    public Handler getHandler() {
        return mHandler;
    }
}
