/*
 * Forwards each ad call from the game to the ErSanSanAdHelper singleton and adds no state or logic
 * of its own. initApp passes on the Application and init parameters, and init passes on the
 * activity, context and XYAdCallback. The show and load methods hand a group id, plus any size or
 * behaviour flags, straight through.
 */
package com.xy.sdk.platform;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.xy.ersssdk.ErSanSanAdHelper;
import com.xy.sdk.mysdk.model.init.InitParams;

/**
 * 广告SDK入口.
 */
public class XYAdSDK {
    private static XYAdSDK instance = null;

    /**
     * Lazy singleton: the null check is repeated inside the lock so that two racing threads create
     * only one instance.
     */
    private static XYAdSDK create() {
        synchronized (XYAdSDK.class) {
            if (instance == null) {
                instance = new XYAdSDK();
            }
        }

        return instance;
    }

    /**
     * 获取实例.
     *
     * @return instance
     */
    public static XYAdSDK getInstance() {
        // The check outside the lock lets later calls skip synchronization once the instance
        // exists.
        if (null == instance) {
            return create();
        } else {
            return instance;
        }
    }

    /**
     * 初始化
     */
    public void initApp(Application app, InitParams params) {
        ErSanSanAdHelper.getInstance().initApp(app, params);
    }

    /**
     * 初始化
     */
    public void init(Activity activity, Context context, XYAdCallback callback) {
        ErSanSanAdHelper.getInstance().init(activity, context, callback);
    }

    //显示广告
    public void showBanner(String groupId, int width, int height) {
        ErSanSanAdHelper.getInstance().showBanner(groupId, width, height);
    }

    //显示插屏广告
    public void showInterstitialAd(String groupId) {
        ErSanSanAdHelper.getInstance().showInterstitialAd(groupId);

    }

    //显示插屏视频广告
    public void showInterstitialVideoAd(String groupId) {
        ErSanSanAdHelper.getInstance().showInterstitialVideo(groupId);

    }

    //显示原生广告
    public void showNativeAd(String groupId) {
        ErSanSanAdHelper.getInstance().showNativeAdvance(groupId);

    }

    //显示模板广告
    public void showTemplateAd(String groupId, int isShowClose, int isRefresh) {
        ErSanSanAdHelper.getInstance().showTemplateAd(groupId, isShowClose, isRefresh);
    }

    //加载视频广告
    public void loadVideo(String groupId) {
        ErSanSanAdHelper.getInstance().loadVideo(groupId);
    }

    //显示视频广告
    public void showVideo(String groupId) {
        ErSanSanAdHelper.getInstance().showRewardAd(groupId);
    }

    public void onBannerClose() {
        // Delegates to the helper's general onAdClose.
        ErSanSanAdHelper.getInstance().onAdClose();
    }


    public void onDestory() {
        // Forwards the destroy call to the helper.
        ErSanSanAdHelper.getInstance().onDestory();
    }

}
