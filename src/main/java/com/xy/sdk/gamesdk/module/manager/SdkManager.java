/*
 * Keeps one shared instance, created when the class loads, whose public fields other SDK code
 * reads. Its channel is a fresh XYChannel made with that instance, and its float manager is taken
 * from FloatManager's own getInstance.
 */
package com.xy.sdk.gamesdk.module.manager;

import android.app.Activity;
import android.content.Context;

import com.xy.sdk.gamesdk.module.channel.Channel;
import com.zalbetix.group.XYChannel;

import app.overlay.FloatManager;

/**
 * Holds the game's activity, the channel XYGame drives and the floating-ball manager.
 */
public class SdkManager {
    public static SdkManager getInstance = new SdkManager();

    public Activity activity;
    public Channel channel = new XYChannel();
    public FloatManager floatManager = FloatManager.getInstance();

    /**
     * Must run before getApplicationContext, because activity stays null until then and that call
     * would throw NullPointerException.
     */
    public void initActivity(Activity activity) {
        this.activity = activity;
    }

    public Channel getChannel() {
        return channel;
    }

    public Context getApplicationContext() {
        return activity.getApplicationContext();
    }
}
