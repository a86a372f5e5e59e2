/*
 * Callback with one method each for login success and failure.
 */
package com.weltazo.tool;

public interface XZLoginCallBack {

    /**
     * 登录成功
     */
    void onLoginSuccess();

    /**
     * 登录失败
     */
    void onLoginFailed();
}
