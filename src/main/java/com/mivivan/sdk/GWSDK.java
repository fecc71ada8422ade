/*
 * Acts as the single entry point a game uses to start the SDK, log users in, take payments and
 * report role events. Each of these is a signed POST to a backend, and each event is also passed
 * to every registered statistics channel. The host must call onCreate first, because that stores
 * the context every later call uses. Next comes initialize, which fills SDKGlobal.appInfo and
 * sends the init request; only a successful reply sets initState and fills SDKGlobal.initInfo.
 * login and reqeustPay need initState, and both may open SDKActivity for the web login or payment
 * page. State is shared through the static SDKGlobal maps, and results reach the game only through
 * the ISDKListener stored by initialize.
 */
package com.mivivan.sdk;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mivivan.sdk.Datastatistic.DataType;
import com.mivivan.sdk.Datastatistic.IDataStatistic;
import com.mivivan.sdk.Listener.ISDKListener;
import com.mivivan.sdk.Util.DownloadApkReceiver;
import com.mivivan.sdk.Util.DownloadSdkTask;
import com.mivivan.sdk.Util.ProgressDialog;
import com.mivivan.sdk.Util.SdkUtil;
import com.mivivan.sdk.Util.UnZipAssets;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The result codes below are the first argument of the ISDKListener callbacks; the second argument
 * is a readable message.
 */
public class GWSDK {
    // 返回值，登陆失败
    public static final int LOGIN_FAIL = 10002;
    // 返回值，登陆成功
    public static final int LOGIN_SUCCESS = 10003;
    // 返回值，初始化失败
    public static final int INIT_FAIL = 10004;
    // 返回值，初始化成功
    public static final int INIT_SUCCESS = 10005;
    // 返回值，支付失败
    public static final int PAY_FAIL = 10006;
    // 返回值，支付成功
    public static final int PAY_SUCCESS = 10007;
    // 返回值，CPID申请失败
    public static final int CPID_FAIL = 10008;
    // 返回值，CPID申请成功
    public static final int CPID_SUCCESS = 10009;

    public static final int REGISTER_ACCOUNT = 10010;

    /**
     * Starts false and becomes true only in sdkInit's onPostExecute when the server replies with
     * status 1; login and reqeustPay refuse to work until then.
     */
    public static boolean initState = false;

    /**
     * 单例模式
     *
     */
    private static GWSDK instance = null;

    /**
     * Holds the prompt view most recently inflated by pushPromptBox; the delayed hide thread reads
     * this field when its two seconds are up.
     */
    public View promptBoxView = null;



    /**
     * Lazily creates the instance on the first call and returns that same object on every later
     * call.
     */
    public static GWSDK getInstance() {
        if (instance == null) {
            instance = new GWSDK();
        }
        return instance;
    }

    /**
     * 构造函数，注册各统计渠道
     *
     */
    public GWSDK() {
        // Registering the channels here means they exist before onCreate forwards the first
        // lifecycle event to them.
        initAD();
    }



    /**
     * Set only by onCreate; every request, dialog, intent and channel callback uses it, and
     * pushPromptBox casts it to Activity.
     */
    public Context mContext  = null;

    /**
     * SDK回调监听
     */
    protected ISDKListener mSdkListener= null;


    /**
     * Order id returned by the last successful order creation; it is also copied into SDKGlobal so
     * h5PayResult can query it.
     */
    private String xcpid=null;

    private ArrayList<String> gProducts=null;

    /*
    *初始化各个渠道统计Map
    * */
    public Map<DataType, IDataStatistic> channels = new HashMap<>();



    /**
     * Creates one instance of each DataType's class by reflection, which needs a public
     * no-argument constructor. If a class fails to instantiate, the error is printed and that type
     * is simply left out of channels. Because channels is a HashMap, the order in which channels
     * receive events is not fixed.
     */
    private void initAD(){
        for(DataType type : DataType.values()){
            try{
                register(type,type.getClz().newInstance());
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }

    /**
     * Keyed by type, so registering a second object for the same DataType replaces the first.
     */
    public void register(DataType type,IDataStatistic dataStatistic){
        channels.put(type,dataStatistic);
    }

    /**
     * The param argument is ignored; each channel is only given the context.
     */
    private void dataStatisticInit(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.init(context);
        }
    }


    /**
     * Public, unlike the other fan-out helpers, so code outside this class can report account
     * registration to every channel.
     */
    public void dataStatisticRegistAccount(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.registAccount(context,param);
        }
    }

