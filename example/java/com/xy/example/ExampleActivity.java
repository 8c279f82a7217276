/*
 * Runs the game's side of the SDK. onCreate registers listeners for back-to-login and account
 * switches, then calls initSDK. The "init" listener's success starts login, so this activity asks
 * for login only after init succeeds. Each lifecycle callback, new intent, activity result and
 * permission result goes first to the framework, then to the SDK singleton. Every listener reply,
 * success or failure, is appended to events and printed, which lets a harness read what the game
 * received.
 */
package com.xy.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.xy.sdk.mysdk.XYGameSDK;
import com.xy.sdk.mysdk.api.callback.XYResultListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game's main activity: it initialises the SDK, logs in once init succeeds, and
 * forwards its lifecycle, activity results and permission results to the SDK, as a game does.
 * Every answer the SDK gives its listeners is written to {@link #events}.
 */
public class ExampleActivity extends Activity {
    /**
     * Passed to initSDK. GameHost starts its server with this same constant, so the two stay in
     * step.
     */
    public static final String APP_KEY = "example-app-key";

    /**
     * Grows for the life of the activity and is never cleared. Entries read like "init onSuccess
     * Bundle[...]", which GameHost matches by prefix, such as "init ".
     */
    public final List<String> events = new ArrayList<>();

    /**
     * Each call builds a new listener that logs under name. Only a listener named "init" chains a
     * login on success, and it passes a fresh listener named "login".
     */
    public XYResultListener listener(final String name) {
        return new XYResultListener() {
            @Override
            public void onSuccess(Bundle data) {
                log(name + " onSuccess " + data);
                // The chaining is decided by the name string, not by which listener instance this
                // is.
                if ("init".equals(name)) {
                    XYGameSDK.getInstance().login(ExampleActivity.this, listener("login"));
                }
            }

            @Override
            public void onFail(int code, String msg) {
                log(name + " onFail " + code + " " + msg);
            }
        };
    }

    public void log(String event) {
        events.add(event);
        System.out.println("[game] " + event);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both listeners are in place before initSDK is called, so they already exist for anything
        // init triggers.
        XYGameSDK.getInstance().setBackToLoginListener(listener("backToLogin"));
        XYGameSDK.getInstance().setSwitchAccountListener(listener("switchAccount"));
        XYGameSDK.getInstance().initSDK(this, APP_KEY, listener("init"));
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Each lifecycle hook calls super first and then forwards the same event to the SDK
        // singleton.
        XYGameSDK.getInstance().onStart();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        XYGameSDK.getInstance().onRestart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        XYGameSDK.getInstance().onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        XYGameSDK.getInstance().onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        XYGameSDK.getInstance().onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        XYGameSDK.getInstance().onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        XYGameSDK.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results of screens the SDK started come back here with their request code. Forwarding
        // them lets the SDK see its own answers.
        XYGameSDK.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        XYGameSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
