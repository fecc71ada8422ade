package com.mivivan.myapplication;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.mivivan.AppCase;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.mivivan.sdk.Util.SdkUtil;
import com.wskj.chuangshijishen.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Host;
import stubs.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppCase {

    /**
     * With no kept session, login opens SDKActivity on its login page. The page's answer must
     * reach the game, close the SDK screen and store the session.
     */
    @Test
    public void loginOnTheSdkScreenKeepsTheSessionAndAnswersTheGame() throws Exception {
        startApp();
        js.login("onLogin", null);
        Intent intent = nextStarted(activity, SDKActivity.class);
        assertEquals("login", intent.getStringExtra("url"));
        SDKActivity sdk = openSdk(intent);
        assertTrue(shadowOf(sdkWebView(sdk)).getLastLoadedUrl().endsWith("h5sdk/index.html"));

        // Simulates the H5 page reporting success, with status 1 and a new session.
        h5(sdk).loginResult("{\"status\":1,\"data\":{\"session\":\"s9\",\"user_id\":\"u9\",\"nickname\":\"Ann\"}}");
        String script = callback("onLogin");
        // The escaped quotes show the payload is a JSON string embedded as the script's argument,
        // which is why the fields are matched in escaped form.
        assertTrue(script.contains("\\\"user_id\\\":\\\"u9\\\""));
        assertTrue(script.contains("\\\"token\\\":\\\"token-s9\\\""));
        assertTrue(script.contains("\\\"needDot\\\":0"));
        assertTrue(script.contains("\\\"loginTime\\\":"));
        assertTrue(sdk.isFinishing());
        assertEquals("s9", SdkUtil.getSharedPreferencesData("sdkSession"));
        // The game-server login request must carry the session from the page's answer.
        assertEquals("s9", StandInServers.received("/login-server/login").get(0).get("session"));
    }

    /**
     * A session the user-info endpoint accepts logs in without opening the SDK screen. A progress
     * dialog shows during the request and is dismissed afterwards, followed by a welcome message
     * and a toast.
     */
    @Test
    public void quickLoginWithTheKeptSessionWelcomesTheUserBack() throws Exception {
        startApp();
        keepSession("s1", "u1", "Neo");
        js.login("onLogin", null);
        // Idling the main looper runs the posted dialog so its message can be checked before the
        // login finishes.
        shadowOf(Looper.getMainLooper()).idle();
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals("正在登陆中 请稍等", shadowOf(progress).getMessage());

        String script = callback("onLogin");
        assertTrue(script.contains("\\\"user_id\\\":\\\"u1\\\""));
        assertFalse(progress.isShowing());
        assertEquals("欢迎回来 Neo", ((TextView) activity.findViewById(R.id.toastMessage)).getText().toString());
        assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
        assertEquals("s1", SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Both a missing session and one the user-info endpoint does not know fall back to the SDK
     * login screen.
     */
    @Test
    public void noOrRefusedSessionOpensTheSdkLoginScreen() throws Exception {
        startApp();
        js.login("onLogin", null);
        assertEquals("login", nextStarted(activity, SDKActivity.class).getStringExtra("url"));

        SdkUtil.setSharedPreferencesData(activity, "sdkSession", "unknown");
        js.login("onLogin", null);
        assertEquals("login", nextStarted(activity, SDKActivity.class).getStringExtra("url"));
        // Confirms the unknown session was sent for checking rather than skipped.
        assertEquals("unknown", StandInServers.received("/api/v1/user/info").get(0).get("session"));
    }

    @Test
    public void loginBeforeInitInitialisesFirst() throws Exception {
        startApp();
        // Clearing initState after startup makes login run init again before anything else.
        SdkWrap.getInstance().initState = false;
        js.login("onLogin", null);
        // A second init request is the sign that login triggered init.
        Host.waitFor("the second init", () -> StandInServers.received("/api/v1/game/init").size() == 2);
        Host.waitFor("init", () -> SdkWrap.getInstance().initState);
        // No SDK screen has been started by the time init completes.
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void failedSdkLoginIsTriedAgain() throws Exception {
        startApp();
        js.login("onLogin", null);
        SDKActivity sdk = openSdk(nextStarted(activity, SDKActivity.class));
        // An empty result counts as failure, and login is tried again by reopening the login
        // screen.
        h5(sdk).loginResult("");
        assertEquals("login", nextStarted(activity, SDKActivity.class).getStringExtra("url"));
    }

    /**
     * When the game server refuses the login, the player sees a toast starting with 登陆验证失败 and the
     * game receives no callback script.
     */
    @Test
    public void gameServerRefusalIsToldToThePlayer() throws Exception {
        startApp();
        StandInServers.refuseGameServer = true;
        keepSession("s1", "u1", "Neo");
        js.login("onLogin", null);
        Host.waitFor("the refusal", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("登陆验证失败"));
        assertEquals(null, shadowOf(game).getLastEvaluatedJavascript());
    }
}
