/*
 * Process-wide SDK state kept in static fields: endpoint URLs, handler message codes, the string
 * keys used in the shared maps, and the init, user and app maps themselves. Other classes read and
 * write these fields directly. For example, H5Bridge serialises initInfo and refills userInfo,
 * while SDKActivity sets isActivity and handles LoadStart and LoadFinsh. None of these fields is
 * synchronised.
 */
package com.mivivan.sdk;

import java.util.HashMap;

public class SDKGlobal {
    public static boolean DEBUG = false;
    public static boolean APKUPDATE =false;


    /**
     * Set to true in SDKActivity.onCreate and to false in its onDestroy.
     */
    public static Boolean isActivity = false;

    /**
     * Intent action that makes a running SDKActivity finish itself.
     */
    public static final String RmSDKActivityBroadcast = "com.mivivan.action.rmSDKActivityBroadcast";
    /**
     * Every endpoint below is built from this base, so changing it moves all of them.
     */
    public static final String URLBase = "https://h5.gamesdk.example";
    public static final String URLInit = URLBase + "/api/v1/game/init";
    public static final String URLPayWay = URLBase + "/api/v1/pay/official";
    public static final String URLUserInfo =  URLBase + "/api/v1/user/info";
    public static final String URLUserDevice  = URLBase + "/api/v1/user/device";

    public static final String URLRoleInfo = URLBase + "/api/v1/receive/role/info";
    public static final String URLRoleRegiste = URLBase + "/api/v1/receive/role/register";
    public static final String URLRoleLogin = URLBase + "/api/v1/receive/role/login";

    public static final String URLInitDevice = URLBase + "/api/v1/game/device";
    public static final String URLProducts = URLBase + "/api/v1/game/products";
    public static final String URLThirdOrderCreate = URLBase + "/api/v1/pay/order/create";
    public static final String URLPaystatus = URLBase + "/api/v1/pay/order/paystatus";
    public static final String URLFbToGwAccoutn = URLBase + "/api/v1/user/login/facebook";

    public static final String URLGooglePayFinshCallback = URLBase + "/api/v1/pay/google";
    public static final String OS ="Android";

    /**
     * Handled in the same switch as GWSDK's login and pay codes in SDKActivity, so these values
     * must not collide with those codes.
     */
    public static final int LoadStart = 20001;
    public static final int LoadFinsh = 20002;
    public static final int FaceBookLogin = 20003;

    public static String promote =  null;
    /**
     * These strings are keys into the maps below, not values; for example, SESSION names the login
     * data field that H5Bridge saves.
     */
    public static String PLATFORM_OS = "platform";
    private static String APP_NAME = "app_name";
    public static String LOAD_MODE = "load_mode";//加载模式
    public static String LOAD_URL = "load_url";// 加载的URL
    public static String FLOAT_BAR = "float_bar";//bar label
    private static String COUNTRY_CODE = "country_code";
    private static String H5SDK_LANGUAGE = "sdk_language";//H5SDK的语言模式
    public static String H5SDK_VERSION = "sdk_version"; /// 版本号
    public static String H5SDK_URL = "sdk_url"; ////下载链接
    public static String UPDATE_VERSION = "update_version";////最新版本
    public static String UPDATE_TIPS = "update_tips";/// 升级描述
    public static String UPDATE_URL = "update_url";/// 升级链接

    public static String APP_ID = "app_id";
    public static String APP_KEY = "app_key";
    public static String USER_ID = "user_id";
    public static String ROLE_ID = "role_id";
    public static String ROLE_LEVEL = "role_level"; /// 角色等级
    public static String ROLE_VIP = "role_vip";// 角色vip等级
    public static String ROLE_NAME = "role_name";
    public static String NICK_NAME = "nickname";

    public static String SESSION = "session";
    public static String SERVER_ID = "server_id"; /// 玩家选择的服务器ID
    public static String SERVER_NAME = "server_name"; /// 玩家选择的服务器名称

    public static String GOOGLE_KEY = "google_appkey";
    public static String LOGIN_FACEBOOK = "login_facebook";

    public static Boolean floatButtonStatus = false;//  悬浮窗的开启标识
    public static Boolean loginStatus = false;// 登陆标识 true 登陆 false 未登录

    /**
     * Getters return the live map, not a copy, while setters replace the reference. A caller
     * holding an older map therefore stops seeing updates after a set.
     */
    public static HashMap<String , String > initInfo = new HashMap<>();
    public static HashMap<String , String > userInfo = new HashMap<>();
    public static HashMap<String , String > appInfo = new HashMap<>();
    public static HashMap<String , String > getInitInfo() {
        return initInfo;
    }

    public static void setInitInfo(HashMap<String , String> initInfo) {
        SDKGlobal.initInfo = initInfo;
    }

    public static HashMap<String , String> getUserInfo() {
        return userInfo;
    }

    public static void setUserInfo(HashMap<String , String> userInfo) {
        SDKGlobal.userInfo = userInfo;
    }

    public static HashMap<String , String> getAppInfo() {
        return appInfo;
    }

    public static void setAppInfo(HashMap<String , String> appInfo) {
        SDKGlobal.appInfo = appInfo;
    }

    /**
     * Order id of the current top-up. It is kept only in memory and lost when the process ends.
     */
    private static String xcpid = null;//本次充值的订单号，保存到内存中

    public static String getXcpid() {
        return xcpid;
    }

    public static void setXcpid(String xcpid) {
        SDKGlobal.xcpid = xcpid;
    }



}
