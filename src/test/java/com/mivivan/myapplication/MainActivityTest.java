/*
 * Robolectric tests of the main activity as Android starts it: the audit request and choice of
 * game URL, an offline start, the splash, JS bridge calls for app info, logout and account switch,
 * the back dialog, pause handling, and the resource cache served through the game view's client.
 * Each test starts from AppCase's reset static state and waits on conditions with Host.waitFor
 * rather than assuming the app's work is done when a call returns.
 */
package com.mivivan.myapplication;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.webkit.WebResourceResponse;
import android.widget.ImageView;

import com.mivivan.AppCase;
import com.mivivan.sdk.SDKActivity;
import com.mivivan.sdk.SDKGlobal;
import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.wskj.chuangshijishen.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import stubs.Host;
import stubs.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainActivityTest extends AppCase {

    /**
     * With audit status 1, start shows a fading gradient splash, loads the audit's game URL and
     * records the app info the audit answer carries.
     */
    @Test
    public void startShowsSplashAndLoadsTheAuditsGameUrl() throws Exception {
        StandInServers.auditStatus = 1;
        startApp();

        ImageView splash = activity.findViewById(R.id.flashImage);
        assertTrue(splash.getDrawable() instanceof GradientDrawable);
        assertTrue(splash.getAnimation() instanceof AlphaAnimation);
        assertTrue(activity.findViewById(R.id.gameMasterView) instanceof GameWebView);
        // \Q...\E matches the URL and its ? literally, followed by one or more digits.
        assertTrue(shadowOf(game).getLastLoadedUrl().matches("\\Q" + GAME_URL + "?\\E\\d+"));
        assertEquals("1", Gloable.appinfo.get(Gloable.IOS_AUDIT));
        assertEquals("https://game.studio.example", Gloable.appinfo.get(Gloable.BASEURL));
        assertEquals("local-app-key", Gloable.appinfo.get(Gloable.APP_KEY));
        // The audit request must send the app id.
        assertEquals("1001", StandInServers.received("/api/game/audit").get(0).get("app_id"));
        assertTrue(SdkWrap.getInstance().initState);
    }

    /**
     * Starting offline shows a toast and sends no audit. When the network returns, the start
     * continues, and an empty game URL falls back to the default.
     */
    @Test
    public void startWaitsForTheNetworkAndFallsBackToTheDefaultGameUrl() throws Exception {
        StandInServers.gameUrl = "";
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.waitFor("the offline toast", () -> "网络链接失败！".equals(ShadowToast.getTextOfLatestToast()));
        // Waiting 1.5 seconds before the check shows that no audit request goes out while offline,
        // not merely that none has gone out yet.
        Thread.sleep(1500);
        assertTrue(StandInServers.received("/api/game/audit").isEmpty());

        // Restores the network info saved earlier so the app can proceed.
        shadowOf(cm).setActiveNetworkInfo(online);
        game = Host.webView(activity.findViewById(R.id.gameMasterView));
        Host.waitFor("the default game URL", () -> shadowOf(game).getLastLoadedUrl() != null);
        assertTrue(shadowOf(game).getLastLoadedUrl().startsWith("https://game.studio.example/game/android/?"));
    }

    /**
     * An audit answer with a null game URL loads the default URL, as an empty one does.
     */
    @Test
    public void auditAnswerWithoutAGameUrlLoadsTheDefault() throws Exception {
        StandInServers.gameUrl = null;
        startApp();
        assertTrue(shadowOf(game).getLastLoadedUrl().startsWith("https://game.studio.example/game/android/?"));
    }

    /**
     * splashFinish hides the splash once its fade ends and marks the splash as finished.
     */
    @Test
    public void splashFinishFadesTheSplashOutAndHidesIt() throws Exception {
        startApp();
        js.splashFinish("cb", null);
        ImageView splash = activity.findViewById(R.id.flashImage);
        Host.waitFor("the splash hidden", () -> splash.getVisibility() == View.GONE);
        assertTrue(activity.flashScreenEnd);
    }

    /**
     * appinfo stores the packageId it is given and answers with it together with the audit state
     * as a string.
     */
    @Test
    public void appinfoKeepsThePackageIdAndAnswersWithItAndTheAuditState() throws Exception {
        StandInServers.auditStatus = 1;
        startApp();
        js.appinfo("onAppInfo", "{\"packageId\":\"p7\"}");
        String script = callback("onAppInfo");
        assertEquals("p7", Gloable.appinfo.get(Gloable.PACKAGE_ID));
        assertTrue(script.contains("\\\"packageId\\\":\\\"p7\\\""));
        assertTrue(script.contains("\\\"IOSAudit\\\":\\\"1\\\""));
    }

    /**
     * Both logout and switchAccount leave userInfo empty and loginStatus false; switchAccount also
     * opens the login screen.
     */
    @Test
    public void logoutAndSwitchAccountClearTheSdkUser() throws Exception {
        startApp();
        quickLogin("s1", "u1", "Neo");
        assertTrue(SDKGlobal.loginStatus);
        js.logout("cb", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(SDKGlobal.userInfo.isEmpty());
        assertFalse(SDKGlobal.loginStatus);

        // Logs in again so switchAccount has a user to clear.
        js.login("onLogin", null);
        Host.waitFor("the second login", () -> SDKGlobal.loginStatus);
        js.switchAccount("onSwitch", null);
        assertEquals("login", nextStarted(activity, SDKActivity.class).getStringExtra("url"));
        assertTrue(SDKGlobal.userInfo.isEmpty());
        assertFalse(SDKGlobal.loginStatus);
    }

    @Test
    public void backAsksBeforeLeavingTheGame() throws Exception {
        startApp();
        activity.onBackPressed();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("是否退出游戏？", shadowOf(dialog).getMessage());
        // The negative button dismisses the dialog and leaves the game running.
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        assertFalse(activity.isFinishing());
    }

    /**
     * While the SDK screen is up the game view is not paused; otherwise it is paused and then
     * resumed. The analytics pause event is recorded for both pauses, including the one while the
     * SDK screen was up.
     */
    @Test
    public void pausePausesTheGameViewUnlessTheSdkScreenIsUp() throws Exception {
        startApp();
        SdkWrap.sdkIsShow = true;
        app.pause();
        assertFalse(shadowOf(game).wasOnPauseCalled());
        SdkWrap.sdkIsShow = false;
        app.resume().pause();
        assertTrue(shadowOf(game).wasOnPauseCalled());
        app.resume();
        assertTrue(shadowOf(game).wasOnResumeCalled());
        assertEquals(2, TeaAgent.events.stream().filter("onPause"::equals).count());
    }

    /**
     * Walks the cache through its states: the first request downloads, a repeat is served from
     * cache, an unlisted file goes to the view, a changed MD5 forces a new download, and
     * clearLResCache removes the cached file.
     */
    @Test
    public void resourceCacheServesListedFilesFromTheCacheWhileTheirMd5Matches() throws Exception {
        startApp();
        byte[] v1 = "v1".getBytes(), v2 = "v2".getBytes();
        StandInServers.files.put("/res/img/a.png", v1);
        // Sets baseUrl so that img/a.png below is the path looked up in the table.
        js.urlBase("cb", "https://cdn.studio.example/res/");
        js.md5Cfg("cb", "{\"img/a.png\":\"" + SdkUtil.md5(v1) + "\"}");
        String url = "https://cdn.studio.example/res/img/a.png?v=3";

        // The first load downloads and caches the file; the second comes from cache, so the server
        // sees only one request.
        assertEquals("v1", load(url));
        assertEquals("v1", load(url));
        assertEquals(1, StandInServers.received("/res/img/a.png").size());
        // other.js is under baseUrl but not in the table, so the client returns null and the view
        // loads it.
        assertNull(shadowOf(game).getWebViewClient().shouldInterceptRequest(game, "https://cdn.studio.example/res/other.js"));

        // Changing the file and its listed MD5 makes the cached copy mismatch, which forces a
        // second download.
        StandInServers.files.put("/res/img/a.png", v2);
        js.md5Cfg("cb", "{\"img/a.png\":\"" + SdkUtil.md5(v2) + "\"}");
        assertEquals("v2", load(url));
        assertEquals(2, StandInServers.received("/res/img/a.png").size());

        // The cache lives under files/lres, and the file keeps the path taken from the URL.
        File cached = new File(activity.getFilesDir(), "lres/img/a.png");
        assertTrue(cached.exists());
        js.clearLResCache("cb");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(cached.exists());
    }

    /**
     * Idles the main looper so bridge calls made earlier have taken effect, then asks the game
     * view's client directly and returns the body as text. A null response would throw, so it is
     * only used for listed URLs.
     */
    private String load(String url) throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        WebResourceResponse response = shadowOf(game).getWebViewClient().shouldInterceptRequest(game, url);
        return new String(response.getData().readAllBytes());
    }
}
