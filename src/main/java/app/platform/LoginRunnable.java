/*
 * Posted to the main looper by BaseGameApi.login, it runs the static platform's login with a
 * LoginResultCallback; sdkapi must be set by the time it runs.
 */
package app.platform;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

public class LoginRunnable implements Runnable {
    public final Context context;
    public final XYResultListener listener;

    public LoginRunnable(Context context, XYResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        BaseGameApi.sdkapi.login(context, new LoginResultCallback(this));
    }
}
