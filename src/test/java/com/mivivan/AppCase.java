package com.mivivan;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;
import android.webkit.WebView;

import com.mivivan.myapplication.Gloable;
import com.mivivan.myapplication.JSBridge;
import com.mivivan.myapplication.MainActivity;
import com.mivivan.myapplication.SdkWrap;
import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.H5Bridge;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.wskj.chuangshijishen.R;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.Host;
import stubs.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The app started as Android starts it, against the stand-in servers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    protected static final String GAME_URL = "https://game.studio.example/game/android/index.html";

    protected ActivityController<MainActivity> app;
    protected MainActivity activity;
    protected WebView game;
    protected JSBridge js;

    @Before
    public void freshProcess() throws Exception {
        StandInServers.start();
        StandInServers.reset();
        StandInServers.gameUrl = GAME_URL;
        // the app's statics outlive a test in one JVM: each test starts as a new process would
        Gloable.appinfo.clear();
        SDKGlobal.appInfo.clear();
        SDKGlobal.initInfo.clear();
        SDKGlobal.userInfo.clear();
        SDKGlobal.loginStatus = false;
        GWSDK.initState = false;
        SdkWrap.getInstance().initState = false;
        SdkWrap.sdkIsShow = false;
        H5Bridge.deviceInfo = null;
        TeaAgent.events.clear();
    }

    protected void startApp() throws InterruptedException {
        app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        game = Host.webView(activity.findViewById(R.id.gameMasterView));
        Host.waitFor("the game URL", () -> shadowOf(game).getLastLoadedUrl() != null && !SdkWrap.sdkIsShow);
        js = (JSBridge) shadowOf(game).getJavascriptInterface("native");
    }

    /** The last script the app ran in the game view, once it starts with the callback's name. */
    protected String callback(String name) throws InterruptedException {
        Host.waitFor(name, () -> String.valueOf(shadowOf(game).getLastEvaluatedJavascript()).startsWith("javascript:" + name + "("));
        return shadowOf(game).getLastEvaluatedJavascript();
    }

    /** A login session kept by the app, which the SDK server knows. */
    protected void keepSession(String session, String uid, String nickname) {
        StandInServers.sessions.put(session, new String[]{uid, nickname});
        SdkUtil.setSharedPreferencesData(activity, "sdkSession", session);
    }

    /** Logs in with a kept session, and waits for the game's callback. */
    protected String quickLogin(String session, String uid, String nickname) throws InterruptedException {
        keepSession(session, uid, nickname);
        js.login("onLogin", null);
        return callback("onLogin");
    }

    protected Intent nextStarted(Activity from, Class<?> cls) throws InterruptedException {
        Intent[] started = new Intent[1];
        Host.waitFor(cls.getSimpleName(), () -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(cls.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** The SDK's screen for the intent that the app started. */
    protected SDKActivity openSdk(Intent intent) {
        return Robolectric.buildActivity(SDKActivity.class, intent).setup().get();
    }

    protected static WebView sdkWebView(SDKActivity sdk) {
        return (WebView) ((LinearLayout) sdk.findViewById(R.id.gw_webViewContent)).getChildAt(0);
    }

    protected static H5Bridge h5(SDKActivity sdk) {
        return (H5Bridge) shadowOf(sdkWebView(sdk)).getJavascriptInterface("native");
    }
}
