/*
 * Receives the SDK's init, login and pay outcomes as a status and message.
 */
package com.mivivan.sdk.Listener;

/**
 * SDK回调监听：初始化、登陆、支付结果
 */
public interface ISDKListener {

    void initResult(int status, String msg);

    void loginResult(int status, String msg);

    void payResult(int status, String msg);
}
