/*
 * Receives SDK account, payment, real-name and exit notifications and relays each one to the
 * TYCallback in callback. It also starts the channel's login flow chosen by loginType.
 * Switch-account notifications clear cached user data unless loginType is 1, reset loginType to 0
 * and cancel loginTimer. Login and real-name notifications store state and start loginTimer if
 * none is running. callback must be assigned before any notification arrives, since every relay
 * calls it directly.
 */
package app.account;

import android.app.Activity;
import android.os.CountDownTimer;
import android.text.TextUtils;

import app.sdk.core.account.login.manager.AccountApi;
import app.util.SdkUtils;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.api.TYCallback;
import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.gamesdk.module.manager.SdkManager;

import org.json.JSONObject;

public class AccountManager extends SdkUtils implements AllCallback, AccountApi {

    public TYCallback callback;
    public CountDownTimer loginTimer;
    public boolean loginStarted;
    /**
     * Selects the channel entry point in startLogin: 0 is login, 1 is alignLogin and 2 is
     * quickAccount; any other value starts nothing.
     */
    public int loginType = 0;

    public boolean startLogin(Activity activity) {
        String permissions = BaseCache.CACHE.get("result_permissions");
        if (!TextUtils.isEmpty(permissions)) {
            String[] split = permissions.split(";");
        }
        // Only a call made while loginStarted is false dispatches to the channel. Once it is true,
        // calls skip the dispatch and still return true.
        if (!loginStarted) {
            loginStarted = true;
            if (loginType == 0) {
                SdkManager.getInstance.getChannel().login(activity);
            } else if (loginType == 1) {
                SdkManager.getInstance.getChannel().alignLogin(activity);
            } else if (loginType == 2) {
                SdkManager.getInstance.getChannel().quickAccount(activity);
            }
        }

        return true;
    }

    @Override
    public void cPayNotify(int code, String msg) {
        callback.payNotify(code, msg);
    }

    @Override
    public void cSwitchAccountNotify(int code) {
        // With loginType 1 the cached account and user info are kept; any other type drops them
        // before the game is told.
        if (loginType != 1) {
            BaseCache.CACHE.remove("account_userinfo");
            BaseCache.CACHE.remove("user_info");
            BaseCache.CACHE.removePREloginDef();
        }
        loginType = 0;
        callback.switchAccountNotify(code);
        cancelLoginTimer();
    }

    public final void cancelLoginTimer() {
        if (loginTimer != null) {
            loginTimer.cancel();
            loginTimer = null;
        }
    }

    @Override
    public void cSwitchAccountNotify() {
        if (loginType != 1) {
            BaseCache.CACHE.remove("account_userinfo");
            BaseCache.CACHE.remove("user_info");
            BaseCache.CACHE.removePREloginDef();
        }
        loginType = 0;
        callback.switchAccountNotify();
        cancelLoginTimer();
    }

    @Override
    public void cExitGame(int packId) {
        callback.exitGame(packId);
    }

    @Override
    public void cRealNameNotify(boolean success, JSONObject jsonObject) {
        callback.realNameNotify(success, jsonObject);
        if (loginTimer == null) {
            // Passes 24 hours (86,400,000 ms) and one minute (60,000 ms); the null check keeps a
            // single timer once one has started.
            loginTimer = new LoginTimer(this, 1000 * 60 * 60 * 24, 1000 * 60);
            loginTimer.start();
        }
    }

    @Override
    public void cLoginNotify(int code, JSONObject jsonObject) {
        BaseCache.CACHE.put("user_info", jsonObject.toString());
        // Reports code 0 to the game whatever code the SDK passed in; jsonObject must be non-null
        // because its text is cached first.
        callback.loginNotify(0, jsonObject);
        SdkManager.getInstance.getChannel().loginSuccessNotify(0, jsonObject);
        if (loginTimer == null) {
            loginTimer = new LoginTimer(this, 1000 * 60 * 60 * 24, 1000 * 60);
            loginTimer.start();
        }
    }
}
