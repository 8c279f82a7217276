package app.platform;

import android.os.Bundle;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

/**
 * The exit when no platform exit is used: it has no screen of its own, so it tells the listener
 * that the game may exit.
 */
public class ExitRunnable implements Runnable {
    public final XYResultListener listener;

    public ExitRunnable(XYResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        // Always reports success with an empty Bundle, without asking the player to confirm.
        listener.onSuccess(new Bundle());
    }
}
