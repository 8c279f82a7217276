/*
 * Turns a string map of event settings into an InitEvent bean: inEventBean builds one bean, copies
 * the isEvent, eventAppid, eventAppkey and appName entries into it through the setters, and fills
 * each missing entry with a default. Callers then read the values back through the getters or the
 * public fields.
 */
package com.xy.sdk.mysdk.model.init;

import android.content.Context;

import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

public class InitEvent {
    /**
     * {"isEvent":"1","eventAppid":"eventAppid","eventAppkey":"eventAppkey"}
     */
    public String isEvent = "";
    public String eventAppid = "";
    public String eventAppkey = "";
    public String appName = "";

    /**
     * 解析数据
     */
    public static InitEvent inEventBean(Context ctx, HashMap<String, String> data) {
        // Stays null when data is null, so the caller gets null and only a warning log. A key
        // mapped to null counts as absent, because HashMap.get returns null in both cases.
        InitEvent bean = null;
        if (data != null) {
            bean = new InitEvent();
            // A missing isEvent becomes "0", and so do eventAppid and eventAppkey, while appName
            // falls back to "demo". A bean made with new keeps empty strings instead.
            if (data.get("isEvent") == null) bean.setIsEvent("0");
            else bean.setIsEvent(data.get("isEvent"));

            bean.setEventAppid(data.get("eventAppid") != null ? data.get("eventAppid") : "0");
            bean.setAppName(data.get("appName") != null ? data.get("appName") : "demo");


            bean.setEventAppkey(data.get("eventAppkey") != null ? data.get("eventAppkey") : "0");
        } else LogUtil.w("event json is null");
        return bean;
    }

    public String getAppName() {
        return appName;
    }

    public String getEventAppid() {
        return eventAppid;
    }

    public String getEventAppkey() {
        return eventAppkey;
    }

    public String getIsEvent() {
        return isEvent;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setEventAppid(String eventAppid) {
        this.eventAppid = eventAppid;
    }

    public void setEventAppkey(String eventAppkey) {
        this.eventAppkey = eventAppkey;
    }

    public void setIsEvent(String isEvent) {
        this.isEvent = isEvent;
    }
}
