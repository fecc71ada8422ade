/*
 * Checks the SDK layer against StandInServers and the events TeaAgent records. Init unpacks the
 * bundled H5 SDK into the files dir, fills SDKGlobal.initInfo, uploads the device and configures
 * statistics. Further tests cover updates of the H5 SDK and of the app, the version and sign
 * rules, role reports, the bridge methods the SDK page calls, and how the SDK screen's
 * WebViewClient routes links. Most tests first call startApp, and often quickLogin, from AppCase.
 * They then read what the servers received, what TeaAgent recorded and which toasts, dialogs and
 * activities followed.
 */
package com.mivivan.sdk;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.mivivan.AppCase;
import com.mivivan.myapplication.SdkWrap;
import com.mivivan.sdk.Datastatistic.Toutiao;
import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.mivivan.sdk.Util.SdkUtil;
import com.ss.android.common.applog.TeaAgent;
import com.wskj.chuangshijishen.R;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import stubs.Host;
import stubs.StandInServers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SdkTest extends AppCase {

    @Test
    public void initUnpacksTheBundledSdkFillsInitInfoAndStartsTheStatistics() throws Exception {
        StandInServers.initData.put("update_version", "1.0.0");
        // float_bar is given as the number 1 and is expected back in initInfo as the string "1".
        StandInServers.initData.put("float_bar", 1);
        // The promote value is put into the app's manifest meta-data through Robolectric's package
        // manager before startApp, so the init request is expected to carry it as "20".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.wskj.chuangshijishen").applicationInfo.metaData.putInt("promote", 20);
        startApp();
        assertTrue(new File(activity.getFilesDir(), "h5sdk/index.html").isFile());
        assertEquals("1.0.0", SDKGlobal.initInfo.get(SDKGlobal.UPDATE_VERSION));
        assertEquals("1001", SDKGlobal.initInfo.get(SDKGlobal.APP_ID));
        assertEquals("1", SDKGlobal.initInfo.get(SDKGlobal.FLOAT_BAR));
        assertEquals("20", StandInServers.received("/api/v1/game/init").get(0).get("promote"));
        Host.waitFor("the device upload", () -> !StandInServers.received("/api/v1/game/device").isEmpty());
        Map<String, String> device = StandInServers.received("/api/v1/game/device").get(0);
        assertEquals(SdkUtil.getUuid(activity), device.get("uuid"));
        // 32 characters is the length of an MD5 digest in hex: 128 bits at 4 bits per digit.
        assertEquals(32, device.get("sign").length());
        assertEquals("chuangshijishen", TeaAgent.config.appName);
        assertEquals("official", TeaAgent.config.channel);
        assertEquals(100001, TeaAgent.config.aid);
    }

    @Test
    public void newerH5SdkIsDownloadedUnpackedAndRecorded() throws Exception {
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // Closing the ZipOutputStream in the try-with-resources writes the archive's central
        // directory; reading zip.toByteArray() before that would give an incomplete archive.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            out.putNextEntry(new ZipEntry("h5sdk/index.html"));
            out.write("v2".getBytes());
        }
        // The key matches the path of the sdk_url set below.
        StandInServers.files.put("/sdk/h5sdk-2.zip", zip.toByteArray());
        StandInServers.initData.put("sdk_version", "1.2");
        StandInServers.initData.put("sdk_url", "https://dl.studio.example/sdk/h5sdk-2.zip");
        startApp();
        File index = new File(activity.getFilesDir(), "h5sdk/index.html");
        // checkUpate(activity, "1.2") turns false once 1.2 is the recorded H5 SDK version (see
        // versionRulesAndTheRequestSign), so this waits for the new version to be recorded. The
        // index file then holds the archive's v2 instead of the bundled page.
        Host.waitFor("the new SDK", () -> !SdkUtil.checkUpate(activity, "1.2"));
        assertEquals("v2", new String(Files.readAllBytes(index.toPath())));
    }

    @Test
    public void refusedInitLeavesTheSdkUninitialised() throws Exception {
        // An init answer with status 0 must leave the init flags of both SdkWrap and GWSDK false,
        // and the raw answer is expected in a toast.
        StandInServers.initStatus = 0;
        startApp();
        assertFalse(SdkWrap.getInstance().initState);
        assertFalse(GWSDK.initState);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("\"status\":0"));
    }

    @Test
    public void versionRulesAndTheRequestSign() {
        Context context = RuntimeEnvironment.getApplication();
        // the app's version 1.0.0 against the server's
        assertFalse(AppUpdate.checkUpate(context, "0.9.9"));
        assertFalse(AppUpdate.checkUpate(context, "1.0.0"));
        assertTrue(AppUpdate.checkUpate(context, "1.0.1"));
        assertTrue(AppUpdate.checkUpate(context, "2.0.0"));
        // These cases expect a version to count as newer only in the app's three-number form: 1.1,
        // the empty string and 1.0.1-rc are all refused.
        assertFalse(AppUpdate.checkUpate(context, "1.1"));
        assertFalse(AppUpdate.checkUpate(context, ""));
        assertFalse(AppUpdate.checkUpate(context, "1.0.1-rc"));
        // the H5 SDK: nothing recorded yet, then against the recorded version
        assertTrue(SdkUtil.checkUpate(context, "1"));
        assertFalse(SdkUtil.checkUpate(context, ""));
        SdkUtil.setSharedPreferencesData(context, SdkUtil.H5SDK_VERSION, "1.2");
        // With 1.2 recorded, 1.10 counts as newer, so the parts are compared as numbers (10 > 2).
        // Compared as text or as a decimal, 1.10 would come before 1.2.
        assertTrue(SdkUtil.checkUpate(context, "1.10"));
        assertFalse(SdkUtil.checkUpate(context, "1.2"));
        // 1.1.9 is older than 1.2, and the suffixed 1.3-beta is refused as well.
        assertFalse(SdkUtil.checkUpate(context, "1.1.9"));
        assertFalse(SdkUtil.checkUpate(context, "1.3-beta"));
        // the sign: MD5 of the parameters in key order, then the app key; no value, no part
        TreeMap<String, String> params = new TreeMap<>();
        params.put("time", "1700000000");
        params.put("app_id", "1001");
        params.put("session", null);
        assertEquals("42e91f2fc440fcc9b6d4b270b8b06bed", SdkUtil.generateMd5(params, "local-app-key"));
    }

    @Test
    public void purchaseWithADecimalAmountIsNotCounted() {
        // EventUtils.setPurchase takes the amount as an int, and a pay_amount written as 6.00 is
        // expected to give no purchase event at all.
        new Toutiao().statistic(RuntimeEnvironment.getApplication(), "{\"product_id\":\"p60\",\"product_name\":\"60钻石\","
                + "\"pay_channel\":\"standin\",\"currency\":\"CNY\",\"pay_status\":\"1\",\"product_num\":\"1\",\"pay_amount\":\"6.00\"}");
        assertTrue(TeaAgent.events.isEmpty());
    }

    @Test
    public void newerAppVersionIsDownloadedAndInstalled() throws Exception {
        // 1.0.1 is newer than the app's 1.0.0 under the rules in versionRulesAndTheRequestSign, so
        // the update question is expected.
        StandInServers.initData.put("update_version", "1.0.1");
        StandInServers.initData.put("update_url", "https://dl.studio.example/apk/game-1.0.1.apk");
        startApp();
        js.login("onLogin", null);
        // Idling runs what is queued on the main looper, after which the update question is the
        // latest alert dialog.
        shadowOf(Looper.getMainLooper()).idle();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("发现新版本，是否立即更新？", shadowOf(ask).getMessage());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("正在下载，请稍后！", shadowOf((ProgressDialog) ShadowDialog.getLatestDialog()).getMessage());
        // Taking the positive answer both shows a progress dialog and opens the system's downloads
        // list.
        assertEquals(DownloadManager.ACTION_VIEW_DOWNLOADS, shadowOf(activity).getNextStartedActivity().getAction());

        DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        // DownloadApkReceiver.enqueue holds the id of the enqueued download, which finds its
        // request in the shadow DownloadManager.
        DownloadManager.Request request = ((ShadowDownloadManager) Shadow.extract(dm)).getRequest(DownloadApkReceiver.enqueue);
        ShadowDownloadManager.ShadowRequest shadowRequest = Shadow.extract(request);
        assertEquals("https://dl.studio.example/apk/game-1.0.1.apk", shadowRequest.getUri().toString());
        shadowRequest.setStatus(DownloadManager.STATUS_SUCCESSFUL);
        SecurityManager none = System.getSecurityManager();
        // If the completion path calls System.exit, checkExit turns the call into a
        // SecurityException so the test JVM keeps running. The empty checkPermission lets every
        // other check pass, including installing this manager.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, DownloadApkReceiver.enqueue));
            shadowOf(Looper.getMainLooper()).idle();
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            // Restoring the previous manager in finally keeps the exit trap from reaching later
            // tests.
            System.setSecurityManager(none);
        }
        // The install is expected as an APK-typed intent on the downloaded file's path, with the
        // game activity finishing.
        Intent install = shadowOf(activity).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().getPath().endsWith("game-1.0.1.apk"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void roleReportsArePostedSignedAndCounted() throws Exception {
        startApp();
        quickLogin("s1", "u1", "Neo");
        String role = "{\"state\":%d,\"server_id\":3,\"role_sex\":1,\"role_level\":12,\"role_vip\":2,"
                + "\"server_name\":\"S3\",\"role_id\":\"r1\",\"role_name\":\"Rin\"}";
        // States 1, 2 and 3 are each sent once, and the wait below expects exactly one post at
        // each of the info, register and login endpoints.
        js.upRoleInfo("cb", String.format(role, 1));
        js.upRoleInfo("cb", String.format(role, 2));
        js.upRoleInfo("cb", String.format(role, 3));
        Host.waitFor("three reports", () -> StandInServers.received("/api/v1/receive/role/info").size() == 1
                && StandInServers.received("/api/v1/receive/role/register").size() == 1
                && StandInServers.received("/api/v1/receive/role/login").size() == 1);
        Map<String, String> info = StandInServers.received("/api/v1/receive/role/info").get(0);
        assertEquals("12", info.get("role_level"));
        // The report carries the session s1 that quickLogin set up, and a 32-character MD5 sign.
        assertEquals("s1", info.get("session"));
        assertEquals(32, info.get("sign").length());
        assertEquals("r1", StandInServers.received("/api/v1/receive/role/register").get(0).get("role_id"));
        // The reported level also reaches the statistics, through EventUtils.setUpdateLevel, as
        // "level 12".
        assertTrue(TeaAgent.events.contains("level 12"));
    }

    @Test
    public void sdkPageBridgeAnswersThePage() throws Exception {
        startApp();
        quickLogin("s1", "u1", "Neo");
        js.switchAccount("cb", null);
        SDKActivity sdk = openSdk(nextStarted(activity, SDKActivity.class));
        H5Bridge h5 = h5(sdk);
        assertEquals("1001", new JSONObject(h5.htmlInit()).getString("app_id"));
        assertEquals("{}", h5.getLoginInfo());
        // A result of "1" is expected to become a successful register by method account, through
        // EventUtils.setRegister.
        h5.accountRegisterResult("ann", "account", "1");
        assertTrue(TeaAgent.events.contains("register account true"));
        byte[] bg = Files.readAllBytes(new File("src/main/assets/h5bg.jpg").toPath());
        String dataUrl = h5.getBgBase64();
        assertTrue(dataUrl.startsWith("data:image/jpeg;base64,"));
        // The prefix data:image/jpeg;base64, is 23 characters (5 + 10 + 1 + 6 + 1), so
        // substring(23) leaves just the Base64 body. That body must decode to exactly the asset's
        // byte count.
        assertEquals(bg.length, Base64.decode(dataUrl.substring(23), Base64.DEFAULT).length);
        JSONObject device = new JSONObject(h5.device());
        assertEquals("1.0.0", device.getString("app_version"));
        assertEquals(SdkUtil.getUuid(activity), device.getString("uuid"));
        // screen must be two whole numbers joined by *, for example 480*800.
        assertTrue(device.getString("screen").matches("\\d+\\*\\d+"));
    }

    @Test
    public void sdkScreenFollowsItsLinksShowsLoadingAndSwallowsBack() throws Exception {
        startApp();
        js.login("onLogin", null);
        SDKActivity sdk = openSdk(nextStarted(activity, SDKActivity.class));
        WebView web = sdkWebView(sdk);
        WebViewClient client = shadowOf(web).getWebViewClient();
        View loading = sdk.findViewById(R.id.gw_loading);

        // Each page event is followed by idling the main looper, so any work posted there has run
        // before the loading view is read.
        client.onPageStarted(web, "file:///x", null);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, loading.getVisibility());
        client.onPageFinished(web, "file:///x");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, loading.getVisibility());

        client.shouldOverrideUrlLoading(web, "https://h5.sdkhost.example/gwfile/data/page.html");
        assertEquals("file:///data/page.html", shadowOf(web).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(web, "local://pay");
        assertTrue(shadowOf(web).getLastLoadedUrl().matches("file://.*/h5sdk/index.html\\?[0-9.E-]+#pay"));
        client.shouldOverrideUrlLoading(web, "https://pay.example/cashier");
        assertEquals("https://pay.example/cashier", shadowOf(web).getLastLoadedUrl());
        // An outside page is loaded as given and does not get the native bridge. The bridge
        // appears only after a link back on the SDK host, and later outside and local links leave
        // it in place.
        assertNull(shadowOf(web).getJavascriptInterface("native"));
        client.shouldOverrideUrlLoading(web, "https://h5.sdkhost.example/pay/done");
        assertNotNull(shadowOf(web).getJavascriptInterface("native"));
        client.shouldOverrideUrlLoading(web, "https://pay.example/cashier");
        client.shouldOverrideUrlLoading(web, "local://login");
        assertNotNull(shadowOf(web).getJavascriptInterface("native"));

        // With checkActivities(true), Robolectric's startActivity throws ActivityNotFoundException
        // when nothing can handle the intent, so the alipays and weixin scheme links fall back to
        // their install-first toasts.
        shadowOf(activity.getApplication()).checkActivities(true);
        client.shouldOverrideUrlLoading(web, "alipays://platformapi/startapp");
        assertEquals("请先安装支付宝客户端", ShadowToast.getTextOfLatestToast());
        client.shouldOverrideUrlLoading(web, "weixin://wap/pay?prepayid=1");
        assertEquals("请先安装微信客户端！", ShadowToast.getTextOfLatestToast());

        // Back is consumed: onKeyDown returns true and the SDK screen does not finish.
        assertTrue(sdk.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(sdk.isFinishing());
    }
}
