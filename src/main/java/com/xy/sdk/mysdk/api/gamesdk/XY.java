/*
 * Adapts the shared Platform base to the XYSDK game SDK and the XYAdSDK ad SDK. Game-facing calls
 * (login, account switch, pay, ads, role reports, lifecycle) are forwarded to the SDK singletons,
 * and SDK callbacks are routed back to listeners held in fields. initPlatform must run first: it
 * stores the context that the lifecycle methods and loginToServer cast to Activity, and it
 * registers the callbacks. Each request method stores its listener before calling the SDK, so a
 * later callback reports to the most recent caller. A successful login goes through loginToServer,
 * on the UI thread, into the base class's login handling.
 */
package com.xy.sdk.mysdk.api.gamesdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;

import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.MLoginListener;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.platform.XYAdCallback;
import com.xy.sdk.platform.XYAdSDK;
import com.xy.sdk.platform.XYGameCallback;
import com.xy.sdk.platform.XYSDK;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class XY extends Platform
{
	/**
	 * Set by initPlatform. Every lifecycle forwarder and loginToServer cast it to Activity, so it
	 * must be an Activity and initPlatform must have run before them.
	 */
	protected Context context;
	/**
	 * Set by loginPlatform and changeAccount, and read by the SDK login-fail callback and by
	 * loginToServer, so only the latest caller hears the login outcome.
	 */
	protected XYResultListener loginResultListener;
	protected XYResultListener backLoginResultListener;
	protected XYAdResultListener xyAdResultListener;
	protected XYResultListener payResultListener;
	protected RealNameResultListener realNameResultListener;
	public XY(Context context, XYResultListener listener)
	{
		super(context, listener);
	}

	public void initPlatform(final Context context)
	{
		this.context=context;
		// One callback object serves the SDK for its whole lifetime. Its handlers read the
		// listener fields when each event arrives, not when the callback is registered, so
		// swapping a listener later takes effect.
		XYSDK.getInstance().init(((Activity) context), context, new XYGameCallback()
		{
			@Override
			public void onPayResult(boolean b, String s)
			{
                // A successful payment reports an empty Bundle. A failure reports code 203 with
                // the SDK's message to the listener stored by the last payPlatform call.
                if(b)
                {
                    XY.this.payResultListener.onSuccess(new Bundle());
                }else{
                    XY.this.payResultListener.onFail(203,s);
                }
			}

			@Override
			public void onLoginFail(String msg,int code)
			{
				loginResultListener.onFail(code,msg);
			}
            @Override
            public void onLoginOk(String msg,int code,JSONObject data) {
				XY.this.loginToServer(data);
            }

			// On logout the SDK login starts again at once, and loginResultListener then receives
			// the new login's outcome; this is how changeAccount gets its result.
			@Override
			public void onLoginOut() {
				XYSDK.getInstance().login();
			}
		});


		// An ad event is forwarded only after adPlatform has set an ad listener; events that
		// arrive before that are dropped.
		XYAdSDK.getInstance().init((Activity) context, context, new XYAdCallback()
		{
			@Override
			public void onAdLoadFail(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdLoadFail(adType);
			}

			@Override
			public void onAdLoadSuccess(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdLoadSuccess(adType);
			}

			@Override
			public void onAdClicked(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdClicked(adType);
			}

			@Override
			public void onAdShow(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdShow(adType);
			}

			@Override
			public void onAdClose(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdClose(adType);
			}

			@Override
			public void onAdLeave(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdLeave(adType);
			}

			@Override
			public void onAdFail(int adType)
			{
				if (xyAdResultListener!=null) xyAdResultListener.onAdFail(adType);
			}

			@Override
			public void onRewarded()
			{
				if (xyAdResultListener!=null) xyAdResultListener.onRewarded();
			}

		});

	}

	@Override
	public void setContext(Context context) {

	}

	@Override
	public void attachBaseContext(Application application, Context base) {

	}

	//登录     登陆成功后拿到loginData ， 提交服务器验证
	public void loginPlatform(XYResultListener listener)
	{
		// The result arrives asynchronously through onLoginFail or onLoginOk, which were
		// registered in initPlatform.
		LogUtil.w("XY--->onlogin");
		this.loginResultListener=listener;
		XYSDK.getInstance().login();
	}

	@Override
	public void silentSignInPlatform(Context context, XYResultListener listener) {
		super.silentSignInResult(context, listener);
	}

	@Override
	public void silentSignInSuccess() {

	}

	@Override
	public void realName(Context context, RealNameResultListener inlistener) {
		super.realName(context, inlistener);
		// Kept so that realPlatform can repeat the request later with the same listener.
		realNameResultListener=inlistener;
		XYSDK.getInstance().realName(context, inlistener);
	}

	@Override
	public void changeAccount(Context context, XYResultListener inlistener) {
		super.changeAccount(context, inlistener);
		LogUtil.w("切换账号");
		loginResultListener=inlistener;
		// Logging out fires onLoginOut, which calls login again; the result of that login goes to
		// the listener stored just above.
		XYSDK.getInstance().Logout();
	}

	@Override
	public void ActivityResultPlatform(int requestCode, int resultCode, Intent data) {
		XYSDK.getInstance().onActivityResult(requestCode,resultCode,data);
	}


	//登陆服务器验证
	public void loginToServer(final JSONObject loginData)
	{
		((Activity)context).runOnUiThread(new Runnable()
		{
			// The JSON the SDK delivered on login success is passed as text, together with the
			// stored login listener, to the base class, which reports the final result.
			@Override
			public void run() {
				// 登录成功,这里走游戏的登录回调
				XY.super.loginSuccessCallback(context, loginData.toString(), loginResultListener, new MLoginListener() {
					@Override
					public void data(String code, String msg) {
						Log.i("jill","registerId push");
						new Handler().postDelayed(new Runnable(){
							public void run() {
							}
						}, 3000);

					}
				});
			}
		});
	}

	public void realPlatform() {
		XYSDK.getInstance().realName(context,realNameResultListener);
	}

	public void setBackToLoginListener(XYResultListener listener) {
		super.setBackToLoginListener(listener);
		this.backLoginResultListener=listener;
	}
	public void backtoLoginPlatform() {
		// Reports an empty Bundle only if a listener was registered; otherwise it does nothing.
		if (backLoginResultListener != null)backLoginResultListener.onSuccess(new Bundle());
	}
	public void pay(Context context, MPayInfo info, XYResultListener listener)
	{
		super.pay(context, info, listener);
	}
	@Override
	public void payPlatform(Context context, MPayInfo info,String pay_url, XYResultListener listener)
	{
		// Stored before the SDK call so that the onPayResult callback can find it.
		payResultListener=listener;
		XYSDK.getInstance().pay(info,pay_url);
	}


	//广告
	public void adPlatform(Context context,String av_type,String adv_type,JSONObject adv_data, XYAdResultListener listener)
	{//adv_type为1时预加载视频；否则按av_type：1-banner，2-视频，3-插屏广告，4-原生广告
		Log.i("jill","av_type="+av_type+"/adv_data="+adv_data);
		// Read by the XYAdSDK callbacks registered in initPlatform.
		xyAdResultListener=listener;
			JSONObject adv_data_json= null;
			try {
				// A missing key throws JSONException: no ad is requested and the listener hears the
				// failure.
				adv_data_json = adv_data.getJSONObject("adv_data");
				String advert_id=adv_data_json.getString("advert_id");
				String sub_type;
				// An empty sub_type defaults to "1", which selects the plain interstitial when
				// av_type is "3".
				if (!adv_data_json.getString("sub_type").isEmpty()){
					sub_type= adv_data_json.getString("sub_type");
				}else{
					sub_type="1";
				}

			// adv_type is checked first, so adv_type "1" only preloads a video whatever av_type
			// is; for example, adv_type "1" with av_type "3" loads a video and shows no
			// interstitial. An unknown av_type requests nothing and reports nothing.
			if (adv_type.equals("1")){
				XYAdSDK.getInstance().loadVideo(advert_id);
			}else if (av_type.equals("1")){
				XYAdSDK.getInstance().showBanner(advert_id,800,150);
			}else if (av_type.equals("2")){
				XYAdSDK.getInstance().showVideo(advert_id);
			}else if (av_type.equals("3")){
				// sub_type "1" shows a plain interstitial and "2" an interstitial video; any other
				// value does nothing.
				if (sub_type.equals("1"))XYAdSDK.getInstance().showInterstitialAd(advert_id);
				else if (sub_type.equals("2"))XYAdSDK.getInstance().showInterstitialVideoAd(advert_id);
			}else if (av_type.equals("4")){
				XYAdSDK.getInstance().showNativeAd(advert_id);
			}
			}catch ( JSONException e){
				e.printStackTrace();
				// Reports code 203 with a message to the caller's listener.
				listener.onFail(203,"广告异常");
			}
	}

	public void onBannerClose() {
		XYAdSDK.getInstance().onBannerClose();
	}

	//创建角色
	@Override
	public void createRoleInfo(HashMap<String,String> role) {
		super.createRoleInfo(role);
		LogUtil.w("XY-->createRoleInfo");
		// Creating, entering, renaming and upgrading a role all use this same submitRoleData call;
		// only the base-class call and the log line differ between them.
		XYSDK.getInstance().submitRoleData(role);
	}

	//进入游戏
	@Override
	public void enterGameInfo(HashMap<String,String> role) {
		super.enterGameInfo(role);
		LogUtil.w("XY-->enterGameInfo");
		XYSDK.getInstance().submitRoleData(role);
	}

	@Override
	public void fixRoleNameInfo(HashMap<String,String> role) {
		super.fixRoleNameInfo(role);
		LogUtil.w("XY-->fixRoleNameInfo");
		XYSDK.getInstance().submitRoleData(role);
	}

	@Override
	public void upgradeRoleInfo(HashMap<String,String> role) {
		super.upgradeRoleInfo(role);
		LogUtil.w("XY-->upgradeRoleInfo");
		XYSDK.getInstance().submitRoleData(role);
	}

	//退出弹窗
	public void exit(Context context, XYResultListener listener)
	{
		LogUtil.w("XY11--->exit");
		// The SDK shows the exit dialog and reports to the listener directly.
		XYSDK.getInstance().exit(context, listener);
	}


	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {}

	@Override
	public void onPause()
	{
		super.onPause();
		XYSDK.getInstance().onPause(((Activity) context));
	}

	public void onWindowFocusChanged(Activity activity,boolean hasFocus){
	};

	@Override
	public void onStart() {
		super.onStart();
		XYSDK.getInstance().onStart(((Activity) context));
	}

	@Override
	public void onResume()
	{
		super.onResume();
		XYSDK.getInstance().onResume(((Activity) context));
	}

	@Override
	public void onStop()
	{
		XYSDK.getInstance().onStop(((Activity) context));
	}

	@Override
	public void onRestart()
	{
		XYSDK.getInstance().onRestart(((Activity) context));
	}

	@Override
	public void onDestroy()
	{
		// Shuts down both SDKs that initPlatform set up.
		XYSDK.getInstance().onDestroy();
		XYAdSDK.getInstance().onDestory();
	}

	public void onNewIntent(Activity context, Intent intent) {
		XYSDK.getInstance().onNewIntent(context,intent);
	}

	@Override
	public void jumpLeisureSubject() {
		XYSDK.getInstance().jumpLeisureSubject();
	}
}
