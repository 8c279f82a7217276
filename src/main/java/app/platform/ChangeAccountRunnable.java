package app.platform;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

/**
 * Posted to the main thread by BaseGameApi.changeAccount; hands the switch to the platform.
 */
public class ChangeAccountRunnable implements Runnable {
    public final Context context;
    public final XYResultListener listener;

    public ChangeAccountRunnable(Context context, XYResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // BaseGameApi.sdkapi is read when this runs, not when it is posted, so it must be set by
        // then.
        BaseGameApi.sdkapi.changeAccount(context, listener);
    }
}
