/*
 * Posted to the main looper by BaseGameApi.silentSignIn, it calls the static platform's
 * silentSignIn with a SilentSignInResultCallback built around itself; sdkapi must be set when it
 * runs.
 */
package app.platform;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

public class SilentSignInRunnable implements Runnable {
    public final Context context;
    public final XYResultListener listener;

    public SilentSignInRunnable(Context context, XYResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run(){
        BaseGameApi.sdkapi.silentSignIn(context, new SilentSignInResultCallback(this));
    }
}
