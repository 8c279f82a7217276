package com.xy.example;

import android.app.Application;
import android.content.Context;

import com.xy.sdk.mysdk.XYGameSDK;

/**
 * The example game's Application: it hands itself to the SDK before any activity starts.
 */
public class ExampleApp extends Application {
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        XYGameSDK.getInstance().attachBaseContext(this, base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        XYGameSDK.getInstance().initApp(this);
    }
}
