/*
 * Connects a game-facing channel interface to the singleton FloatManager. Account and lifecycle
 * calls open SDK screens or a pay page, and onActivityResult turns their results into callbacks.
 * The xy* methods pass those callbacks on to getCallback(). init must run first: it stores the
 * current activity and registers this object as FloatManager's callback, which loginSuccessNotify
 * and onActivityResult both call. FloatManager also holds shared state: floatShown blocks a second
 * login screen until a result or onResume clears it, and accountSwitchMode decides whether a login
 * shows the floating ball and the welcome dialog.
 */
package com.zalbetix.group;

import app.sdk.core.internal.overlay.DismissRunnable;
import app.overlay.FloatCallbackAdapter;
import app.overlay.FloatManager;
import app.overlay.SwitchClickListener;
import app.ui.circle.CircleContainer;
import app.sdk.core.internal.overlay.circle.FloatIcon;
import app.sdk.core.internal.overlay.circle.FloatSize;
import app.ui.circle.FloatViewBase;
import app.ui.circle.FloatWindowView;
import app.util.SdkUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.zalbetix.sdk.ui.XYPayActivity;
import com.xy.sdk.data.BaseCache;
import com.xy.sdk.gamesdk.interfaces.AllCallback;
import com.xy.sdk.gamesdk.module.channel.Channel;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class XYChannel extends Channel implements XYBaseCallback {
	@Override
	public void alignLogin(Activity activity) {
		FloatManager instance = FloatManager.getInstance();
		// floatShown is set before the screen starts, so repeated calls before a result arrives
		// are ignored. Mode 0 here makes loginSuccessNotify skip the floating ball and the welcome
		// dialog; 42 is one of the request codes that onActivityResult handles as a login result.
		if (!instance.floatShown) {
			instance.floatShown = true;
			instance.accountSwitchMode = 0;
			instance.startSdkActivity(activity, 42, null);
		}
	}

	@Override
	public void exit(Activity activity) {
		// onActivityResult passes a result for request and result code 34 to xyExitGame, with a
		// default code of 1.
		FloatManager.getInstance().startSdkActivity(activity, 34, null);
	}

	@Override
	public void init(Activity activity, AllCallback callback) {
		super.init(activity, callback);
		FloatManager instance = FloatManager.getInstance();
		FloatManager.currentActivity = activity;
		// Registering this object as FloatManager's callback is what routes SDK results through
		// the xy* methods below to the game's callback.
		instance.callback = this;
	}

	/**
	 * Returns false only when all_setting holds a non-empty k_xyyx_game_is_show_ysdk value other
	 * than "1". For example, "0" returns false and stores the key_is_xysdk lock. A missing cache,
	 * missing keys, an empty value, "1" or a JSONException all return true.
	 */
	public boolean isInitYSDK() {
		JSONObject all_setting;
		String showYsdk;

		JSONObject dynamicInitData = BaseCache.CACHE.getDynamicInitData();
		if (dynamicInitData != null) {
			try {
				if (!dynamicInitData.isNull("all_setting")) {
					all_setting = dynamicInitData.getJSONObject("all_setting");
					if (all_setting != null
							&& !all_setting
									.isNull("k_xyyx_game_is_show_ysdk")) {
						showYsdk = all_setting
								.getString("k_xyyx_game_is_show_ysdk");
						if (!TextUtils.isEmpty(showYsdk) && !showYsdk.equals("1")) {
							BaseCache.CACHE.setPRE("key_is_xysdk", "1");
							return false;
						}
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	/**
	 * Returns true only when no lock is stored and the setting equals exactly "1"; that path
	 * returns before the lock is written. Every other path, including a JSON error, stores the
	 * lock, so later calls only log and return false. For example, a first call that sees "0"
	 * locks, and a later change of the setting to "1" is never read.
	 */
	public boolean isShowYSDKLogin() {
		boolean result = false;
		String xysdkLock = BaseCache.CACHE.getPRE("key_is_xysdk");
		if (!TextUtils.isEmpty(xysdkLock)&&xysdkLock.equals("1")) {
			LogUtil.d("---已锁定星游登录-----");
		} else {
			JSONObject dynamicInitData = BaseCache.CACHE.getDynamicInitData();
			if (dynamicInitData != null) {
				try {
					if (!dynamicInitData.isNull("all_setting")) {
						JSONObject all_setting = dynamicInitData
								.getJSONObject("all_setting");
						if (all_setting != null
								&& !all_setting
										.isNull("k_xyyx_game_is_show_ysdk_login")) {
							String show_ysdk_login = all_setting
									.getString("k_xyyx_game_is_show_ysdk_login");
							if (!TextUtils.isEmpty(show_ysdk_login)
									&&show_ysdk_login.equals("1")) {
								LogUtil.d("----设置显示第三方登录-----");
								return true;
							} else {
								result = false;
							}
						} else {
							result = false;
						}
					} else {
						result = false;
					}
				} catch (JSONException e) {
					result = false;
					e.printStackTrace();
				}
			} else {
				result = false;
			}
			BaseCache.CACHE.setPRE("key_is_xysdk", "1");
		}
		return result;
	}

	@Override
	public void login(Activity activity) {
		FloatManager instance = FloatManager.getInstance();
		if (!instance.floatShown) {
			instance.floatShown = true;
			// Mode 1 marks a normal login, the only mode in which loginSuccessNotify shows the
			// floating ball and the welcome dialog.
			instance.accountSwitchMode = 1;
			LogUtil.d("调用登录界面");
			instance.startSdkActivity(activity, 31, null);
		}
	}

	@Override
	public void loginSuccessNotify(int code, JSONObject userInfo) {
		final FloatManager instance = FloatManager.getInstance();
		// the floating ball is only shown for a normal login
		if (instance.accountSwitchMode == 1) {
			final Activity currentActivity = FloatManager.currentActivity;
			// No ball is created for a destroyed activity or when a floatView already exists, so
			// repeated logins never stack balls. It is also skipped when XY_BOL_USER_BALL is
			// "false".
			if (SdkUtils.isActivityDestroyed(currentActivity)
					|| instance.floatView != null) {
				LogUtil.d("showFloatMenuView mMenuView != null");
			} else if (ApiUrl.XY_BOL_USER_BALL.equals("false")) {
				LogUtil.d("不显示悬浮球------");
			} else {
				final Drawable drawable = currentActivity
						.getResources()
						.getDrawable(
								SdkUtils.getDrawableResId(currentActivity,
										"xy_ic_xy_ball"));
				// The values 44, 80 and 150 are passed through dp2px with the activity's resources
				// before they reach FloatIcon and FloatSize.
				final FloatIcon floatIcon = new FloatIcon(
						SdkUtils.dp2px(currentActivity.getResources(),
								44f), drawable,
						FloatIcon.Anchor.LEFT_TOP, SdkUtils.dp2px(
								currentActivity.getResources(),
								80.0F));
				final FloatSize floatSize = new FloatSize(
						SdkUtils.dp2px(currentActivity.getResources(),
								150.0F),
						SdkUtils.dp2px(currentActivity.getResources(),
								44f));
				instance.floatView = new FloatWindowView(currentActivity,
						floatIcon, floatSize);
				instance.floatView.callback = new FloatCallbackAdapter(
						instance);
				FloatWindowView floatView = instance.floatView;
				// attach the floating view to the window manager
				if (floatView.hostContext != null && !floatView.shown) {
					floatView.shown = true;
					floatView.baseView.setVisibility(View.VISIBLE);
					FloatViewBase baseView = floatView.baseView;
					WindowManager windowManager = floatView.windowManager;
					boolean added;
					try {
						baseView.windowManager = windowManager;
						// WindowManager.addView throws if the view is already added, so the
						// attached flag guards the call.
						if (!baseView.attached) {
							baseView.attached = true;
							windowManager.addView(baseView,
									baseView.layoutParams);
						}
						added = true;
					} catch (Exception e) {
						e.printStackTrace();
						// A failed add leaves nothing on the window; both flags are reset, so a
						// later attempt can add it again.
						baseView.attached = false;
						added = false;
					}
					// The menu is attached to the same window manager only after the base view was
					// added. A failed add clears shown instead.
					if (!added) {
						floatView.shown = false;
					} else {
						floatView.menu.attachTo(floatView.windowManager);
					}
				}
			}
		}
		JSONObject uinfo = null;
		try {
			// If uinfo is missing or not valid JSON, the real-name check and the welcome dialog are
			// skipped.
			uinfo = new JSONObject(userInfo.getString("uinfo"));
		} catch (JSONException e) {

			e.printStackTrace();
			return;
		}
		LogUtil.w("XYBaseImpl--uinfo-->" + uinfo.toString());
		// A missing identify becomes 0 and a missing bind_info becomes "". Since "" is not "[]",
		// parsing it fails and is caught, leaving mobile empty.
		final int identify = uinfo.optInt("identify");
		final String bind_info = uinfo.optString("bind_info");
		String mobile = "";
		final boolean realName = ApiUrl.XY_BOL_USER_IDENTIFY.equals("true");
		final boolean mobile_bind = ApiUrl.XY_BOL_MOBILE_BIND
				.equals("true");
		// "[]" is treated as no binding. Any other value is parsed as an object whose mobile
		// field, when present, counts as a bound number.
		if (!bind_info.equals("[]")) {
			JSONObject mobileinfo = null;
			try {
				mobileinfo = new JSONObject(bind_info);
				mobile = mobileinfo.optString("mobile");
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
		// 是否触发实名
		if (realName) {
			// With identify 2 or 3 the real-name screen opens with type "1" when phone binding is
			// enabled, else "0"; its result returns through the code 35 branch of
			// onActivityResult. identify 1 reports false and any other value reports true; for
			// example, a missing identify (0) reports verified. In every branch except the screen,
			// an enabled binding with an empty mobile opens the account page with bind_info.
			if (identify == 2 || identify == 3) {
				// 需要弹出实名
				String type = "0";
				if (mobile_bind) {
					type = "1";
				}
				instance.startSdkActivity(
						FloatManager.currentActivity,
						35,
						type);
			} else if (identify == 1) {
				instance.callback.xyRealNameNotify(false, uinfo);
				if (mobile_bind) {
					if (mobile.equals("")) {
						instance.openAccountPage(bind_info);
					}
				}
			} else {
				instance.callback.xyRealNameNotify(true, uinfo);
				if (mobile_bind) {
					if (mobile.equals("")) {

						instance.openAccountPage(bind_info);
					}
				}
			}
		} else {
			instance.callback.xyRealNameNotify(false, uinfo);
			if (mobile_bind) {
				if (mobile.equals("")) {
					instance.openAccountPage(bind_info);
				}
			}
		}

		// 是否显示dialog
		Context currentActivity = FloatManager.currentActivity;
		if (null != currentActivity
				&& instance.accountSwitchMode == 1) {
			final String uname = uinfo.optString("uname");
			final String message = uname + ",登录成功!";
			SwitchClickListener switchClickListener = new SwitchClickListener(
					instance);
			if (instance.dialog == null) {
				instance.dialog = new Dialog(currentActivity);
			}
			View view = View.inflate(currentActivity,
					SdkUtils.getLayoutResId(currentActivity,
							"xy_view_accountview"), null);
			TextView messageText = view.findViewById(SdkUtils
					.getIdResId(currentActivity, "xy_view_text"));
			TextView switchText = view.findViewById(SdkUtils
					.getIdResId(currentActivity, "xy_view_tv_qh"));
			switchText.setText("切换用户");
			messageText.setText(message);
			// Tapping the switch link hands control to SwitchClickListener with the manager.
			switchText.setOnClickListener(switchClickListener);
			instance.dialog.setContentView(view);

			Window dialogWindow = instance.dialog.getWindow();

			dialogWindow.setGravity(Gravity.TOP);
			int colorResId = 0;
			try {
				Resources resources = currentActivity.getResources();
				colorResId = resources.getIdentifier("xy_color_transparent",
						"color", currentActivity.getPackageName());
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("tester", "获取color资源ID失败" + "xy_color_transparent");
			}

			// If the colour lookup fails, colorResId stays 0 and is still passed on.
			dialogWindow.setBackgroundDrawableResource(colorResId);
			// Gravity is set again here with the window re-fetched, replacing the earlier TOP with
			// TOP | CENTER.
			dialogWindow = instance.dialog.getWindow();
			dialogWindow.setGravity(Gravity.TOP | Gravity.CENTER);
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			SdkUtils.setImmersiveFlags(currentActivity, lp);
			// setLayout below runs after setAttributes and replaces these MATCH_PARENT sizes with
			// WRAP_CONTENT. Only x, y and the immersive flags survive, with y = 100 pixels down
			// from the top.
			lp.width = WindowManager.LayoutParams.MATCH_PARENT;
			lp.height = WindowManager.LayoutParams.MATCH_PARENT;
			lp.x = -1;
			lp.y = 100;
			dialogWindow.setAttributes(lp);
			dialogWindow.setLayout(WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT);
			instance.dialog.show();
			// The dialog is dismissed after 3000 ms. new Handler() binds to the calling thread's
			// Looper, so this must run on a thread that has one.
			new Handler().postDelayed(new DismissRunnable(instance), 3000);

		}
	};

	/**
	 * Each branch needs a matching request code, result code and non-null data; any other
	 * combination is ignored. Codes 31, 42 and 43 are handled the same way, as login results.
	 * Codes 32 and 33 both report payments, but 32 reads the message from ACTIVITY_SEND_DATA and
	 * 33 from ACTIVITY_SEND_MSG; both default the code to 203.
	 */
	@Override
	public void onActivityResult(final Activity activity,
			final int requestCode, final int resultCode, final Intent data) {
		FloatManager instance = FloatManager.getInstance();
		LogUtil.d("返回游戏*****requestCode=" + requestCode + "resultCode="
				+ resultCode + "data=" + data);
		int code;
		String message;
		XYBaseCallback baseCallback;
		if (requestCode == 31
				&& resultCode == 31
				&& data != null) {
			// Clearing floatShown lets login, alignLogin or quickAccount open a screen again.
			instance.floatShown = false;
			JSONObject jsonObject = null;
			try {
				message = data.getStringExtra("ACTIVITY_SEND_DATA");
				jsonObject = new JSONObject(message);
				// isNull is true for both a missing uid and a JSON null. Either case reports login
				// code 1; a present uid reports 0.
				if (jsonObject.isNull("uid")) {
					instance.notifyLogin(1, jsonObject);
				} else {
					instance.notifyLogin(0, jsonObject);
				}
			} catch (JSONException e) {
				// A malformed payload is not logged here; it propagates to the caller as an
				// unchecked RuntimeException.
				throw new RuntimeException(e.getMessage());
			}
		} else if (requestCode == 42
				&& resultCode == 31
				&& data != null) {
			instance.floatShown = false;
			JSONObject jsonObject = null;
			try {
				message = data.getStringExtra("ACTIVITY_SEND_DATA");
				jsonObject = new JSONObject(message);
				if (jsonObject.isNull("uid")) {
					instance.notifyLogin(1, jsonObject);
				} else {
					instance.notifyLogin(0, jsonObject);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e.getMessage());
			}
		} else if (requestCode == 43
				&& resultCode == 31
				&& data != null) {
			instance.floatShown = false;
			JSONObject jsonObject = null;
			try {
				message = data.getStringExtra("ACTIVITY_SEND_DATA");
				jsonObject = new JSONObject(message);
				if (jsonObject.isNull("uid")) {
					instance.notifyLogin(1, jsonObject);
				} else {
					instance.notifyLogin(0, jsonObject);
				}
			} catch (JSONException e) {
				throw new RuntimeException(e.getMessage());
			}
		} else if (requestCode == 32
				&& resultCode == 32
				&& data != null) {
			code = data.getIntExtra("ACTIVITY_SEND_CODE", 203);
			message = data.getStringExtra("ACTIVITY_SEND_DATA");
			baseCallback = instance.callback;
			if (baseCallback != null) {
				baseCallback.xyPayNotify(code, message);
			}
		} else if (requestCode == 30
				&& resultCode == 30
				&& data != null
				&& data.getIntExtra("ACTIVITY_SEND_DATA", 0) == 30) {
			instance.switchAccount();
		} else if (requestCode == 34
				&& resultCode == 34
				&& data != null) {
			code = data.getIntExtra("ACTIVITY_SEND_DATA", 1);
			baseCallback = instance.callback;
			if (baseCallback != null) {
				baseCallback.xyExitGame(code);
			}
		} else if (requestCode == 35
				&& resultCode == 35
				&& data != null) {
			if (instance.callback != null) {
				try {
					String sendData = data
							.getStringExtra("ACTIVITY_SEND_DATA");
					// verified comes from ACTIVITY_SEND_CODE, defaulting to false. The data is
					// parsed when present and is null otherwise. A JSON error is only printed, so
					// the callback is not called in that case.
					if (sendData != null) {
						instance.callback.xyRealNameNotify(
								data.getBooleanExtra(
										"ACTIVITY_SEND_CODE", false),
								new JSONObject(
										data.getStringExtra("ACTIVITY_SEND_DATA")));
					} else {
						instance.callback.xyRealNameNotify(data
								.getBooleanExtra(
										"ACTIVITY_SEND_CODE", false),
								null);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 33
				&& resultCode == 33
				&& data != null) {
			LogUtil.w("XYBaseImpl--->onActivityResult");
			code = data.getIntExtra("ACTIVITY_SEND_CODE", 203);
			message = data.getStringExtra("ACTIVITY_SEND_MSG");
			baseCallback = instance.callback;
			if (baseCallback != null) {
				baseCallback.xyPayNotify(code, message);
			}
		}
	};

	@Override
	public void onDestroy(Activity activity) {
		FloatManager instance = FloatManager.getInstance();
		// The floating view is removed before the base class handles the destroy.
		instance.removeFloatView();
		super.onDestroy(activity);
	}

	@Override
	public void onPause(Activity activity) {
		FloatManager instance = FloatManager.getInstance();
		LogUtil.d("*******onPause**********");
		FloatWindowView floatView = instance.floatView;
		if (floatView != null) {
			CircleContainer menu = floatView.menu;
			// close the float menu if it is open
			if (menu.state.expanded) {
				menu.closeMenu(menu.closeDuration);
			}
		}
	}

	@Override
	public void onResume(Activity activity) {
		FloatManager instance = FloatManager.getInstance();
		LogUtil.d("********onResume*********");
		// Clearing floatShown on resume lets a login screen be opened again even when no matching
		// result cleared the flag.
		instance.floatShown = false;
	}

	@Override
	public void pay(Activity activity, JSONObject payment) {
		FloatManager.getInstance();
		// A destroyed activity or a null payment only logs. The pay URL joins ApiUrl.XY_PAY_CENTER
		// with the payment. Request code 33 leads back to the onActivityResult branch that reads
		// ACTIVITY_SEND_MSG. Any exception while building the URL or starting the activity shows a
		// toast instead.
		if (!SdkUtils.isActivityDestroyed(activity) && payment != null) {
			try {
				String jointURL = HttpUtils.jointURL(ApiUrl.XY_PAY_CENTER,
						payment);
				LogUtil.w("XYBaseImpl---->" + jointURL);
				Intent intent = new Intent(activity,
						XYPayActivity.class);
				intent.putExtra(XYPayActivity.PARAM_URL, jointURL);
				activity.startActivityForResult(intent, 33);
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(activity, "地址解析失败请重试", Toast.LENGTH_SHORT)
						.show();
			}
		} else {
			LogUtil.d("pay Activity == null");
		}
	}

	@Override
	public void quickAccount(Activity activity) {
		// 快速登录
		FloatManager instance = FloatManager.getInstance();
		if (!instance.floatShown) {
			instance.floatShown = true;
			// Quick login uses mode 1 like login, so a success shows the ball and the welcome
			// dialog; 43 is handled as a login result.
			instance.accountSwitchMode = 1;
			instance.startSdkActivity(activity, 43, null);
		}
	}

	@Override
	public void showRealName(Activity activity) {
		// The screen opens on FloatManager.currentActivity, not on the activity passed in, with
		// type "0".
		FloatManager.getInstance()
				.startSdkActivity(
						FloatManager.currentActivity,
						35,
						"0");
	}

	@Override
	public void hideFloatView() {
		FloatManager.getInstance().removeFloatView();
	}

	@Override
	public void showToast(String toast) {
		FloatManager.getInstance().showToast(toast);
	}

	@Override
	public void switchAccount(Activity activity) {
		FloatManager.getInstance().switchAccount();
	}

	@Override
	public void xyExitGame(int code) {
		// The xy* methods are reached through FloatManager.callback, set in init, and pass each
		// event unchanged to getCallback().
		getCallback().cExitGame(code);
	}

	@Override
	public void xyLoginNotify(int code, JSONObject data) {
		getCallback().cLoginNotify(code, data);
	}

	@Override
	public void xyLoginOrderNotify(int code, JSONObject data) {

	}

	@Override
	public void xyPayNotify(int code, String message) {
		getCallback().cPayNotify(code, message);
	}

	@Override
	public void xyRealNameNotify(boolean verified, JSONObject data) {
		getCallback().cRealNameNotify(verified, data);
	}

	@Override
	public void xySwitchAccountNotify() {
		getCallback().cSwitchAccountNotify();
	}

	@Override
	public void xySwitchAccountNotify(int code) {
		getCallback().cSwitchAccountNotify(code);
	}
}
