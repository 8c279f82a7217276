/*
 * Reads the appid, cchid and mdid through AppHelper once, in the constructor, and keeps them in
 * final fields. The getters never re-read the file, and the listener is held only so callers can
 * reach it later.
 */
package com.xy.sdk.mysdk.module.init;

import android.content.Context;

import com.xy.sdk.mysdk.api.callback.XYResultListener;

import app.sdk.core.common.util.AppHelper;

/**
 * The game's appid, cchid and mdid from its assets file XYgame_config.xml, read once.
 */
public class GetGameConfig {
    public final XYResultListener listener;
    private final String appid;
    private final String cchid;
    private final String mdid;

    /**
     * All three reads happen here, so a config that changes later is not seen by this object.
     */
    public GetGameConfig(Context context, XYResultListener listener) {
        this.listener = listener;
        this.appid = AppHelper.getAppId(context);
        this.cchid = AppHelper.getChannelId(context);
        this.mdid = AppHelper.getMdid(context);
    }

    public String getCchid() {
        return cchid;
    }

    public String getAppid() {
        return appid;
    }

    public String getMdid() {
        return mdid;
    }
}
