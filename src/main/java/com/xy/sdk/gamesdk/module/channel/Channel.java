/*
 * A channel with empty hooks for application setup, activity lifecycle, login, payment, data
 * reporting and UI actions. Only init, the two callback accessors and showToast have bodies. init
 * passes its AllCallback to setCallback, and getCallback returns it later; before either runs,
 * getCallback returns null. showToast shows text through SdkManager's application context.
 */
package com.xy.sdk.gamesdk.module.channel;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.widget.Toast;

import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.gamesdk.module.manager.SdkManager;

import org.json.JSONObject;

public class Channel {
    /**
     * Set by init or setCallback. It stays null until one of them runs, and each call replaces the
     * callback held before.
     */
    private AllCallback mCallback;

    //===========================================application====================================
    //application初始化
    public void initApp(Application application) {}

    //===========================================lifecycle====================================
    //游戏生命周期
    public void onCreate(Activity activity) {}

    public void onRestart(Activity activity) {}

    public void onStart(Activity activity) {}

    public void onResume(Activity activity) {}

    public void onPause(Activity activity) {}

    public void onStop(Activity activity) {}

    public void onDestroy(Activity activity) {}

    public void onConfigurationChanged(Activity activity, Configuration configuration) {}

    public void onWindowFocusChanged(Activity activity, boolean hasFocus) {}

    public void onNewIntent(Activity activity, Intent intent) {}

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {}

    public void onRequestPermissionsResult(Activity activity, int requestCode, final String[] permissions, final int[] grantResults) {}

    //===========================================主要功能====================================
    //初始化
    public void init(Activity activity, AllCallback callback) {
        // Only stores the callback; the activity argument is not used here.
        setCallback(callback);
    }

    //游戏登录
    public void login(Activity activity) {}

    public void alignLogin(Activity activity) {}

    //登录成功的通知
    public void loginSuccessNotify(int code, JSONObject userInfo) {}

    //退出游戏
    public void exit(Activity activity) {}

    public void quickAccount(Activity activity) {}

    //游戏内支付
    public void pay(Activity activity, JSONObject info) {}

    public void payYSDK(Activity activity, String dmoney) {}

    public void reportData(Context context, JSONObject roleInfo) {}

    //实名认证
    public void showRealName(Activity activity) {}

    public void setCallback(AllCallback callback) {
        this.mCallback = callback;
    }

    /**
     * Returns whatever the last init or setCallback stored, or null if neither has run.
     */
    public AllCallback getCallback() {
        return this.mCallback;
    }

    //===========================================其他功能====================================
    //切换账号
    public void switchAccount(Activity activity) {}

    //隐藏悬浮球
    public void hideFloatView() {}

    //显示Loading
    public void showLoadingView() {}

    //隐藏Loading
    public void hideLoadingView() {}

    public void showToast(String content) {
        // Uses the application context from SdkManager rather than an activity. Toast.makeText
        // needs a thread with a Looper, such as the main thread.
        Toast.makeText(SdkManager.getInstance.getApplicationContext(), content, Toast.LENGTH_LONG).show();
    }
}
