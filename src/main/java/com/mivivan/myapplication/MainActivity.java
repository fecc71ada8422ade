/*
 * Hosts the game page in a Crosswalk web view and bridges it to native SDK calls. Once the runtime
 * is ready, it fades in a splash image, sets window flags, reads app info and builds mHandler. A
 * background thread then waits for a network connection before requesting the audit status and
 * game URL. The reply fills Gloable.appinfo, and then webLoadGame gives mHandler to the view,
 * initialises SdkWrap and loads the page with a timestamp appended. Messages sent to mHandler are
 * forwarded to SdkWrap, GWSDK or WebViewUrlProtocol, or answered by evaluating JavaScript, and
 * lifecycle callbacks are forwarded to GWSDK.
 */
package com.mivivan.myapplication;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.webkit.ValueCallback;
import android.widget.ImageView;
import android.widget.Toast;

import com.mivivan.myapplication.KView.WebViewUrlProtocol;
import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.Util.SdkUtil;
import com.wskj.chuangshijishen.R;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkActivity;

public class MainActivity extends XWalkActivity {
    /**
     * Stays null until webLoadGame runs after the audit reply; the lifecycle methods check for
     * null before touching it.
     */
    private GameWebView mWebview;
    /**
     * Built in initHandler before the network-wait thread starts, so it already exists when
     * webLoadGame hands it to the view.
     */
    public Handler mHandler;
    //appInfo回调函数
    public String appInfoCallback = null;
    //启动闪图
    public ImageView flashImage = null;
    //启动闪图结束标记
    public boolean flashScreenEnd = false;
    /**
     * Read by the network-wait loop so the failure toast is posted only until one has been shown;
     * it is set on the UI thread.
     */
    public boolean netDialgIsShow =false;

    /**
     * crosswalk完成准备后的回调
     */
    @Override
    protected void onXWalkReady() {

        GameUtils.log( "onXWalkReady" );
        // The layout must be set first, because runBrightFlashImage and webLoadGame look up their
        // views by id in it.
        setContentView( R.layout.activity_main );//设置内容视图
        runBrightFlashImage();//启动图开始动画
        appInit();//设置活动属性
        initHandler();//初始化Handler
        // Runs off the UI thread because it sleeps. It polls connectivity once a second and keeps
        // looping until a connection is seen.
        new Thread( new Runnable() {
            @Override
            public void run() {
                while (true){
                    if (GameUtils.isNetworkConnected( MainActivity.this ) ){
                        break;
                    }
                    if (netDialgIsShow == false){
                        runOnUiThread( new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText( MainActivity.this, "网络链接失败！", Toast.LENGTH_LONG ).show();
                                netDialgIsShow = true;
                            }
                        } );
                    }
                    try {
                        Thread.sleep( 1000 );
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
                // Reached only after a connection is detected, so the audit request is never sent
                // while offline.
                requestAuditInfo();
            }
        } ).start();
    }