    /**
     * Each helper passes the same JSON string unchanged to the matching method of every channel;
     * an exception thrown by one channel stops the loop for the rest.
     */
    private void dataStatisticRegistRole(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.registRole(context,param);
        }
    }

    private void dataStatisticEnterGame(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.enter(context,param);
        }
    }

    private void dataStatisticExitGame(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.exit(context,param);
        }
    }

    private void dataStatisticPayment(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.statistic(context,param);
        }
    }

    private void dataStatisticUpdateRoleInfo(Context context,String param){
        for (IDataStatistic ads :channels.values()) {
            ads.updateRoleInfo(context,param);
        }
    }



    /**
     * The lifecycle helpers take no context argument and pass mContext instead, so they depend on
     * onCreate having stored it.
     */
    private void dataStatisticOnCreate(){
        for (IDataStatistic ads :channels.values()) {
            ads.onCreate(mContext);
        }
    }

    private void dataStatisticOnstart(){
        for (IDataStatistic ads :channels.values()) {
            ads.onStart(mContext);
        }
    }

    private void dataStatisticOnResume(){
        for (IDataStatistic ads :channels.values()) {
            ads.onResume(mContext);
        }
    }

    private void dataStatisticOnPause(){
        for (IDataStatistic ads :channels.values()) {
            ads.onPause(mContext);
        }
    }

    private void dataStatisticOnStope(){
        for (IDataStatistic ads :channels.values()) {
            ads.onStope(mContext);
        }
    }

    private void dataStatisticOnDestroy(){
        for (IDataStatistic ads :channels.values()) {
            ads.onDestroy(mContext);
        }
    }

    /**
     * Accepts permission results from the host activity but does nothing with them.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){

    }

    /**
     * 初始化
     */
    public void initialize(final String appId , final String appKey, final ISDKListener listener , boolean isDebug , boolean isUpdate) {
        //初始化参数不能为空
        if(listener == null){
            // When the listener is null, the failure can only be logged, because there is no
            // callback to report it to.
            SdkUtil.LogInfo("initFailure: 初始化参数不能为空！");
            if(listener != null){
                listener.initResult(INIT_FAIL,"初始化参数不能为空！");
            }
        }else {
            // The listener is stored before sdkInit starts because the async init reply reports
            // through mSdkListener. mContext must already be set by onCreate, since it is passed
            // to SdkUtil and used to read manifest meta-data.
            mSdkListener=listener;
            SDKGlobal.DEBUG = isDebug;
            // These flags are static, so the values from the latest initialize call apply to every
            // later login and request.
            SDKGlobal.APKUPDATE = isUpdate;
            /** 初始化设置Application的上下文 */
            SdkUtil.setContext(mContext);
            //商户初始化参数
            setAppInfo(mContext,appId,appKey);


            // After this log line the order is: channel init, the async init request, then the
            // device upload thread. initialize returns before the server answers, so the outcome
            // arrives only through listener.initResult.
            SdkUtil.LogInfo("Appinfo:",SDKGlobal.appInfo.get(SDKGlobal.APP_ID) + "," + SDKGlobal.appInfo.get(SDKGlobal.PLATFORM_OS));


            //统计软件初始化
            dataStatisticInit(mContext,"");

            //sdk初始化
            sdkInit();

            //上传Imei设备号
            uploadImeiDevice();
        }

    }

    /*
    * 登陆
    * */
    public void login(){

        //未初始化则提示
        if(!initState){
            // Only logs; the listener is not called, so the game gets no loginResult in this case.
            SdkUtil.LogInfo("还未初始化就登陆，请先初始化！");
        }else{
            //判断是否升级
            AppUpdate.setContext(mContext);
            // The update check uses the server version that sdkInit stored in initInfo. When
            // AppUpdate reports a newer version, a receiver for DownloadManager completion is
            // registered, the APK download starts, and login returns without authenticating the
            // user.
            if (SDKGlobal.APKUPDATE){
                String srvVer = SDKGlobal.initInfo.get(SDKGlobal.UPDATE_VERSION);
                if(AppUpdate.checkUpate(mContext,srvVer)){
                    DownloadApkReceiver downloadReceiver = new DownloadApkReceiver();
                    mContext.registerReceiver(downloadReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                    AppUpdate.updateApk(SDKGlobal.initInfo.get(SDKGlobal.UPDATE_URL));
                    return;
                }
            }


            // Quick login reuses a session saved in shared preferences under "sdkSession"; when it
            // is missing or empty, the web login page opens instead.
            String session=  SdkUtil.getSharedPreferencesData("sdkSession");
            if(session != null && session.length() >0){
                SdkUtil.LogInfo("[quick login]");
                final TreeMap<String, String> data = new TreeMap<>();
                data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));//商户id
                data.put(SDKGlobal.SESSION, session);
                // Time is sent in whole seconds: for example, 1234567890123 ms becomes
                // "1234567890".
                data.put("time", String.valueOf(System.currentTimeMillis() / 1000));//登陆时间
                if(SDKGlobal.promote != null)data.put("promote", SDKGlobal.promote);  //推广ID
                String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
                // The signature covers every entry added so far, and TreeMap keeps the keys sorted
                // so the signing order is deterministic. A field added after this line would not
                // be covered by the signature.
                data.put("sign", SdkUtil.generateMd5(data, appKey));

                // Runs on the thread pool executor, so it does not queue behind other AsyncTasks.
                // onPreExecute and onPostExecute run on the main thread, which is where the
                // progress dialog is shown and removed.
                new AsyncTask<Object, Object, String>() {
                    @Override
                    protected void onPreExecute() {
                        ProgressDialog.loadDialog(mContext,"正在登陆中 请稍等");
                        SdkUtil.LogInfo("login--onPreExecute");
                    }

                    @Override
                    protected String doInBackground(Object[] objects) {
                        int count = 3;
                        String url = "https://h5.gamesdk.example/api/v1/user/info";
                        return SdkUtil.sendPost(url, data, count);
                    }

                    @Override
                    protected void onPostExecute(String result) {
                        SdkUtil.LogInfo("result quick login:", result);
                        ProgressDialog.removeDialog();
                        // An empty reply, a status other than 1 and unparsable JSON all fall back
                        // to webViewLogin, so a failed quick login leads the user to the login
                        // page.
                        if (result != null && result.trim().length() > 0) {
                            try {
                                JSONObject jsonObject = new JSONObject(result);
                                int status = jsonObject.getInt("status");
                                if (status != 1) {
                                    webViewLogin();
                                }else {
                                    JSONObject js_data = jsonObject.getJSONObject("data");
                                    // userInfo is cleared first so no keys from a previous account
                                    // survive. Every field in data is then copied as a string, and
                                    // the stored session is added so later signed requests find it
                                    // under SDKGlobal.SESSION.
                                    SDKGlobal.userInfo.clear();
                                    for (Iterator<String> iterator = js_data.keys(); iterator.hasNext(); ) {
                                        String key = iterator.next();
                                        // After the fields are copied, sdkLoginSuccess runs before
                                        // the prompt, so the listener receives LOGIN_SUCCESS
                                        // before the welcome box appears.
                                        SDKGlobal.userInfo.put(key, js_data.getString(key));
                                    }
                                    //记录session
                                    SDKGlobal.userInfo.put(SDKGlobal.SESSION,session);

                                    //调用用户登陆成功
                                    sdkLoginSuccess();
                                    //页面提示框
                                    pushPromptBox("欢迎回来 "+UserInfo.getNickname());
                                    //提示登陆成功
                                    SdkUtil.printToast("登陆成功");
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                webViewLogin();
                            }
                        } else {
                            webViewLogin();
                        }

                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }else {
                SdkUtil.LogInfo("quick login session is null or length=0");
                webViewLogin();
            }

        }
    }
    /*
    * 切换账号
    * */
    public void switchAccount(){
        // Skips the init check and the quick-login path, going straight to the web login page
        // after dropping the in-memory user data.
        SDKGlobal.userInfo.clear();
        SDKGlobal.loginStatus = false;
        webViewLogin();
    }
    /**
     * 支付接口
     */
    public void reqeustPay(Context context, SDKPayInfo info){
        // Locks on the instance, so concurrent pay calls create orders one at a time. Before init,
        // only a toast is shown and payResult is not called. Invalid order fields also only
        // produce toasts, and an order is created only when every check passes.
        synchronized (this){
            if(mContext == null|| !initState){
                SdkUtil.printToast("SDK 未初始化，请先初始化！");
            }else {
                if(checkPlayInfo(info)) {//检测订单参数是否正常
                        SdkUtil.LogInfo("PayWay：third pay");
                        // The order is signed with the app id and key saved in appInfo during
                        // initialize.
                        createCpidByH5(info ,SDKGlobal.appInfo.get(SDKGlobal.APP_ID),SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));
                }
            }
        }
    }
    /**
     * 注销
     *
     */
    public void logout() {
        // 注销相关操作
        SDKGlobal.userInfo.clear();
        // Only the in-memory login state is cleared here; the session saved in shared preferences
        // is not touched, so a later login can still take the quick-login path.
        SDKGlobal.loginStatus = false;


        }
    /**
     * 更新用户信息
     */
    public  void onUpdateRoleInfo(int serverId,String roleId, String roleName, String roleLevel,String roleVip ){
        // Builds the signed role-info report from the current session and the role fields; the
        // session is null when no login has completed.
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
        data.put(SDKGlobal.ROLE_ID, roleId);
        data.put(SDKGlobal.ROLE_NAME, roleName);
        data.put(SDKGlobal.ROLE_LEVEL, roleLevel);
        data.put(SDKGlobal.ROLE_VIP, roleVip);
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));
        // The server report is fire-and-forget on its own thread and its reply is discarded. The
        // statistics fan-out below runs at once on the caller's thread without waiting for it.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/info", data, 3);
            }
        });
        thread.start();

        try{
            // Channels get only the role fields as JSON, without app id, session or signature;
            // serverId is converted to a string to match the posted form.
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
            jsonObject.put(SDKGlobal.ROLE_ID, roleId);
            jsonObject.put(SDKGlobal.ROLE_NAME, roleName);
            jsonObject.put(SDKGlobal.ROLE_LEVEL, roleLevel);
            jsonObject.put(SDKGlobal.ROLE_VIP, roleVip);
            dataStatisticUpdateRoleInfo(mContext,jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }
    }


    /**
     * 角色登陆
     */
    public  void onRoleLogin(int serverId,String roleId, String roleName){
        // Same pattern as onUpdateRoleInfo, without level and VIP; the channels are told the role
        // entered the game.
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
        data.put(SDKGlobal.ROLE_ID, roleId);
        data.put(SDKGlobal.ROLE_NAME, roleName);
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/login", data, 3);
            }
        });
        thread.start();


        // The statistics payload mirrors the posted role fields and is passed to every channel's
        // enter method.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
            jsonObject.put(SDKGlobal.ROLE_ID, roleId);
            jsonObject.put(SDKGlobal.ROLE_NAME, roleName);
            dataStatisticEnterGame(mContext,jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }


    }

    /**
     * 角色注册
     */
    public  void onRoleRegister(int serverId,String roleId, String roleName){
        // Same pattern as onRoleLogin, but it posts to the role registration endpoint and the
        // channels receive registRole.
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        data.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
        data.put(SDKGlobal.ROLE_ID, roleId);
        data.put(SDKGlobal.ROLE_NAME, roleName);
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/receive/role/register", data, 3);
            }
        });

        thread.start();


        // The statistics payload mirrors the posted role fields and is passed to every channel's
        // registRole method.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
            jsonObject.put(SDKGlobal.ROLE_ID, roleId);
            jsonObject.put(SDKGlobal.ROLE_NAME, roleName);
            dataStatisticRegistRole(mContext,jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

    }


    /**
     * 角色退出游戏
     */
    public  void onExitGame(int serverId,String roleId, String roleName,String roleLevel,String roleVip){
        // Exiting the game is reported only to the statistics channels; no server request is made.
        try{
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(SDKGlobal.SERVER_ID, String.valueOf(serverId));
            jsonObject.put(SDKGlobal.ROLE_ID, roleId);
            jsonObject.put(SDKGlobal.ROLE_NAME, roleName);
            jsonObject.put(SDKGlobal.ROLE_LEVEL, roleLevel);
            jsonObject.put(SDKGlobal.ROLE_VIP, roleVip);
            dataStatisticExitGame(mContext,jsonObject.toString());
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    /**
     * SDK 初始化相关功能
     *
     */
    private static void setAppInfo(Context mContext, String appId , String appKey) {
        //填充商户信息
        SDKGlobal.appInfo.put(SDKGlobal.APP_ID,appId);
        // The platform is fixed to "Android"; later requests read app id and key back from appInfo
        // to build and sign their data.
        SDKGlobal.appInfo.put(SDKGlobal.APP_KEY,appKey);
        SDKGlobal.appInfo.put(SDKGlobal.PLATFORM_OS, "Android");

        //填充渠道推广ID
        Object objPromote = SdkUtil.readMetaDataFromApplication(mContext,"promote");
        // Meta-data can be stored as a number, so it is turned into a string here. A missing or
        // empty value leaves SDKGlobal.promote as it was; when promote is non-null, it is added to
        // the signed requests that check for it.
        String promote = objPromote == null ? null : objPromote.toString();
        SdkUtil.LogInfo("promote","promote:"+promote);
        if(promote!= null && promote.length() > 0){
            SDKGlobal.promote = promote;
            SDKGlobal.initInfo.put("promote",promote);
        }
    }
    /**
     *  SDK初始化
     */

    private void sdkInit(){
        // Builds the signed init request; the time and promote fields follow the same rules as the
        // other requests.
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put("client","Android");//客户端系统
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if(SDKGlobal.promote != null)data.put("promote", SDKGlobal.promote);
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));

        new AsyncTask<Object, Object, String>() {
            int count = 3;
            @Override
            protected String doInBackground(Object[] objects) {
                //解压的文件目录
                String sdkFilePath = mContext.getFilesDir().toString()+ "/h5sdk/index.html";
                // On first run the bundled h5sdk.zip asset is unpacked into the app's files
                // directory, done here off the main thread. If unzipping fails, the error is
                // printed and the init request still goes out.
                File file = new File(sdkFilePath);
                // 若出现第一次打开应用程序没有解压的情况
                if (!file.exists()) {
                    SdkUtil.LogInfo("/h5sdk/index.html  not exist ");
                    try {
                        UnZipAssets unZipAssets = new UnZipAssets("h5sdk.zip",mContext.getFilesDir().toString(),mContext);
                        unZipAssets.unzip();
                        SdkUtil.LogInfo("本地解压sdk.zip完成 ");
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                String url = "https://h5.gamesdk.example/api/v1/game/init";
                return SdkUtil.sendPost(url, data, count);
            }

            @Override
            protected void onPostExecute(String result) {
                SdkUtil.LogInfo("result--SDK_init:", result);
                // A reply counts only if it contains both "status" and "data"; anything else,
                // including a null reply, is reported as failure -1003.
                if(result!= null && result.contains("status") && result.contains("data")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if(jsonObject.getInt("status") != 1){
                            mSdkListener.initResult(INIT_FAIL,"初始化失败(errorCode:1001)");
                            SdkUtil.printToast(result);
                        }else {
                            JSONObject js_data = jsonObject.getJSONObject("data");

                            //填充Sdk的 初始值
                            for (Iterator<String> iterator = js_data.keys(); iterator.hasNext(); ){
                                // Every server field is stored as a string in initInfo,
                                // overwriting keys with the same name; app id and key are then
                                // copied in beside them.
                                String key = iterator.next();
                                SDKGlobal.initInfo.put(key,js_data.getString(key));
                            }
                            //填充商户信息
                            SDKGlobal.initInfo.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
                            SDKGlobal.initInfo.put(SDKGlobal.APP_KEY, SDKGlobal.appInfo.get(SDKGlobal.APP_KEY));



                            // When the server's H5 SDK version is newer than the local one,
                            // DownloadSdkTask fetches it into the files directory. Init success is
                            // reported without waiting for that download.
                            String sdkSrvVer = SDKGlobal.initInfo.get(SDKGlobal.H5SDK_VERSION);
                            SdkUtil.LogInfo(sdkSrvVer);
                            if(SdkUtil.checkUpate(mContext,sdkSrvVer)){
                                String update_url = SDKGlobal.initInfo.get(SDKGlobal.H5SDK_URL);
                                DownloadSdkTask task = new DownloadSdkTask(update_url,mContext.getFilesDir(),mContext,sdkSrvVer);
                                SdkUtil.LogInfo("Download Sdk updata_url:"+update_url+"  Local File Dir:"+mContext.getFilesDir().getAbsolutePath());
                                task.execute();
                            }


                            // initState is set before the callback, so a listener that calls login
                            // from inside initResult passes the init check.
                            initState = true;
                            mSdkListener.initResult(INIT_SUCCESS,"初始化成功");


                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                        SdkUtil.LogInfo("Exception:init request result not is json string");
                        mSdkListener.initResult(INIT_FAIL,"初始化失败(errorCode:-1002)"+result);
                    }
                }else
                {
                    mSdkListener.initResult(INIT_FAIL,"初始化失败(errorCode:-1003)");
                    SdkUtil.LogInfo("初始化失败(errorCode:1003)",result);
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 上传imei设备
     */

    private void uploadImeiDevice(){
        // Starts right after the init request without waiting for its reply, so it uses only
        // appInfo and the promote value. The same device id is sent under both "device" and
        // "imei".
        SdkUtil.LogInfo("[SDK_Init_Device]");
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put("os",SDKGlobal.appInfo.get(SDKGlobal.PLATFORM_OS));
        data.put("device",SdkUtil.getDeviceID());
        data.put("uuid",SdkUtil.getUuid(mContext));
        data.put("imei",SdkUtil.getDeviceID());
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if(SDKGlobal.promote != null)data.put("promote", SDKGlobal.promote);
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));

        Thread thread = new Thread(new Runnable() {
            int count = 3;
            @Override
            public void run() {
                SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/game/device", data, count);
            }
        });
        thread.start();

    }

    /**
     * 上传用户设备
     */

    private void upLoadUserDevice(){
        // Called only from sdkLoginSuccess, so the session in userInfo belongs to the user who
        // just logged in.
        final TreeMap<String, String> data = new TreeMap<>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        data.put("os","Android");
        data.put("device",SdkUtil.getDeviceID());
        data.put("uuid",SdkUtil.getUuid(mContext));
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        if(SDKGlobal.promote != null)data.put("promote", SDKGlobal.promote);
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));

        Thread thread = new Thread(new Runnable() {
            int count = 3;
            @Override
            public void run() {
                SdkUtil.sendPost("https://h5.gamesdk.example/api/v1/user/device", data, count);
            }
        });
        thread.start();

    }


    /**
     * 登陆成功调用：通知登陆结果并上传用户设备
     */
    public void sdkLoginSuccess(){

        // loginStatus is set before the listener is told, so code run inside loginResult sees the
        // user as logged in. mSdkListener comes from initialize.
        SDKGlobal.loginStatus = true;
        mSdkListener.loginResult(LOGIN_SUCCESS,"登陆成功");
        //用户设备上传
        upLoadUserDevice();

    }


    /**
     * Returns the order id from the last successful order creation, or null before any.
     */
    public String getXcpid(){
        return xcpid;
    }


    /**
     * 检测订单格式
     */

    private Boolean checkPlayInfo(SDKPayInfo payInfo){
        // All three checks run even after one fails, so the user gets a toast for each bad field.
        // Amount must be a positive int: 0 or -5 is rejected, 1 passes.
        boolean flag = true;
        String cpid = payInfo.getCpOrderId();
        if(cpid == null || cpid.trim().isEmpty()){
            SdkUtil.printToast("CpOrderId 不能为空");
            flag = false;
        }
        String pid = payInfo.getProductId();
        if(pid == null || pid.trim().isEmpty()){
            SdkUtil.printToast("ProductId 不能为空");
            flag = false;
        }
        int amount = payInfo.getAmount();
        if(amount <=0){
            SdkUtil.printToast("Amount 不能为负或0");
            flag = false;
        }
        return flag;
    }


    /**
     * 网页端发起支付后，查询支付结果并通知客户端
     */
    public void h5PayResult(){


        // Queries the order whose id createCpidByH5 stored through SDKGlobal.setXcpid; the session
        // identifies the paying user.
        SdkUtil.LogInfo("[h5PayResult]");
        final TreeMap<String, String> data = new TreeMap<String, String>();
        data.put(SDKGlobal.APP_ID, SDKGlobal.appInfo.get(SDKGlobal.APP_ID));
        data.put(SDKGlobal.SESSION, SDKGlobal.userInfo.get(SDKGlobal.SESSION));
        data.put("order_id", SDKGlobal.getXcpid());
        data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
        String appKey = SDKGlobal.appInfo.get(SDKGlobal.APP_KEY);
        data.put("sign", SdkUtil.generateMd5(data,appKey));

        new AsyncTask<Object, Object, String>() {
            int count = 3;
            @Override
            protected String doInBackground(Object[] objects) {

                String url = "https://h5.gamesdk.example/api/v1/pay/order/paystatus";

                return SdkUtil.sendPost(url, data, count);

            }

            @Override
            protected void onPostExecute(String result) {
                SdkUtil.LogInfo(result);
                if(result!= null && result.contains("status") && result.contains("data")){
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        int status = (Integer)jsonObject.get("status");
                        // Success needs both status 1 and a pay_status of "1" inside data. Only in
                        // that case are the channels given the payment data, and that happens
                        // before the listener hears PAY_SUCCESS. Every other outcome reports
                        // PAY_FAIL.
                        if (status != 1){
                            mSdkListener.payResult(PAY_FAIL,"支付失败");
                        }else {
                            JSONObject jsData = jsonObject.getJSONObject("data");
                            if(jsData != null){
                                if(Integer.valueOf(jsData.getString("pay_status"))==1){//支付成功
                                    dataStatisticPayment(mContext,jsData.toString());
                                    mSdkListener.payResult(PAY_SUCCESS,"支付成功");
                                }else {//支付失败
                                    mSdkListener.payResult(PAY_FAIL,"支付失败");
                                }
                            }else{
                                mSdkListener.payResult(PAY_FAIL,"支付失败");
                            }
                        }

                    } catch (JSONException e){
                        e.printStackTrace();
                        mSdkListener.payResult(PAY_FAIL,"支付失败");
                    }
                } else {
                    mSdkListener.payResult(PAY_FAIL,"支付失败");
                }

            }

        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }


    /**
     * 打开游戏登陆界面
     *
     */
    private void webViewLogin(){
        // The login page and the payment page are both SDKActivity; the "url" extra chooses
        // between "login" and "pay".
        Intent intent = new Intent(mContext, SDKActivity.class);
        intent.putExtra("url", "login");
        mContext.startActivity(intent);
    }


    /**
     * 创建订单
     * @param payInfo 包含订单相关信息
     */
    private void createCpidByH5(SDKPayInfo payInfo , String appid , String appkey){

        // reqeustPay already holds this lock when it calls here; Java monitors are reentrant, so
        // taking it again does not block.
        synchronized (this){
            SdkUtil.LogInfo("[createCpidByH5]");
            final TreeMap<String, String> data = new TreeMap<String, String>();
            data.put("app_id", appid);
            data.put("product_id", payInfo.getProductId());
            // Optional fields are added only when non-empty, so they are left out of both the post
            // and the signature. A server id of -1 means none is sent.
            if (payInfo.getProductName() != null && payInfo.getProductName().length() > 0)
                data.put("product_name", payInfo.getProductName());
            if (payInfo.getProductInfo() != null && payInfo.getProductInfo().length() > 0)
                data.put("product_detail", payInfo.getProductInfo());
            data.put("client", "Android");
            if(payInfo.getCpOrderId() != null && payInfo.getCpOrderId().trim().length() >0){
                data.put("cp_order_id", payInfo.getCpOrderId());//CP订单号
            }
            data.put("amount", String.valueOf(payInfo.getAmount()));
            if (payInfo.getServerId() != -1) {
                data.put("server_id", String.valueOf(payInfo.getServerId()));
            }
            if (payInfo.getServerName() != null && payInfo.getServerName().length() > 0)
                data.put("server_name", payInfo.getServerName());
            if (payInfo.getRoleId() != null && payInfo.getRoleId().length() > 0)
                data.put("role_id", payInfo.getRoleId());
            if (payInfo.getExtInfo() != null && payInfo.getExtInfo().length() > 0)
                data.put("ext", payInfo.getExtInfo());
            if(payInfo.getNotifyUrl() != null && payInfo.getNotifyUrl().length()>0)
                data.put("notify_url", payInfo.getNotifyUrl());
            if(SDKGlobal.promote != null)data.put("promote", SDKGlobal.promote);
            data.put("session", SDKGlobal.userInfo.get(SDKGlobal.SESSION));
            data.put("time", String.valueOf(System.currentTimeMillis() / 1000));
            // Every field, including session and time, is added before signing, so the signature
            // covers them all.
            data.put("sign", SdkUtil.generateMd5(data, appkey));

            new AsyncTask<Object, Object, String>() {
                int count = 3;

                @Override
                protected String doInBackground(Object[] objects) {
                    String url = "https://h5.gamesdk.example/api/v1/pay/order/create";

                    return SdkUtil.sendPost(url, data, count);

                }

                @Override
                protected void onPostExecute(String result) {

                    SdkUtil.LogInfo("createCpidByH5:",result);
                    if (result != null && result.contains("status") && result.contains("data")) {
                        try {
                            JSONObject jsonObject = new JSONObject(result);
                            int status = jsonObject.getInt("status");
                            if (status != 1) {
                                mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");
                                SdkUtil.printToast("第三方支付订单创建失败"+result);
                            } else  {
                                JSONObject js_data = jsonObject.getJSONObject("data");
                                // The order id is kept both here and in SDKGlobal so that
                                // h5PayResult can query the same order later.
                                xcpid = js_data.getString("order_id");
                                SDKGlobal.setXcpid(xcpid);
                                // No payResult is sent at this point; the payment outcome is
                                // reported later by h5PayResult.
                                Intent intent = new Intent(mContext,SDKActivity.class);
                                intent.putExtra("url","pay");
                                mContext.startActivity(intent);

                            }
                        }catch (JSONException e){
                            e.printStackTrace();
                            mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");

                        }

                    }else{
                        mSdkListener.payResult(PAY_FAIL, "支付失败，订单创建失败");
                        SdkUtil.printToast("第三方支付订单创建失败,"+result);

                    }
                }

            }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }



    private void pushPromptBox(String msg){
        // The layout and view id are looked up by name in the host app's package, so "toast_gw"
        // and "toastMessage" must exist there; getIdentifier returns 0 when a name is not found.
        int promptBox = mContext.getResources().getIdentifier("toast_gw","layout",mContext.getPackageName());
        promptBoxView = LayoutInflater.from(mContext).inflate(promptBox,null);
        int toastMessage = mContext.getResources().getIdentifier("toastMessage","id",mContext.getPackageName());
        TextView tv = promptBoxView.findViewById(toastMessage);
        tv.setText(msg);


        // The box spans the activity's full width and is added on top of its existing content.
        RelativeLayout.LayoutParams relLayoutParams =new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        ((Activity)mContext).addContentView(promptBoxView,relLayoutParams);

        // 两秒后隐藏提示框
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    // The wait happens on a background thread so the UI stays responsive. The hide
                    // is posted back to the UI thread because views may only be changed there, and
                    // the view is hidden, not removed.
                    Thread.sleep(2000);
                }catch (InterruptedException e){
                    e.printStackTrace();
                }

                ((Activity)mContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        promptBoxView.setVisibility(View.GONE);
                    }
                });

            }
        }).start();
    }


    /**
     * Only logs the result code; the result is not acted on.
     */
    public void onActivityResult( int requestCode, int resultCode, Intent data){
        SdkUtil.LogInfo("GWSDK  onActivityResult resultCode:"+resultCode);
    }

    /**
     * Must be the first call, because it stores the context that initialize, every request and
     * every channel uses.
     */
    public void onCreate(Context context) {
        mContext = context;
        dataStatisticOnCreate();
    }
    public void onStart() {
        // Each lifecycle method forwards the event to every channel, passing the stored mContext.
        SdkUtil.LogInfo("GWSDK--onStare");
        dataStatisticOnstart();
    }
    public void onResume() {
        SdkUtil.LogInfo("GWSDK--onResume");
        dataStatisticOnResume();
    }
    public void onPause() {
        SdkUtil.LogInfo("GWSDK--onPause");
        dataStatisticOnPause();
    }
    public void onStop() {
        SdkUtil.LogInfo("GWSDK--onStop");
        dataStatisticOnStope();
    }

    public void onDestroy() {
        // Forwards destroy to every channel; mContext is kept, so the singleton still refers to
        // this context afterwards.
        dataStatisticOnDestroy();
    }

}
