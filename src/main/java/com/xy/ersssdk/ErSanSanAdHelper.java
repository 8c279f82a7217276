/*
 * Wraps MetaAdApi for the game's ad calls. initApp copies the splash id, main activity path, game
 * name and orientation from InitParams into static fields, warns about unset values, and starts
 * the ad SDK with the app key. init then stores the activity, context and XYAdCallback that the
 * show methods report to, so it must run before any ad is shown or any resource id is looked up.
 * Banner, interstitial and video requests parse the string id as an int and forward ad events to
 * the callback, tagged with a type code: 0 for banner, 1 for interstitial and 2 for reward video.
 */
package com.xy.ersssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.meta.android.mpg.cm.MetaAdApi;
import com.meta.android.mpg.cm.api.IAdCallback;
import com.meta.android.mpg.cm.api.InitCallback;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.platform.XYAdCallback;

public class ErSanSanAdHelper {

    /**
     * One shared instance, built lazily by create on the first getInstance call.
     */
    private static ErSanSanAdHelper instance = null;

    /**
     * Filled by initApp from InitParams; static and protected so the rest of the package can read
     * them without holding the instance.
     */
    protected static String splashId = "";
    //主Activity路径
    protected static String mainActivityName = "";
    //游戏名称
    protected static String appName = "";
    //横竖屏
    protected static int isLandScape = 1;


    /**
     * Null until init runs; the resource lookups read context and activity, and every forwarded ad
     * event reads callback.
     */
    private Activity activity;
    private Context context;
    private XYAdCallback callback;
    private  String appId = "";

    /**
     * Locks on the class so that two threads racing through getInstance's first call still end up
     * with one instance.
     */
    private static ErSanSanAdHelper create() {
        synchronized (ErSanSanAdHelper.class) {
            if (instance == null) {
                instance = new ErSanSanAdHelper();
            }
        }
        return instance;
    }

    /**
     * The unlocked null check lets calls after the first skip the lock and return the instance
     * directly.
     */
    public static ErSanSanAdHelper getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    //初始化
    public void initApp(Application application, InitParams initParams) {
        ErSanSanAdHelper.splashId = initParams.getSplashId();//设置开屏id
        ErSanSanAdHelper.mainActivityName = initParams.getMainActivityName();//设置游戏主Activity路径
        ErSanSanAdHelper.appName = initParams.getGameName();//设置游戏名称
        ErSanSanAdHelper.isLandScape = initParams.getLandScape();//是否为横屏游戏

        // Null or "0" counts as unset for these ids; each check only logs a warning, and
        // initialization carries on either way.
        if (splashId == null || splashId.equals("0")) {
            LogUtil.w("开屏id未配置");
        }
        if (mainActivityName == null || mainActivityName.equals("0")) {
            LogUtil.w("游戏主activity路径未配置");
        }
        // The game name is treated as unset when it is null or empty, not "0".
        if (appName == null || appName.equals("")) {
            LogUtil.w("游戏名称未配置");
        }

        if (initParams.getAppkey() == null || initParams.getAppkey().equals("0")) {
            LogUtil.w("oppo广告appkey未配置");
        }
        // The ad SDK is started even when the app key check above warned; success or failure is
        // only logged and never reaches the game callback.
        MetaAdApi.get().init(application, initParams.getAppkey(),  new InitCallback() {
            @Override
            public void onInitSuccess() {
                // 初始化成功回调
                Log.i("jill","233 ad init succes");
            }

            @Override
            public void onInitFailed(int code, String errorMsg) {
                Log.i("jill",String.format("onInitFailed: code: %1d,  msg: %2s",  code, errorMsg));

            }
        });
    }

    public void init(Activity activity, Context context, XYAdCallback adCallback) {
        this.callback = adCallback;
        this.activity = activity;
        this.context = context;

    }

