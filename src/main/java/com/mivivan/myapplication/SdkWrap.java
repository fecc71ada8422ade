/*
 * Singleton that links page requests to GWSDK and the game's login server. initSDK stores the
 * activity and view, then SDKInit initialises GWSDK with the app id and key and a listener for
 * init, login and pay results. A successful SDK login triggers loginVerify, which posts the
 * session and uid and, on code 0, stores the game uid, token, login time and needDot before
 * calling the page's login callback. Payment runs from pay to requestCpid to requestPay: page JSON
 * becomes a PayInfo, the server returns an order id and GWSDK is asked to pay. The static
 * sdkIsShow flag marks times when SDK screens are expected; MainActivity reads it to keep the view
 * running.
 */
package com.mivivan.myapplication;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.ValueCallback;
import android.widget.Toast;

import com.mivivan.sdk.GWSDK;
import com.mivivan.sdk.Listener.ISDKListener;
import com.mivivan.sdk.SDKPayInfo;
import com.mivivan.sdk.UserInfo;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.xwalk.core.XWalkView;

public class SdkWrap {
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static SdkWrap instance;
    /**
     * Set only by initSDK; the toasts and sendMessageToJS depend on these two fields.
     */
    private Activity mActivity = null;
    private XWalkView mXWalkView = null;
    /**
     * loginCallback is also reused by the retry in loginResult and by switchAccount.
     */
    public String loginCallback = null;
    public String payCallback = null;
    public String mUserId;
    public String mSession;
    /**
     * The game fields are filled by loginVerify on success. pay copies the uid, token and login
     * time into PayInfo, so a pay before a verified login carries null values and time 0.
     */
    public String mGameUserId;
    public String mGameToken;
    public long mLoginTime;
    public int mNeedDot;

    /**
     * Set by initResult. login opens the SDK login only when this is true.
     */
    public boolean initState = false;

    public static boolean sdkIsShow = false;//SDK界面显示中，退后台时不暂停webview

    private SdkWrap() {
    }

    public static SdkWrap getInstance() {
        if (instance == null) {
            instance = new SdkWrap();
        }
        return instance;
    }

    protected void initSDK(Activity activity, XWalkView xWalkView) {

        mActivity = activity;
        mXWalkView = xWalkView;

        SDKInit();
    }

