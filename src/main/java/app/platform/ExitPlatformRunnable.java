package app.platform;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

/**
 * Posted to the main thread by BaseGameApi.exit when the platform's own exit is used.
 */
public class ExitPlatformRunnable implements Runnable {
    public final Context context;
    public final XYResultListener listener;

    public ExitPlatformRunnable(Context context, XYResultListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public void run() {
        // sdkapi is read when this runs. The listener gets the platform's own exit result.
        BaseGameApi.sdkapi.exit(context, listener);
    }
}