    /**
     * getIdentifier returns 0 when no drawable of that name exists in the activity's package, and
     * any exception, such as a null context before init, is also turned into 0, so callers see 0
     * for both cases.
     */
    protected int getDrawableResId(String resName) {
        try {
            return context.getResources().getIdentifier(resName, "drawable", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Same lookup and 0-on-failure rule as getDrawableResId, for layout resources.
     */
    protected int getLayoutResId(String resName) {
        try {
            return context.getResources().getIdentifier(resName, "layout", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }

    }

    /**
     * Same lookup and 0-on-failure rule, for view ids.
     */
    protected int getIdResId(String resName) {
        try {
            return context.getResources().getIdentifier(resName, "id", activity.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    public void showBanner(final String id, int width, int height) {
        // Integer.parseInt throws NumberFormatException for an id such as "abc" before any ad is
        // requested.
        MetaAdApi.get().showBannerAd(Integer.parseInt(id), new IAdCallback() {
            @Override
            public void onAdShow() {
                callback.onAdShow(0);
            }

            @Override
            public void onAdShowFailed(int code, String message) {
                // The failure code and message are dropped; the game only learns that a type-0 ad
                // failed.
                callback.onAdFail(0);
            }

            @Override
            public void onAdClick() {
                callback.onAdClicked(0);
            }

            @Override
            public void onAdClose() {
                callback.onAdClose(0);
            }
        } );
    }



    public void showInterstitialAd(String id) {
        // Events from this ad go to the callback with type 1, the same code showInterstitialVideo
        // uses.
        MetaAdApi.get().showInterstitialAd(Integer.parseInt(id), new IAdCallback() {

            @Override
            public void onAdShow() {
                callback.onAdShow(1);
            }

            @Override
            public void onAdShowFailed(int code, String message) {
                callback.onAdFail(1);
            }

            @Override
            public void onAdClick() {
                callback.onAdClicked(1);
            }

            @Override
            public void onAdClose() {
                callback.onAdClose(1);
            }
        });
    }

    public void loadVideo(String id) {

    }

    public void showNativeAdvance(String id) {

    }

    public void onAdClose() {
        // Delegates to bannerDismiss, which sends its events nowhere.
        bannerDismiss();
    }

    public void showInterstitialVideo(String id) {
        // Goes through the video path with type 1, so the game cannot tell this apart from
        // showInterstitialAd by the type code.
        showVideoAd(1, id);
    }

    public void showRewardAd(String id) {
        // Type 2 marks a reward video; the reward itself arrives through onRewarded, which carries
        // no type.
        showVideoAd(2, id);
    }



    public void bannerDismiss() {
        // Calls showBannerAd with id 0 and a callback that ignores every event, so nothing from
        // this call reaches the game callback.
        MetaAdApi.get().showBannerAd(0, new IAdCallback() {
            @Override
            public void onAdShow() {

            }

            @Override
            public void onAdShowFailed(int code, String message) {

            }

            @Override
            public void onAdClick() {

            }

            @Override
            public void onAdClose() {

            }
        });
    }

    /**
     * The caller's type is captured and echoed in every forwarded event, for example showRewardAd
     * passes 2 so a close arrives as onAdClose(2).
     */
    public void showVideoAd(final int type, String id) {
        MetaAdApi.get().showVideoAd(Integer.parseInt(id), new IAdCallback.IVideoIAdCallback() {
            @Override
            public void onAdShow() {
                callback.onAdShow(type);
            }

            @Override
            public void onAdShowFailed(int code, String message) {
                callback.onAdFail(type);
            }

            @Override
            public void onAdClick() {
                callback.onAdClicked(type);
            }

            @Override
            public void onAdClickSkip() {
            }

            @Override
            public void onAdClose() {
                callback.onAdClose(type);
            }

            @Override
            public void onAdReward() {
                callback.onRewarded();
            }

            @Override
            public void onAdClose(Boolean isFinish) {
                callback.onAdClose(type);
            }
        });
    }

    public void onDestory() {

    }



    public void showTemplateAd(String id, int width, int height) {

    }


}
