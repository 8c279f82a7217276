/*
 * Forwards the platform's login result unchanged to the listener held by the LoginRunnable that
 * created it, so the game hears both failure codes and success bundles.
 */
package app.platform;

import android.os.Bundle;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

public class LoginResultCallback implements XYResultListener {
    public final LoginRunnable runnable;

    public LoginResultCallback(LoginRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFail(int code, String msg) {
        runnable.listener.onFail(code, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        runnable.listener.onSuccess(bundle);

    }
}
