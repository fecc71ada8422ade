/*
 * A Crosswalk view set up to run a web game: each constructor creates a JSBridge, exposes it to
 * page scripts as the "native" object and installs a KResourceClient. Page calls reach the app
 * only after setHandler supplies a Handler, which is passed into the bridge; getHandler reads it
 * back from the bridge.
 */
package com.mivivan.myapplication;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;

import com.mivivan.myapplication.KView.KResourceClient;

import org.xwalk.core.XWalkPreferences;
import org.xwalk.core.XWalkSettings;
import org.xwalk.core.XWalkView;

public class GameWebView extends XWalkView  {

    public JSBridge jsBridge = null;
    private Handler mHandler = null;


    public GameWebView(Context context) {
        super(context);
        init(context);
    }

    public GameWebView(Context context, AttributeSet attrs) {
        super(context,  attrs);
        init(context);
    }

    private void init(Context context) {

        jsBridge = new JSBridge(context);
        initWebView();
    }

    private void initWebView() {

        // XWalkPreferences are static, so these flags apply to every XWalkView in the process;
        // remote debugging follows Gloable.DEBUG at the time this view is built.
        XWalkPreferences.setValue("enable-javascript", true);
        XWalkPreferences.setValue("remote-debugging", Gloable.DEBUG);
        XWalkPreferences.setValue("allow-universal-access-from-file", true);
        XWalkPreferences.setValue("javascript-can-open-window", true);
        XWalkPreferences.setValue("support-multiple-windows", true);

        // 是否隐藏水平滚动条
        setHorizontalScrollBarEnabled(false);
        // 设置ScrollBar为渐变隐藏
        setScrollbarFadingEnabled(true);

        XWalkSettings webSettings = getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // 允许媒体无需用户手势自动播放
            webSettings.setMediaPlaybackRequiresUserGesture(false);
        }
        // 设置显示缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 缓存的使用
        webSettings.setCacheMode(XWalkSettings.LOAD_DEFAULT);
        // H5 API--connect web storage
        webSettings.setDomStorageEnabled(true);
        // 设置支持缩放
        webSettings.setSupportZoom(true);
        // 使用宽视口
        webSettings.setUseWideViewPort(true);

        // Scripts call bridge methods as native.login(...) and so on; only methods annotated
        // @JavascriptInterface are reachable.
        addJavascriptInterface(jsBridge,"native");
        setResourceClient(new KResourceClient(this));
    }

    /**
     * The bridge's copy of the handler is the one sendMessage posts to and getHandler returns.
     */
    public void setHandler(Handler handler) {
        if(jsBridge != null) {
            this.mHandler = handler;

            jsBridge.setHandler(handler);
        }
    }

    /**
     * Overrides View.getHandler to return the bridge's handler, null until setHandler, rather than
     * the view's own UI handler.
     */
    @Override
    public Handler getHandler() {
        return jsBridge.getHandler();
    }

}
