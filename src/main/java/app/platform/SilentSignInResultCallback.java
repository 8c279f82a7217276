package app.platform;

import android.os.Bundle;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

/**
 * Forwards the platform's silent sign-in result unchanged to the listener the game passed.
 */
public class SilentSignInResultCallback implements XYResultListener {
    /**
     * runnable.listener is read on every result, not copied here.
     */
    public final SilentSignInRunnable runnable;

    public SilentSignInResultCallback(SilentSignInRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void onFail(int code, String msg) {
        // Code and message pass through unchanged, unlike init failures, which are all mapped to
        // 203.
        runnable.listener.onFail(code, msg);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        runnable.listener.onSuccess(bundle);
    }
}
