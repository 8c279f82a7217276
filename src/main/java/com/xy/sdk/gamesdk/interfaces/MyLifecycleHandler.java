package com.xy.sdk.gamesdk.interfaces;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered by Platform.initApp for the game's activities; the game forwards the lifecycle calls
 * the SDK acts on itself, so nothing is done here.
 */
public class MyLifecycleHandler implements Application.ActivityLifecycleCallbacks {
    /**
     * Every method runs for each of the game's activities, so anything added here also runs
     * outside the SDK's own screens.
     */
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
