/*
 * Receives login, logout and payment results from ErSanSanHelper's channel calls.
 */
package com.xy.ersssdk;

public interface ErSanSanResultCallback {

    void onLoginSuccess(String result);

    void onLoginFail(int code ,String result);

    void onLogout();

    void inBillingResult(int code,String result);
}