    /**
     * 设置window属性,常显不自动休眠
     * 活动属性初始化
     */
    private void appInit() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );
        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN |
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE );
        // Runs before the audit request, which reads APP_ID from Gloable.appinfo.
        GameUtils.readAppInfo( this );
    }


    /**
     * 初始化Handler
     * hanlder 接收从H5发送过来的信息，做出对应的处理
     * 回调也通过此handler
     */
    public void initHandler() {
        // Built without a Looper argument, so it uses the looper of the thread that calls
        // initHandler. Each case reads its arguments from the message Bundle.
        mHandler = new Handler( new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                int what = msg.what;
                switch (what) {
                    // In the cases below, the "callback" string is the name of a page JavaScript
                    // function that native code later calls with the result.
                    case Gloable.FUN_LOGIN:
                        // 1、调用渠道登录 2、调用游戏平台token认证 3、回调给游戏,完成
                        String loginCallback = msg.getData().getString( "callback" );//获取login函数回调的方法名
                        SdkWrap.getInstance().login( loginCallback );
                        break;
                    case Gloable.FUN_LOGOUT://注销
                        GWSDK.getInstance().logout();
                        break;
                    case Gloable.FUN_SWITCHACCOUNT: {  // 切换账号
                        String switchAccountCallback = msg.getData().getString( "callback" );//获取switch函数回调的方法名
                        SdkWrap.getInstance().switchAccount( switchAccountCallback );

                        break;
                    }
                    case Gloable.FUN_PAY: {  //1.调用支付  2.从e代码获取支付订单  3.渠道充值
                        String payCallback = msg.getData().getString( "callback" );//获取pay函数回调的方法名
                        // When "info" is missing, getCharSequence returns an empty string, which
                        // pay's JSON parse rejects; pay then only logs the error.
                        SdkWrap.getInstance().pay( payCallback, msg.getData().getCharSequence( "info", "" ).toString() );//pay函数参数传递过来的json字符串

                        break;
                    }

                    case Gloable.FUN_UPROLEINFO://发送游戏角色等级信息
                        SdkWrap.getInstance().roleInfo( msg.getData().getCharSequence( "info", "" ).toString() );
                        break;
                    case Gloable.FUN_SPLASHFINISH://关闭启动画面

                        GameUtils.log("CLOSE SPLASHFINISH!");
                        // runBlackFlashImage checks flashScreenEnd, so repeated splash-finish
                        // messages fade the image out at most once.
                        runBlackFlashImage();//启动画面消失动画
                        break;
                    case Gloable.FUN_APPINFO://获取app信息

                        appInfoCallback = msg.getData().getString( "callback" );//获取appinfo函数回调的方法名
                        String info = msg.getData().getString( "info" );//appinfo函数参数传递过来的json字符串
                        Log.e("CSJS", "H5--CALL-->FUN_APPINFO 传来的参数："+info);

                        String packageId = null;
                        // packageId is stored in appinfo, where requestCpid and loginVerify read
                        // it later. If info is not JSON or lacks the key, the earlier appinfo
                        // value stays.
                        try {
                            JSONObject jsonObject = new JSONObject(info);
                            packageId = jsonObject.getString("packageId");
                            Gloable.appinfo.put("packageId",packageId);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //准备appinfo接口返回参数
                        JSONObject toH5Obj = new JSONObject();
                        try {
                            // IOSAudit comes from requestAuditInfo; if that reply had no status,
                            // whatever appinfo already held is returned.
                            toH5Obj.put("packageId",Gloable.appinfo.get("packageId"));
                            toH5Obj.put("IOSAudit",Gloable.appinfo.get("IOSAudit"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // JSONObject.quote turns the JSON into a JavaScript string literal. For
                        // callback "onInfo" and {"packageId":"7"}, this gives
                        // javascript:onInfo("{\"packageId\":\"7\"}"), so the page receives a
                        // string to parse.
                        String callJavascriptStr = "javascript:" + appInfoCallback + "(" + JSONObject.quote( toH5Obj.toString() ) + ")";
                        GameUtils.log("appinfo 回调游戏 callJavascriptStr:" + callJavascriptStr);
                        sendMessageToJS( callJavascriptStr );
                        break;
                    case Gloable.FUN_BASE_URL://设置资源路径
                        String newUrl = msg.getData().getString( "info" );
                        WebViewUrlProtocol.setBaseUrl( newUrl );
                        break;
                    case Gloable.FUN_FILE_CFG://设置最新配置列表
                        String newConfig = msg.getData().getString( "info" );
                        WebViewUrlProtocol.setupNewFileCfg( newConfig );
                        break;
                    case Gloable.FUN_CLEAR_LRES://清理资源缓存
                        WebViewUrlProtocol.clearLResCache();
                        break;
                    default:

                        break;
                }
                // Returning false means the message is not marked handled, so the Handler's own
                // handleMessage also runs; here it has no override.
                return false;
            }
        } );
    }

    /**
     * 请求IOS审核状态
     */
    private void requestAuditInfo() {
        final TreeMap<String, String> data = new TreeMap<String, String>();
        data.put( Gloable.APP_ID, Gloable.appinfo.get( Gloable.APP_ID ) );
        data.put( "version", GameUtils.getLocalVersion(this) );
        new AsyncTask<Object, Object, String>() {
            // Passed to sendPost as the number of network attempts.
            int count = 3;//访问网络次数

            @Override
            protected String doInBackground(Object[] objects) {
                return GameUtils.sendPost( "https://h5.portal.example/api/game/audit", data, count, "form" );
            }

            @Override
            protected void onPostExecute(String result) {
                GameUtils.log( "result requestAuditInfo:",result );
                String gameUrl = "";
                try {
                    // A null result becomes "", which JSONObject rejects, so the code falls
                    // through to the default address.
                    JSONObject jsonStr = new JSONObject( result == null ? "" : result );
                    int auditStatus = jsonStr.getInt( "status" );
                    // IOSAudit is stored before "url" is read, so a reply that has a status but no
                    // url still records the audit state.
                    Gloable.appinfo.put( "IOSAudit", String.valueOf( auditStatus ) );
                    gameUrl = jsonStr.getString( "url" );
                } catch (JSONException e) {
                    // 审核请求失败或应答不全时，仍用默认地址加载游戏
                    e.printStackTrace();
                }
                // gameUrl is empty when the request failed, the reply was not JSON, a field was
                // missing or the server sent an empty url.
                if (gameUrl.isEmpty() ) {
                    gameUrl = "https://game.studio.example/game/android/";//默认地址
                }
                Gloable.appinfo.put( Gloable.LOAD_URL, gameUrl );
                // Loading starts only here, after the audit reply has set LOAD_URL, because
                // webLoadGame reads that key.
                webLoadGame();
            }
        }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
    }

    /**
     * 这个函数用于加载启动页
     * 执行以下操作：
     * 给mWebview设置handler
     * SDK初始化
     * 准备base_url,并存入Gloable中的appinfo
     * 加载启动页
     */
    private void webLoadGame() {
        //游戏显示webView
        mWebview = findViewById( R.id.gameMasterView );
        // The handler is attached before the page loads, so page messages reach the cases in
        // initHandler.
        mWebview.setHandler( mHandler );

        // SdkWrap keeps this view and evaluates its login callbacks on it.
        SdkWrap.getInstance().initSDK(this, mWebview );//初始化相关参数，如：Xwalk

        //设置资源基本路径
        String load_url = Gloable.appinfo.get( Gloable.LOAD_URL );
        try {
            URL url = new URL(load_url);
            // Only the protocol and host are kept, so any port or path in the load URL is dropped
            // from base_url.
            String baseurl = url.getProtocol() + "://" + url.getHost();
            SdkUtil.LogInfo( "baseUrl:" + baseurl);
            Gloable.appinfo.put( "base_url", baseurl );
        }catch( MalformedURLException e){
            e.printStackTrace();
        }

        StringBuffer gameUrl = new StringBuffer( load_url );//加载启动图页面地址
        //生成时间戳
        gameUrl.append(load_url.contains("?") ? "&" : "?").append(System.currentTimeMillis());
        mWebview.loadUrl( gameUrl.toString() );
    }

    /**
     * 执行js方法的工具方法
     */
    private void sendMessageToJS(final String callJsStr) {

        // Expects mWebview to be set by webLoadGame; the result callback only logs the script that
        // ran.
        mWebview.evaluateJavascript( callJsStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                GameUtils.log( "成功执行了:" + callJsStr );
            }
        } );
    }

    /**
     * 启动图淡入
     */
    private void runBrightFlashImage() {
        flashImage = findViewById( R.id.flashImage );
        // Fades from transparent to opaque over 300 ms; setFillAfter keeps the image opaque once
        // the animation ends.
        AlphaAnimation animation = new AlphaAnimation( 0.0f, 1.0f );
        animation.setDuration( 300 );
        animation.setFillAfter( true );
        animation.setAnimationListener( new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        } );
        flashImage.startAnimation( animation );

    }

    /**
     * 启动图淡出并隐藏
     */
    private void runBlackFlashImage() {

        // Posts to the UI thread so the view work is safe whichever thread calls this.
        runOnUiThread( new Runnable() {
            @Override
            public void run() {
                final ImageView flashImage = findViewById( R.id.flashImage );
                // The null check covers a missing view, and flashScreenEnd makes the fade-out
                // start only once.
                if (flashImage != null && !flashScreenEnd ) {
                    AlphaAnimation animation = new AlphaAnimation( 1.0f, 0.0f );
                    animation.setDuration( 500 );
                    animation.setFillAfter( true );
                    animation.setAnimationListener( new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                            // Hidden only after the 500 ms fade, so it stops covering the game
                            // view.
                            flashImage.setVisibility( View.GONE );
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    } );
                    flashImage.startAnimation( animation );
                    // Set as soon as the fade starts, not when it ends, so a second request during
                    // the fade is ignored.
                    flashScreenEnd = true;
                }
            }
        } );
    }

    /**
     * 以下为为Activity组件声明周期执行相应的方法
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate( savedInstanceState );
        GWSDK.getInstance().onCreate( this );
        // Gives WebViewUrlProtocol this activity as its context for the static calls made from the
        // handler cases.
        WebViewUrlProtocol.setContext( this );

    }

    @Override
    protected void onStart() {
        super.onStart();
        GWSDK.getInstance().onStart();
    }

    @Override
    protected void onPause() {
        GWSDK.getInstance().onPause();
        if (mWebview != null) {
            // While an SDK screen is expected (sdkIsShow), the web view keeps running when the
            // activity goes to the background; otherwise its timers and rendering are paused.
            if (SdkWrap.sdkIsShow == false) {
                mWebview.pauseTimers();//停止所有布局步骤解析,和js执行
                mWebview.onHide();
            }
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GWSDK.getInstance().onResume();
        if (mWebview != null) {
            // Mirrors onPause: the view is resumed only if it was paused, that is, when no SDK
            // screen was showing.
            if (SdkWrap.sdkIsShow == false) {
                mWebview.resumeTimers();//重启已经暂停的所有布局步骤, 和JavaScript执行
                mWebview.onShow();
            }
        }
    }

    @Override
    protected void onStop() {

        GWSDK.getInstance().onStop();
        super.onStop();

    }

    @Override
    protected void onDestroy() {

        GameUtils.log("MainActivity.java onDestroy");
        GWSDK.getInstance().onDestroy();

        // mWebview is null if the audit reply never arrived.
        if (mWebview != null) {
            mWebview.onDestroy();
        }
        super.onDestroy();
    }

    @Override
    protected void onRestart() {

        super.onRestart();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged( newConfig );
    }

    /**
     * Activity回调处理方法
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult( requestCode, resultCode, data );
        GWSDK.getInstance().onActivityResult( requestCode, resultCode, data );
    }

    /**
     * 退出游戏选项
     */
    @Override
    public void onBackPressed() {

        AlertDialog.Builder builder = new AlertDialog.Builder( this );
        builder.setTitle( "退出" );
        builder.setMessage( "是否退出游戏？" );
        builder.setPositiveButton( "确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                MainActivity.this.finish();
                dialog.dismiss();
                // After finish and dismiss, System.exit(0) ends the whole process, including the
                // SDK and any background threads.
                System.exit( 0 );
            }
        } );
        builder.setNegativeButton( "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        } );
        AlertDialog dialog = builder.create();
        // Touching outside does not dismiss the dialog, so the user must choose a button.
        dialog.setCanceledOnTouchOutside( false );
        dialog.show();

    }


}
