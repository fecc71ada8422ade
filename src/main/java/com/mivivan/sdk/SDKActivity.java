/*
 * Full-screen activity that hosts the SDK's web page for login or payment and closes itself when
 * the page reports an outcome. onCreate inflates the layout by resource name, adds a SdkWebView
 * and hands it mHandler. The handler's callback finishes the activity on the login, pay or
 * third-party login codes and shows or hides the loading bar on the load codes. A broadcast with
 * SDKGlobal.RmSDKActivityBroadcast also finishes the activity. SDKGlobal.isActivity is true from
 * onCreate until onDestroy.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PersistableBundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.mivivan.sdk.Util.SdkUtil;

public class SDKActivity extends Activity {
    private SdkWebView sdkWebView = null;
    private ProgressBar progressBar = null;
    private LinearLayout webViewContent = null;
    private BroadcastReceiver broadRecieve = null;
    private Handler mHandler = null;
    private StringBuffer mH5SDKUrl = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(callback);
        SdkUtil.LogInfo("SDKActivity", "onCreate");

        // Layout and view ids are looked up by name at run time, so a missing resource yields 0
        // rather than a compile error.
        int activity_sdk = this.getResources().getIdentifier("activity_sdk", "layout", this.getPackageName());
        setContentView(activity_sdk);
        //注册广播用来关闭当前的Activity
        IntentFilter intentFilter = new IntentFilter(SDKGlobal.RmSDKActivityBroadcast);
        broadRecieve = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                SdkUtil.LogInfo("Unity", "BroadcastReceiver");
                finish();
            }
        };
        registerReceiver(broadRecieve, intentFilter);

        SDKGlobal.isActivity = true;

        int gw_webViewContent = this.getResources().getIdentifier("gw_webViewContent", "id", this.getPackageName());
        webViewContent = findViewById(gw_webViewContent);

        // Built with the application context rather than this activity.
        sdkWebView = new SdkWebView(getApplicationContext());
        sdkWebView.setBackgroundColor(Color.TRANSPARENT);
        sdkWebView.setAlpha(1);
        webViewContent.addView(sdkWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);

        int loading = this.getResources().getIdentifier("gw_loading", "id", this.getPackageName());
        progressBar = findViewById(loading);
        sdkWebView.setHandler(mHandler);
        Intent intent = this.getIntent();

        //加载地址
        mH5SDKUrl = new StringBuffer();

        // The "url" extra selects the page. "pay" opens the #/pay route of the local index.html
        // under the files directory, "login" opens index.html itself, and any other value leaves
        // the URL empty.
        if ("pay".equals(intent.getStringExtra("url"))) {
            mH5SDKUrl.append("file://").append(this.getFilesDir().toString()).append("\\h5sdk/index.html#/pay");
        }else if ("login".equals(intent.getStringExtra("url"))){
            mH5SDKUrl.append("file://").append(this.getFilesDir().toString()).append("\\h5sdk/index.html");
        }
        SdkUtil.LogInfo("loadUrl:", mH5SDKUrl.toString());
        sdkWebView.loadUrl(mH5SDKUrl.toString());
    }
    /**
     * Runs on the main thread because mHandler was created there. Returning false lets the
     * Handler's own handleMessage run as well. Codes not listed here are ignored.
     */
    private Handler.Callback callback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case GWSDK.LOGIN_SUCCESS:
                    SdkUtil.LogInfo("LOGIN_SUCCESS");
                    // The SDK is told of the login before the activity closes.
                    GWSDK.getInstance().sdkLoginSuccess();
                    finish();
                    break;

                case GWSDK.LOGIN_FAIL:
                    SdkUtil.LogInfo("LOGIN_FAIL");
                    finish();
                    break;

                case GWSDK.PAY_SUCCESS:
                    SdkUtil.LogInfo("PAY_SUCCESS");
                    finish();
                    break;

                case SDKGlobal.LoadFinsh:
                    if (progressBar != null)
                        progressBar.setVisibility(View.GONE);
                    break;

                case SDKGlobal.LoadStart:
                    if (progressBar != null)
                        progressBar.setVisibility(View.VISIBLE);
                    break;

                case SDKGlobal.FaceBookLogin:
                    SdkUtil.LogInfo("FaceBookLogin");
                    SDKActivity.this.finish();
                    break;
            }
            return false;
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed, so the activity closes only on a page outcome or the close broadcast.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        SdkUtil.LogInfo("onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    public void onCreate(Bundle savedInstanceState, PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkUtil.LogInfo("SDKActivity onResume");
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Child views are removed before the web view is destroyed. Fields are nulled, and the
        // receiver registered in onCreate is unregistered before the flag is cleared.
        sdkWebView.removeAllViews();
        webViewContent.removeAllViews();
        sdkWebView.destroy();

        sdkWebView = null;
        progressBar = null;
        webViewContent = null;

        mHandler = null;
        mH5SDKUrl = null;
        unregisterReceiver(broadRecieve);
        SDKGlobal.isActivity = false;
        super.onDestroy();
    }

    //隐藏底部虚拟导航条
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        // Re-applied each time the window regains focus, hiding the navigation and status bars in
        // sticky immersive mode.
        if (hasFocus) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }

}
