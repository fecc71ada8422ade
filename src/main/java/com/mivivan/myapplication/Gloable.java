/*
 * Shared constants and state: string key names (platform, load mode, update info, app, user,
 * server and role fields), fixed service endpoints, the DEBUG flag, the message codes JSBridge
 * sends, and result codes. Most key names are non-final statics and could be reassigned at
 * runtime. appinfo is a static HashMap filled by GameUtils.readAppInfo.
 */
package com.mivivan.myapplication;

import java.util.HashMap;

public class Gloable {

    /**
     * Read by GameUtils.log and by GameWebView setup, so it must be set before a GameWebView is
     * constructed for remote debugging to follow it.
     */
    public static boolean DEBUG = false;

    // 渠道类型
    public static String PLATFORM_OS = "platform";

    // 加载模式
    public static String LOAD_MODE = "load_mode";

    // 加载url
    public static String LOAD_URL = "load_url";

    // 游戏悬浮窗
    public static String FLOAT_BAR = "float_bar";

    // (版本更新)版本号
    public static String UPDATE_VERSION = "update_version";

    // (版本更新)版本提示
    public static String UPDATE_TIPS = "update_tips";
    // (版本更新)下载地址
    public static String UPDATE_URL = "update_url";

    // 游戏ID
    public static String APP_ID = "app_id";

    public static String APP_KEY = "app_key";

    // 渠道服userId
    public static String USER_ID = "user_id";
    // 渠道服session
    public static String SESSION = "session";

    // 服务器ID
    public static String SERVER_ID = "server_id";
    // 服务器名称
    public static String SERVER_NAME = "server_name";

    // 角色ID
    public static String ROLE_ID = "role_id";
    // 角色名称
    public static String ROLE_NAME = "role_name";
    // 角色等级
    public static String ROLE_LEVEL = "role_level";
    // 角色vip等级
    public static String ROLE_VIP = "role_vip";

    // base_url
    public static final String BASEURL = "base_url";

    public static final String VERSION = "version";

    /**
     * Fixed service endpoints for orders, login verification and version checks; unlike most key
     * names above, these are final.
     */
    public static final String getOrderUrl = "https://login.example/login-server/order";

    public static final String verifyLoginUrl = "https://login.example/login-server/login";

    public static final String updateurl = "https://login.example/login-server/version";
    // 包ID
    public static final String PACKAGE_ID = "packageId";
    // 昵称
    public static String NICK_NAME = "nickname";
    public static final String ORDER_ID = "orderID";

    // 返回码
    public static final String CODE = "code";

    // 默认的网络游戏 URL
    public static final String defaultGameUrl = "https://game.example/game/android-game/";
    /**
     * h5游戏审核开关地址
     */
    public static final String auditStateUrl = "https://h5.example/api/game/audit";

    // iOS审核模式
    public static final String IOS_AUDIT = "IOSAudit";

    /**
     * Holds the trimmed entries of appinfo.properties; it is not synchronized, so access from
     * several threads needs outside coordination.
     */
    public static HashMap<String, String> appinfo = new HashMap<>();


    // 方法类型
    public static final int FUN_DEFAULT = 0x00;

    /**
     * Each JSBridge method sends one of these as Message.what, and a Handler tells the calls apart
     * by them, so the codes must stay distinct.
     */
    public static final int FUN_SDKINIT = 0x01;

    public static final int FUN_LOGIN = 0x02;

    public static final int FUN_LOGOUT = 0x03;

    public static final int FUN_SWITCHACCOUNT = 0x04;

    public static final int FUN_UPROLEINFO = 0x05;

    public static final int FUN_PAY = 0x06;

    public static final int FUN_SPLASHFINISH = 0x07;

    public static final int FUN_APPINFO = 0x08;

    /**
     * 0X09 with a capital X is the same hex literal as 0x09.
     */
    public static final int FUN_BASE_URL = 0X09;

    public static final int FUN_FILE_CFG = 0x0a;

    public static final int FUN_CLEAR_LRES = 0x0b;


    // 请求成功和失败
    public static final int SUCCESS = 0x0;

    /**
     * SUCCESS and FAIL equal FUN_DEFAULT and FUN_SDKINIT numerically, so the two sets cannot be
     * told apart if mixed in one switch.
     */
    public static final int FAIL = 0x01;
}