    //支付接口
    public void pay(String callback, String JsonStr) {
        // The lock covers only building PayInfo; the order request itself runs later on an
        // AsyncTask.
        synchronized (this) {
            payCallback = callback;
            try {
                // If any key below is missing or mistyped, a JSONException is thrown and the whole
                // payment is dropped with only a log.
                JSONObject jsonobj = new JSONObject(JsonStr);
                PayInfo payInfo = new PayInfo();
                payInfo.setUserId(mGameUserId);
                // "money" is an integer. requestPay divides it by 100 before handing it to the
                // SDK.
                payInfo.setAmount(jsonobj.getInt("money"));
                payInfo.setModuleType(jsonobj.getInt("type"));
                payInfo.setProductId(jsonobj.getString("productId"));
                payInfo.setProductName(jsonobj.getString("productName"));
                payInfo.setProductInfo("购买" + jsonobj.getString("productName"));
                payInfo.setServerId(jsonobj.getInt("server_id"));
                payInfo.setServerName(jsonobj.getString("server_name"));
                payInfo.setRoleName(jsonobj.getString("role_name"));
                payInfo.setRoleLevel(jsonobj.getInt("role_level"));
                payInfo.setRoleId(jsonobj.getString("role_id"));
                payInfo.setGameToken(mGameToken);
                payInfo.setLoginTime("" + mLoginTime);

                requestCpid(payInfo);//从e代码获取订单id
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestCpid(final PayInfo payInfo) {
        // The form fields are built from PayInfo plus packageId from appinfo, which the app-info
        // message stores.
        final TreeMap<String, String> data = new TreeMap<String, String>();
        data.put("uid", payInfo.getUserId());
        data.put("packageId",Gloable.appinfo.get("packageId") );
        data.put("serverId", String.valueOf(payInfo.getServerId()));
        data.put("productId", payInfo.getProductId());
        data.put("money", String.valueOf( payInfo.getAmount() ) );
        data.put("productName", payInfo.getProductName());
        data.put("productDesc", payInfo.getProductInfo());
        data.put("roleId", payInfo.getRoleId());
        data.put("token", payInfo.getGameToken());
        data.put("serverId", String.valueOf(payInfo.getServerId()));
        data.put("type", String.valueOf(payInfo.getModuleType()));
        data.put("loginTime", payInfo.getLoginTime());
        new AsyncTask<Object, Object, String>() {
            int count = 3;


            @Override
            protected String doInBackground(Object[] objects) {

                // Uses form encoding with the three-attempt count.
                return GameUtils.sendPost("https://login.studio.example/login-server/order", data, count, "form");
            }


            @Override
            protected void onPostExecute(String result) {
                GameUtils.log("result--get cpid:", result);

                String cpid = "";
                // With a null or empty result, only a toast is shown. With a non-empty reply that
                // has a nonzero code or bad JSON, cpid stays "" and requestPay still runs with an
                // empty order id.
                if (result != null && result.length() > 0) {
                    try {
                        JSONObject resultjson = new JSONObject(result);
                        int code = resultjson.getInt("code");
                        if (code == 0) //获取订单成功
                        {
                            // orderID is read as an int and passed on as its decimal string.
                            cpid = String.valueOf(resultjson.getInt("orderID"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    requestPay(payInfo, cpid);//开始充值

                } else {
                    GameUtils.printToast(mActivity, "获取订单失败," + result);
                }
            }


        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * 执行js方法的工具方法
     */
    private void sendMessageToJS(final String callJsStr) {

        mXWalkView.evaluateJavascript( callJsStr, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {

                GameUtils.log( "成功执行了:" + callJsStr );
            }
        } );
    }

    protected void SDKInit() {
        GameUtils.log( "initSDK" );
        String appid = Gloable.appinfo.get( Gloable.APP_ID );//获取appid
        String appkey = Gloable.appinfo.get( Gloable.APP_KEY );//获取appkey
        // Raised during initialisation so MainActivity does not pause the view while SDK screens
        // may show; initResult clears it.
        sdkIsShow = true;
        GWSDK.getInstance().initialize( appid, appkey, new ISDKListener() {
            @Override
            public void initResult(int status, String msg) {
                sdkIsShow = false;
                if (status == GWSDK.INIT_SUCCESS) {
                    Log.e("CSJS","SdkWrap 初始化成功");
                    initState = true;
                } else {
                    Log.e("CSJS","SdkWrap 初始化失败");
                    initState = false;
                }

            }

            @Override
            public void loginResult(int status, String msg) {
                Log.e( "CSJS", "loginResult：" + msg );
                sdkIsShow = false;
                // Only a successful SDK login moves on to server verification using the SDK uid
                // and session.
                if (status == GWSDK.LOGIN_SUCCESS) {
                    //用户登录成功
                    mUserId = UserInfo.getUID();
                    mSession = UserInfo.getSession();
                    loginVerify();//游戏服务器认证开始
                } else {
                    //重试逻辑
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                          try {
                              Thread.sleep(2000);
                              Handler mainHandler = new Handler(Looper.getMainLooper());
                              mainHandler.post(new Runnable() {
                                  @Override
                                  public void run() {
                                      SdkWrap.this.login( loginCallback );
                                  }
                              });
                          }catch (InterruptedException e){
                              e.printStackTrace();
                          }
                        }
                    }).start();

                }
            }

            @Override
            public void payResult(int status, String msg) {
                Toast.makeText( mActivity,msg,Toast.LENGTH_SHORT ).show();
            }
        }, false, true );
    }

    /**
     * 登陆操作
     */
    public void login(final String callback) {

        Log.e( "login", "initState :" + initState );
        loginCallback = callback;
        // Before a successful init, this call only re-runs SDKInit; it does not open the login
        // screen.
        if (initState) {
            sdkIsShow = true;
            GWSDK.getInstance().login();
        } else {
            SDKInit();
        }
    }

    /**
     * 登陆验证
     * 用于向游戏服务器验证登陆
     */
    public void loginVerify() {
        synchronized( this ) {

            GameUtils.log( "[loginVerify]" );
            // Sends the session, SDK uid and packageId; the request uses JSON encoding instead of
            // form encoding.
            final TreeMap<String, String> data = new TreeMap<String, String>();
            //获取 session
            data.put( Gloable.SESSION, mSession );
            //获取uid
            data.put( "uid", mUserId );
            //包id
            data.put( "packageId", Gloable.appinfo.get( "packageId" ) );

            new AsyncTask<Object, Object, String>() {
                int count = 3;


                @Override
                protected String doInBackground(Object[] objects) {

                    return GameUtils.sendPost( "https://login.studio.example/login-server/login", data, count, "json" );
                }

                @Override
                protected void onPostExecute(String result) {
                    GameUtils.log( "result loginVerify:", result );
                    // Every failure path ends in the same toast: an empty reply, a nonzero code or
                    // a parse error, such as a success reply missing token or needDot.
                    if (result != null && result.length() > 0) {
                        try {
                            JSONObject resultjson = new JSONObject( result );
                            int code = resultjson.getInt( "code" );
                            //返回代码 0成功
                            if (code == 0)                //登录成功
                            {
                                JSONObject jsonData = new JSONObject();
                                mGameUserId = resultjson.getString( "uid" );
                                mGameToken = resultjson.getString( "token" );
                                mLoginTime = resultjson.getLong( "loginTime" );
                                mNeedDot = resultjson.getInt( "needDot" );
                                jsonData.put( "user_id", mGameUserId);
                                jsonData.put( "token", mGameToken );
                                jsonData.put( "loginTime", mLoginTime );
                                jsonData.put( "needDot", mNeedDot );

                                //回调
                                String callJsCode = "javascript:" + loginCallback + "(" + JSONObject.quote( jsonData.toString() ) + ")";
                                // For loginCallback "onLogin", this runs
                                // javascript:onLogin("{\"user_id\":...,\"token\":...,\"loginTime\":...,\"needDot\":...}"),
                                // a quoted JSON string the page must parse.
                                sendMessageToJS( callJsCode );
                            } else {
                                //失败
                                GameUtils.printToast( mActivity, "登陆验证失败," + result );
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                            GameUtils.printToast( mActivity, "登陆验证失败," + result );
                        }


                    } else {
                        GameUtils.printToast( mActivity, "登陆验证失败," + result );
                    }
                }


            }.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR );
        }
    }

    //切换账号
    public void switchAccount(String callback) {
        // Stores the callback in loginCallback, the same field that loginVerify answers and the
        // login retry reuses.
        loginCallback = callback;
        sdkIsShow = true;
        GWSDK.getInstance().switchAccount();
    }

    //用户信息上报
    public void roleInfo(String info) {
        // A null or empty info is ignored without a report.
        if (info != null && !info.isEmpty()) {
            try {
                JSONObject jsonObject = new JSONObject(info);
                // All seven fields are required, even though some states use fewer; a missing one
                // throws, and nothing is reported to the SDK.
                int state = jsonObject.getInt("state");
                int serverId = jsonObject.getInt("server_id");
                //获取性别
                int role_sex = jsonObject.getInt("role_sex");
                //获取level
                int roleLevel = jsonObject.getInt("role_level");
                //获取viplv
                int viplevel = jsonObject.getInt("role_vip");
                //获取服务名
                String serverName = jsonObject.getString("server_name");
                //获取角色id
                String roleId = jsonObject.getString("role_id");
                //获取角色名
                String roleName = jsonObject.getString("role_name");
                // States 1, 2 and 3 map to role create, login and level-up; any other value is
                // parsed and then ignored.
                switch (state){
                    case 1://创建角色
                       GWSDK.getInstance().onRoleRegister(serverId,roleId,roleName);
                        break;
                    case 3://角色升级
                       // Level and VIP level are passed as decimal strings.
                       GWSDK.getInstance().onUpdateRoleInfo(serverId,roleId,roleName,String.valueOf(roleLevel),String.valueOf(viplevel));
                        break;
                    case 2://角色登录
                       GWSDK.getInstance().onRoleLogin(serverId,roleId,roleName);
                        break;
                    default:
                        break;
                }
            } catch (JSONException e) {
                GameUtils.log("roleInfo JSONException"+e);
                e.printStackTrace();
            }
        }

    }

    private void requestPay(final PayInfo payInfo, String cpid) {

        sdkIsShow = false;
        // The SDK product id comes from appinfo, not from the productId that the page sent to pay.
        String productId = Gloable.appinfo.get("productId");
        //arg:productId,productName,roleId,cpOrderId
        int money = payInfo.getAmount()/100;
        SDKPayInfo sdkpayinfo = new SDKPayInfo();
        sdkpayinfo.setProductId(productId);
        sdkpayinfo.setCpOrderId(cpid);
        sdkpayinfo.setProductName(payInfo.getProductName());
        sdkpayinfo.setRoleId(payInfo.getRoleId());
        sdkpayinfo.setRoleName(payInfo.getRoleName());
        sdkpayinfo.setAmount(money);
        // Set just before reqeustPay so the view keeps running while the payment screen is in
        // front.
        sdkIsShow = true;
        GWSDK.getInstance().reqeustPay(mActivity,sdkpayinfo);

    }

}
