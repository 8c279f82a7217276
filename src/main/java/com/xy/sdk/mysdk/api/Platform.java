/*
 * Abstract base for a game SDK's platform layer. It keeps process-wide static state (context, init
 * parameters, the tracking-event config, result listeners) and sends login, pay, ad and role-info
 * calls either to HttpManager or to abstract hooks that a subclass supplies. initApp must run in
 * the Application before any Platform is constructed, because the constructor and most methods
 * read initEvent. For anti-addiction, AntiAddictionTimer calls timeOver, which runs checkFatigue.
 * The server reply then either posts a real-name dialog on the main looper or calls startGame,
 * which resumes the timer. The static flags canShowFatigue and fatigueChecking stop prompts from
 * stacking up.
 */
package com.xy.sdk.mysdk.api;

import app.sdk.core.common.util.AppHelper;
import app.platform.PayCallback;
import app.platform.PayResultCallback;
import app.platform.SdkPlatformApi;
import app.config.ConfigFlags;
import app.dialog.click.UserAgreementDialog;
import app.init.InitManager;
import app.util2.AntiAddictionTimer;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.xy.sdk.gamesdk.interfaces.MyLifecycleHandler;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitEvent;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.module.login.MLoginHandle;
import com.xy.sdk.mysdk.privacy.ResUtil;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.ReflectApi;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.util.HashMap;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class Platform implements SdkPlatformApi, AntiAddictionTimer.TimeOverListener {
    /**
     * Set by the constructor and shared by every instance. onPause and onResume cast it to
     * Activity, so it must be an Activity whenever those run.
     */
    public static Context appContext;
    /**
     * Sent with every direct order request that pay makes through payOrderReauest.
     */
    public String payExtra = "";
    public static XYResultListener initListener;
    public UserAgreementDialog dialog;
    /**
     * Replaced on each login, silentSignIn or changeAccount call; onLoginFail reports to whichever
     * listener was stored last.
     */
    public static XYResultListener loginListener;
    public static XYResultListener loginOutListener;
    public static XYResultListener payListener ;
    public static XYResultListener switchAccountListener;
    public HttpManager httpManager = null;
    /**
     * Static, so initApp starts the OAID lookup only once per process, even if it is called again.
     */
    public static boolean isOaid = true;
    public static InitParams initParams;//初始化参数
    public static InitEvent initEvent;//运营参数
    /**
     * pay sends a request only while this is true and clears it just before sending; nothing in
     * this class sets it back to true.
     */
    public boolean canPay = true;
    /**
     * Set by startGame once the fatigue check applies; onPause and onResume pause or resume the
     * countdown only while it is true, and changeAccount clears it.
     */
    public boolean timerRunning = false;
    /**
     * Copied from canPlay in realResultCallback; while true, startGame skips the anti-addiction
     * check entirely.
     */
    public boolean realNameDone = false;
    /**
     * Cleared when checkFatigue shows a blocking dialog and set again when that dialog is answered
     * or cancelled, so at most one such prompt is shown at a time.
     */
    public static boolean canShowFatigue = true;
    /**
     * True while a fatigue request is in flight or its dialog is open; startGame does nothing
     * meanwhile, which keeps requests from overlapping.
     */
    public static boolean fatigueChecking = false;

    /**
     * startGame runs a full checkFatigue only while this is 0; once it is 1, startGame just
     * resumes the timer. pay and timeOver set it to 1, and changeAccount resets it to 0.
     */
    public static int firstGameFlag = 0; //0：第一次 1：多次
    /**
     * Overwritten from the "identify" field of the real-name result.
     */
    public int identifyType = 3;//判断是否需要防沉迷
    /**
     * Starts at 0, which is below 18, so until a real-name result arrives startGame treats the
     * user as a minor.
     */
    public int age = 0;

    /**
     * Reads initEvent without a null check, so initApp must already have run. initPlatform is
     * called last, after httpManager and the timer registration exist. It runs before the
     * subclass's own field initializers, so the subclass must not rely on those there.
     */
    public Platform(Context context, XYResultListener listener){
        LogUtil.w("Platform init--->");
        this.appContext = context;
        this.initListener = listener;

        httpManager = new HttpManager(appContext);
        // An isEvent value of "1" switches on every event-tracking call in this class.
        if (initEvent.getIsEvent().equals("1")) {//运营初始化事件
            AppHelper.initEventSdk(appContext,initEvent, AppHelper.getChannelInfo(appContext),AppHelper.getDeviceInfo(appContext));
        }

        //注册倒计时回调
        AntiAddictionTimer.getInstance().register(appContext, ApiUrl.XY_HEART_TIME, this);
        // The subclass hook runs while the object is still being constructed.
        initPlatform(context);
    }
    /**
     * Runs once per process from the Application. It fills the static initParams and initEvent
     * only when they are still null, so later calls keep the first values.
     */
    public static void initApp(Application app){

        if (initParams == null) {
            initParams = InitManager.getInstance().loadParams(app, "");
        }

        //运营参数
        if (initEvent == null) {
            InitManager.getInstance();
            // If the event config cannot be built from the JSON file, a fallback with isEvent "0"
            // is stored instead, so tracking stays off and initEvent is never left null.
            InitEvent event = InitEvent.inEventBean(app, SDKUtils.loadConfigMap(app, "XYgame_event.json"));
            if (event == null) {
                event = new InitEvent();
                event.setIsEvent("0");
            }
            initEvent = event;
        }

        //初始化
        try {
            // The tracking class is instantiated reflectively. If it is not bundled,
            // ClassNotFoundException is only printed and initialisation carries on.
            ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(), "initApp",
                    new Class[]{Application.class, InitEvent.class}, new Object[]{app, initEvent});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        if (isOaid) {
            ReflectApi.invokeMsaSDK(app);//oaid
            isOaid = false;
        }
        ReflectApi.invokeXYAPP(app,initParams);
        // The lifecycle handler is registered after the app-level reflective init and before the
        // game-level one.
        app.registerActivityLifecycleCallbacks(new MyLifecycleHandler());
        ReflectApi.invokeGameAPP(app,initParams);
    }
    /**
     * Passes straight to the reflective helper; no instance exists yet at this stage.
     */
    public static void invokeAttachBaseContext(Application app, Context base) {
        ReflectApi.invokeAttachBaseContext(app, base);
    }

    @Override
    public abstract void setContext(Context context);
    @Override
    public void onStart() {}
    @Override
    public void onRestart() {}
    @Override
    public void onStop() {}
    @Override
    public void onNewIntent(Intent intent) {}
    public static void initYQSDK(){}

    public abstract void initPlatform(Context context);

    /**
     * Picks the silent path when loginType is 2 or silentLogin is 1. For example, loginType 1 with
     * silentLogin 0 goes to the interactive loginPlatform.
     */
    @Override
    public void login(Context context, XYResultListener listener) {
        loginListener = listener;
        if(initParams.getLoginType() == 2 || initParams.getSilentLogin() == 1){//静默登录
            silentSignInPlatform(context,listener);
        }else{
            loginPlatform(listener);
        }
    }
    /**
     * Does not log in itself; it stores the listener and resets the anti-addiction state. The
     * countdown goes back to the heartbeat minutes, and firstGameFlag 0 makes the next startGame
     * run a fresh checkFatigue.
     */
    @Override
    public void changeAccount(Context context, XYResultListener listener) {
        loginListener = listener;
        AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
        firstGameFlag = 0;
        timerRunning = false;
    }

    /**
     * Uses the same routing rule as login.
     */
    @Override
    public void silentSignIn(Context context, XYResultListener listener) {
        loginListener = listener;

        if(initParams.getLoginType() == 2 || initParams.getSilentLogin() == 1){//静默登录
            silentSignInPlatform(context,listener);
        }else{
            loginPlatform(listener);
        }
    }
    /**
     * Marks that a payment was attempted, then refuses to go on without a stored login token.
     * Payment is single-shot while canPay is false.
     */
    @Override
    public void pay(Context context, MPayInfo mPayInfo, XYResultListener listener) {
        payListener = listener;
        firstGameFlag = 1;//发起过支付
        LogUtil.w("Platform--->pay");
        if(canPay) {
            if("".equals(LoginDataConfig.getLoginToken(context)) || LoginDataConfig.getLoginToken(context).equals("")){
                AppHelper.showToast(context,"请登录之后再发起支付");
            }else {
                // Cleared before the request so that a second tap cannot send a duplicate order.
                canPay = false;
                // An empty access token on the order is filled with the stored login token.
                if (mPayInfo.getAccess_token() == "" || "".equals(mPayInfo.getAccess_token())){
                    mPayInfo.setAccess_token( LoginDataConfig.getLoginToken(context));
                }

                // When usesdk is 100 and XY_PAY_STATE is "true", the order first goes through the
                // fatigue pay check. Otherwise it is placed directly, together with payExtra.
                if (initParams.getUsesdk() == 100 && ApiUrl.XY_PAY_STATE.equals("true")) {//防沉迷判断
                    httpManager.payFatigueResult(mPayInfo, new PayResultCallback(Platform.this,listener,context,mPayInfo));
                }else {
                    httpManager.payOrderReauest(mPayInfo, Platform.this.payExtra,new PayCallback(Platform.this,listener,context,mPayInfo));
                }
            }
        }
    }

    /**
     * Only logs; exit handling is left to subclasses that override it.
     */
    @Override
    public void exit(Context context, XYResultListener listener) {
        LogUtil.w("Platform--->exit");
    }//退出

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        ActivityResultPlatform(requestCode, resultCode, intent);
    }

    /**
     * Requires a login token, asks the server for the slot's ad configuration, and hands the
     * parsed data to the subclass's adPlatform. The wrapping listener forwards every callback
     * unchanged, and adds tracking only in onAdShow.
     */
    @Override
    public void Advertising(final Context context, final String slotId, final String adType, String adCodeIdParam, XYAdResultListener adListener) {
        LogUtil.w("Platform--->Advertising");
        if("".equals(LoginDataConfig.getLoginToken(context)) || LoginDataConfig.getLoginToken(context).equals("")){
            AppHelper.showToast(context,"请登录之后再请求广告");
        }else {
            httpManager.AdvertisingReauest(slotId,adType,new OpenCallBack() {
                @Override
                public void onFail(int code, String msg) {
                    LogUtil.w("my Advertising onFail");
                    adListener.onFail(code, msg);
                }
                @Override
                public void onSuccess(ResponseData data)  {
                    // Only code 200 is treated as success; any other code shows the server message
                    // as a toast and fails with 203.
                    if(data.getCode() == 200){//请求成功
                        try {
                            JSONObject dataJson = new JSONObject(data.getData());
                            LogUtil.w("my ad onSuccess=" + dataJson);
                            adPlatform(context,adType,adCodeIdParam,dataJson,new XYAdResultListener() {
                                @Override
                                public void onAdLoadSuccess(int id) {
                                    adListener.onAdLoadSuccess(id);
                                }
                                @Override
                                public void onAdLoadFail(int id) {
                                    adListener.onAdLoadFail(id);
                                }
                                @Override
                                public void onAdShow(int id) {
                                    // With tracking on, every ad show reports onWatchAppAd, and an
                                    // id of 2 also reports onGameWatchRewardVideo, before the
                                    // caller is told.
                                    if (initEvent.getIsEvent().equals("1")) {
                                        try {
                                            ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(),
                                                    "onWatchAppAd", new Class[]{Context.class}, new Object[]{context});
                                        } catch (ClassNotFoundException e) {
                                            e.printStackTrace();
                                        } catch (InstantiationException e) {
                                            e.printStackTrace();
                                        } catch (IllegalAccessException e) {
                                            e.printStackTrace();
                                        }
                                        if (id == 2) {
                                            try {
                                                ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(),
                                                        "onGameWatchRewardVideo", new Class[]{Context.class},
                                                        new Object[]{context});
                                            } catch (ClassNotFoundException e) {
                                                e.printStackTrace();
                                            } catch (InstantiationException e) {
                                                e.printStackTrace();
                                            } catch (IllegalAccessException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }
                                    adListener.onAdShow(id);
                                }
                                @Override
                                public void onAdClicked(int id) {
                                    adListener.onAdClicked(id);
                                }
                                @Override
                                public void onAdClose(int id) {
                                    adListener.onAdClose(id);
                                }
                                @Override
                                public void onRewarded() {
                                    adListener.onRewarded();
                                }
                                @Override
                                public void onAdLeave(int id) {
                                    adListener.onAdLeave(id);
                                }
                                @Override
                                public void onFail(int code, String message) {
                                    adListener.onFail(code, message);
                                }
                                @Override
                                public void onAdFail(int code) {
                                    adListener.onAdFail(code);
                                }
                            });
                        } catch (JSONException e) {
                            e.printStackTrace();
                            adListener.onFail(203,"广告异常");
                        }
                    }else{//失败
                        AppHelper.showToast(context,data.getMsg());
                        adListener.onFail(203,data.getMsg());
                    }
                }
            });
        }
    }

    /**
     * Tracks the event first when tracking is on, then posts the role info with action "create".
     * upgradeRoleInfo follows the same pattern with "up_level".
     */
    @Override
    public void createRoleInfo(HashMap<String, String> hashMap) {
        if (initEvent.getIsEvent().equals("1")) {
            AppHelper.trackRoleEvent(hashMap);
        }
        httpManager.roleInfoPost("create", hashMap);
    }

    /**
     * Posts with action "enter" and sends no tracking event.
     */
    @Override
    public void enterGameInfo(HashMap<String, String> hashMap) {
        httpManager.roleInfoPost("enter", hashMap);
    }
    @Override
    public void upgradeRoleInfo(HashMap<String, String> hashMap) {
        if (initEvent.getIsEvent().equals("1")) {
            AppHelper.trackRoleEvent(hashMap);
        }
        httpManager.roleInfoPost("up_level", hashMap);
    }

    /**
     * Posts with action "update" and sends no tracking event.
     */
    @Override
    public void fixRoleNameInfo(HashMap<String, String> hashMap) {
        httpManager.roleInfoPost("update", hashMap);
    }

    @Override
    public void showWebDialog(final String url) {}
    @Override
    public void realName(Context context, RealNameResultListener listener) {}

    /**
     * Reports code 203 to the stored init listener and posts an error log tagged "init". The
     * sibling methods use the login and pay listeners with "login" and "pay_order", so each needs
     * its listener set first.
     */
    public void onInitFail(String msg){
        initListener.onFail(203, msg);
        httpManager.sdkErrorLogPost("init", msg);
    }//初始化失败
    public void onLoginFail(String msg){
        loginListener.onFail(203, msg);
        httpManager.sdkErrorLogPost("login", msg);
    }//登录失败
    public void onPayFail(String msg){
        payListener.onFail(203, msg);
        httpManager.sdkErrorLogPost("pay_order", msg);
    }//支付失败

    /**
     * Only stores the listener in the static field for subclasses to call.
     */
    @Override
    public void setBackToLoginListener(XYResultListener listener) {
        loginOutListener = listener;
    }
    @Override
    public void setSwitchAccountListener(XYResultListener listener) {
        switchAccountListener = listener;
    }

    public abstract void ActivityResultPlatform(int requestCode, int resultCode, Intent intent);
    public abstract void loginPlatform(XYResultListener userLoginListener);
    public abstract void silentSignInPlatform(Context context,XYResultListener userLoginListener);
    public abstract void backtoLoginPlatform();
    /**
     * Empty hook called after silentSignInResult has handed a successful response to MLoginHandle.
     */
    public void silentSignInSuccess(){}
    public abstract void payPlatform(Context context, MPayInfo mPayInfo,String payExtra, XYResultListener listener);
    public abstract void realPlatform();
    public abstract void adPlatform(Context context, String adType, String adCodeId,JSONObject jsonObject, XYAdResultListener adListener);
    public abstract void attachBaseContext(Application base, Context newBase);
    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    /**
     * Sends the tracking pause event, refreshes the current activity and, while the countdown is
     * active, cancels its java.util.Timer. The timer is then marked paused with status 1 and
     * MSG_PAUSED is posted to its handler.
     */
    @Override
    public void onPause() {
        if (initEvent.getIsEvent().equals("1")) {
            try {
                ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(), "onPause",
                        new Class[]{Context.class}, new Object[]{appContext});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        AppHelper.updateActivity((Activity) appContext);
        if (timerRunning) {//暂停倒计时
            AntiAddictionTimer antiAddictionTimer = AntiAddictionTimer.getInstance();
            LogUtil.w("timer=" + antiAddictionTimer.timer);
            Timer timer = antiAddictionTimer.timer;
            // The timer may still be null if the countdown never started; only a live timer is
            // cancelled.
            if (timer != null) {
                timer.cancel();
                antiAddictionTimer.setStatus(1);
                antiAddictionTimer.handler.sendEmptyMessage(AntiAddictionTimer.MSG_PAUSED);
            }
        }
    }
    /**
     * Mirrors onPause: tracking resume event, activity refresh, and a countdown resume only while
     * timerRunning is set.
     */
    @Override
    public void onResume() {
        if (initEvent.getIsEvent().equals("1")) {
            try {
                ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(), "onResume",
                        new Class[]{Context.class}, new Object[]{appContext});
            } catch (ClassNotFoundException e) {
                e.printStackTrace();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }

        AppHelper.updateActivity((Activity)appContext);
        if (timerRunning) AntiAddictionTimer.getInstance().resume();
    }
    @Override
    public void onDestroy() {}
    @Override
    public abstract void onBannerClose();
    @Override
    public void showPersonalDialog(Context context){}
    @Override
    public void jumpLeisureSubject(){}

    /**
     * 防沉迷
     */
    public class RealNameDialogTask implements Runnable{
        private final Platform platform;
        private final boolean showCancel;
        private final String message;
        private final boolean backToLogin;

        public RealNameDialogTask(Platform platform, boolean showCancel, String message, boolean backToLogin) {
            this.platform = platform;
            this.showCancel = showCancel;
            this.message = message;
            this.backToLogin = backToLogin;
        }

        @Override
        public void run() {
            UserAgreementDialog realNameDialog = new UserAgreementDialog(appContext, showCancel, message, "温馨提示");
            realNameDialog.noText = "以后再说";
            realNameDialog.okText = "去实名";
            realNameDialog.clickListener = new DialogClickListener(this);
            // Closing with the back key resets both fatigue flags, so a later check can prompt
            // again.
            realNameDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    canShowFatigue = true;//返回键关闭弹窗，之后的检查可再次提示
                    fatigueChecking = false;
                }
            });
            platform.dialog = realNameDialog;
            platform.dialog.show();
            // The background is cleared after show(), once the dialog's window is in use.
            platform.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
    }
    /**
     * Whatever button is clicked, the fatigue flags are reset first. The resource name then picks
     * the action: go to real-name verification, postpone, or confirm and return to login.
     */
    public class DialogClickListener implements View.OnClickListener{
        private final RealNameDialogTask task;
        public DialogClickListener(RealNameDialogTask task) {
            this.task = task;
        }

        @Override
        public void onClick(View v) {
            canShowFatigue = true;//弹窗已作答，之后的检查可再次提示
            fatigueChecking = false;
            if(v.getId() == ResUtil.getIdResId(appContext, "tv_dialog_ok")){//实名认证
                task.platform.dialog.dismiss();
                LogUtil.w("点击实名认证");
                task.platform.realPlatform();
            }else if(v.getId() == ResUtil.getIdResId(appContext, "tv_dialog_no")){//以后再说
                task.platform.dialog.dismiss();
                LogUtil.w("点击以后再说");
                // With backToLogin, postponing also sends the user back to login and resets the
                // countdown. Otherwise play goes on only if firstGameFlag is already 1.
                if(task.backToLogin){
                    task.platform.backtoLoginPlatform();
                    AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                }else{
                    if(firstGameFlag == 1) task.platform.startGame();//直接进入游戏
                }
            }else if(v.getId() == ResUtil.getIdResId(appContext, "tv_dialog_queding")){//确定
                LogUtil.w("点击确定");
                task.platform.dialog.dismiss();
                task.platform.backtoLoginPlatform();
                AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
            }
        }
    }
    /**
     * Posts to the main looper, so it can be called from HTTP callback threads.
     */
    public final void showFatigueDialog(boolean backToLogin, boolean showCancel, String msg) {
        new Handler(Looper.getMainLooper()).post(new RealNameDialogTask(this, showCancel, msg, backToLogin));
    }

    //=================  防沉迷功能   ======================
    @Override
    public void timeOver(){
        firstGameFlag = 1;
        checkFatigue();
    }
    @Override
    public void startGame(){
        if ("".equals(LoginDataConfig.getLoginToken(appContext)) || LoginDataConfig.getLoginToken(appContext).equals("")){
            AppHelper.showToast(appContext,"请登录之后再进入游戏");
        }else{
            LogUtil.w("age="+age+" isFirstGame="+firstGameFlag);
            if(canShowFatigue && !fatigueChecking && ApiUrl.XY_ONLINE_STATE.equals("true") && !realNameDone && age < 18){
                timerRunning = true;
                if(firstGameFlag == 0){
                    firstGameFlag = 1;
                    LogUtil.w("第一次请求防沉迷");
                    checkFatigue();//开始倒计时并调起防沉迷弹窗
                }else{
                    LogUtil.w("请求防沉迷");
                    AntiAddictionTimer.getInstance().resume();
                }
            }
        }
    }

    /**
     * Marks a check in flight, then reads enter_game, identify and notice_msg from the server.
     * Each case where entry is not refused clears the flag and calls startGame, which resumes the
     * timer once firstGameFlag is 1.
     */
    public final void checkFatigue() {//防沉迷
        fatigueChecking = true;
        httpManager.fatigueReauest(new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                if(data.getCode() == 200){//请求成功
                    LogUtil.w("time over fatigue success:" + data.getData());
                    if(data.getData() != null){
                        try {
                            JSONObject jsonObj = new JSONObject(data.getData());
                            boolean enterGame = jsonObj.optBoolean("enter_game");
                            String noticeMsg = jsonObj.optString("notice_msg");
                            int identify = jsonObj.optInt("identify");
                            // Entry refused with identify 1, 2 or 3 shows a dialog with a cancel
                            // button and blocks further prompts. Entry refused with identify 0
                            // shows one without a cancel button and leaves canShowFatigue true.
                            // Both reset the countdown, and fatigueChecking stays set until the
                            // dialog is answered.
                            if (!enterGame && (identify == 2 || identify == 3 || identify == 1)) {//禁止进入 即identify ==1或者2或者3
                                if(canShowFatigue) {
                                    canShowFatigue = false;
                                    showFatigueDialog(true, true, noticeMsg);
                                    AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                                }
                            } else if (!enterGame && identify == 0) {
                                if (canShowFatigue){
                                    LogUtil.w("提示防沉迷信息");
                                    showFatigueDialog(true,false,noticeMsg);
                                    AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                                }
                            } else {
                                LogUtil.w("允许进入游戏");
                                fatigueChecking = false;
                                startGame();
                            }
                        } catch (Throwable e) {
                            e.printStackTrace();
                            LogUtil.w("服务器请求成功，数据解析失败");
                            fatigueChecking = false;
                            startGame();
                        }
                    }else{
                        LogUtil.w("服务器请求成功，但未返回数据");
                        fatigueChecking = false;
                        startGame();
                    }
                }else{
                    LogUtil.w("服务器请求失败，但未返回数据");
                    fatigueChecking = false;
                    startGame();
                }
            }
            @Override
            public void onFail(int code, String msg)  {
                fatigueChecking = false;
                LogUtil.w("time over fatigue fail:" + code + "/" + msg);
                startGame();
            }
        });
    }



    /**
     * Exchanges the platform token through mLogin. On success the callback gets "0" before
     * MLoginHandle processes the response. On failure the listener gets the server code while the
     * callback gets "203".
     */
    public void loginSuccessCallback(Context context, String token, XYResultListener listener, MLoginListener callback){
        LogUtil.w("loginSuccessCallback");
        httpManager.mLogin(token, new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                callback.data("0","登录成功");
                if (initEvent.getIsEvent().equals("1")) {
                    AppHelper.trackLoginEvent("xingyou");
                }
                MLoginHandle.loginData(context, data, listener, callback);
            }
            @Override
            public void onFail(int code, String msg) {
                listener.onFail(code,msg);
                callback.data("203",msg);
            }
        });
    }//登录返回

    /**
     * Makes no server exchange here; it only tracks the login and hands the raw token to
     * MLoginHandle.loginMyData.
     */
    public void loginGameSuccessCallback(Context context, String token, XYResultListener listener, MLoginListener callback){
        if (initEvent.getIsEvent().equals("1")) {
            AppHelper.trackLoginEvent("xingyou");
        }
        MLoginHandle.loginMyData(context, token, listener);
    }//登录返回

    /**
     * On success, tracks a registration event when tracking is on, lets MLoginHandle fill in the
     * login data with a no-op callback, and then fires the silentSignInSuccess hook. Failures go
     * straight to the caller's listener.
     */
    public void silentSignInResult(Context context, XYResultListener xyResultListener){//返回静默进入结果
        httpManager.silentSignInReauest(new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData data) {
                if (initEvent.getIsEvent().equals("1")) {
                    try {
                        ReflectApi.invokeMethod(Class.forName("com.xy.sdk.track.XYEvent").newInstance(), "eventRegister",
                                new Class[]{String.class}, new Object[]{"xingyou"});
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    } catch (InstantiationException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                }
                MLoginHandle.loginData(context, data, xyResultListener, new MLoginListener() {
                    @Override
                    public void data(String code, String msg) {

                    }
                });
                silentSignInSuccess();
            }
            @Override
            public void onFail(int code, String msg) {
                xyResultListener.onFail(code,msg);
            }
        },true);
    }

    /**
     * A canPlay value of true sets realNameDone and does nothing more. Otherwise the JSON result
     * picks between a prompt, a fatigue check and a countdown reset. Note that
     * ConfigFlags.enterGame reverses which identify values lead to a prompt.
     */
    public void realResultCallback(boolean canPlay,boolean realNameSuccess,JSONObject jsonObject,RealNameResultListener realNameResultListener){//返回实名结果
        LogUtil.w("实名后返回的结果");
        realNameDone = canPlay;
        
        if(!canPlay){//不能进入游戏 需要防沉迷
            LogUtil.w("要实现防沉迷");
            // With no result data, the listener gets (false, false, 0), a cancellable dialog shows
            // unless entry is allowed, and age falls back to 0.
            if(jsonObject == null){
                if(realNameResultListener!=null)realNameResultListener.onRealNameResult(false,false,0);
                if (!ConfigFlags.enterGame) {
                    showFatigueDialog(true,true,ConfigFlags.noticeMessage);
                }
                age = 0;
            }else{

                LogUtil.w("实名后的结果：" + jsonObject.toString());
                try {
                    // getInt throws when "age" or "identify" is missing; the catch then only
                    // prints, and the listener is never called.
                    age = jsonObject.getInt("age");
                    identifyType = jsonObject.getInt("identify");

                    LogUtil.w("实名结果：age=" + age + " identify=" + identifyType);

                    if(realNameResultListener != null)realNameResultListener.onRealNameResult(false,realNameSuccess,age);

                    LogUtil.w("ENTER_GAME=" + ConfigFlags.enterGame);

                    // When entry is allowed, only identify 0 acts. For example, age 16 runs
                    // checkFatigue and age 20 resets the countdown.
                    if (ConfigFlags.enterGame) {
                        if(identifyType == 0){
                            if(age < 18){//未成年
                                LogUtil.w("isFirstGame="+firstGameFlag);
                                LogUtil.w("开始倒计时");
                                checkFatigue();
                            }else{
                                LogUtil.w("倒计时销毁");
                                AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                            }
                        }
                    }else{
                        // When entry is not allowed, identify 1, 2 or 3 prompts; any other value
                        // falls back to the age split.
                        if(identifyType == 2 || identifyType == 3 || identifyType == 1){//提示弹窗
                            showFatigueDialog(true,true,ConfigFlags.noticeMessage);
                        }else{
                            if(age < 18){
                                LogUtil.w("开始倒计时");
                                checkFatigue();
                            }else{
                                LogUtil.w("倒计时销毁");
                                AntiAddictionTimer.getInstance().setMinutes(ApiUrl.XY_HEART_TIME);
                            }
                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }


}
