/*
 * Read-only view of the logged-in user: each getter reads one key from the shared
 * SDKGlobal.userInfo map, so results change as that map is filled or cleared.
 */
package com.mivivan.sdk;

/**
 * 当前登陆用户的信息
 */
public class UserInfo {

    public static String getUID() {
        return SDKGlobal.userInfo.get(SDKGlobal.USER_ID);
    }

    public static String getSession() {
        return SDKGlobal.userInfo.get(SDKGlobal.SESSION);
    }

    public static String getNickname() {
        return SDKGlobal.userInfo.get(SDKGlobal.NICK_NAME);
    }
}
