/*
 * Bridges the game SDK to ChannelSdk. initApp starts the channel with the app key, init stores the
 * activity, context and ErSanSanResultCallback, and login and pay then run through the channel and
 * report back through that callback. Login results are packed into a JSON string, payment amounts
 * are multiplied by 100 and rounded, and logout signs out and opens sign-in again at once.
 * Lifecycle, exit, role reporting, real-name and topic calls pass straight to ChannelSdk, and
 * pushResId posts the push register id to the SDK server.
 */
package com.xy.ersssdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.ersansan.channel.ChannelSdk;

import com.xy.sdk.http.api.HttpManager;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ErSanSanHelper {
    /**
     * One shared instance, built lazily by create.
     */
    private static ErSanSanHelper instance = null;
    /**
     * Set by init; login, pay, jumpLeisureSubject and pushResId read these fields, so init must
     * run first.
     */
    public Activity activity;
    public Context context;
    public ErSanSanResultCallback callback;
    private String appkey = "";
    private String appSecret = "";
    private int isPush = 1 ;

    private String registerId = "" ; //推送的id

    public void pay(MPayInfo mPayInfo, String orderId) {
        // XYSDK hands over the cch_data the SDK server made for this order: the channel's order id.
        int amountFen = Math.round(mPayInfo.getDmoney() * 100);
        ChannelSdk.pay(activity, orderId, amountFen, mPayInfo.getProductName(), new ChannelSdk.PayListener() {
            @Override
            public void onPayResult(int code, String msg) {
                // The channel's code and message are passed on unchanged.
                callback.inBillingResult(code, msg);
            }
        });
    }

    public void logout() {
        // Sign-out is followed directly by a new sign-in, so the player is prompted to log in
        // again and the result arrives through onLoginSuccess or onLoginFail.
        ChannelSdk.signOut();
        login();
    }

    private static ErSanSanHelper create() {
        // Locks on the class so racing first calls still create a single instance.
        synchronized (ErSanSanHelper.class) {
            if (instance == null) {
                instance = new ErSanSanHelper();
            }
        }
        return instance;
    }

    public static ErSanSanHelper getInstance() {
        if (instance == null) {
            instance = create();
        }
        return instance;
    }

    public void init(Activity activity, Context context, ErSanSanResultCallback callback) {
        this.callback = callback;
        this.context = context;
        this.activity = activity;
    }

    public void login() {
        ChannelSdk.signIn(activity, new ChannelSdk.SignInListener() {
            @Override
            public void onSignedIn(String token, String ssoid) {
                try {
                    // The game receives a JSON string such as {"token":"t","ssoid":"s"}.
                    JSONObject result = new JSONObject();
                    result.put("token", token);
                    result.put("ssoid", ssoid);
                    callback.onLoginSuccess(result.toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A failure building the JSON is reported as login failure code 203.
                    callback.onLoginFail(203, "登录数据异常");
                }
            }

            @Override
            public void onSignInFailed(int code, String msg) {
                callback.onLoginFail(code, msg);
            }
        });
    }

    private void doGetToken() {


    }

    /*
    * 游戏  运行在Activity 生命周期 OnResume中
    * */
    public void onResume(Activity activity) {
        ChannelSdk.onResume(activity);
    }

    /*
    * 游戏  运行在Activity 生命周期 onActivityResult中
    * */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChannelSdk.onActivityResult(requestCode, resultCode, data);
    }

    //游戏  运行在Activity 生命周期 onDestroy中
    public void onDestroy() {
        ChannelSdk.onDestroy();
    }


    //退出游戏
    public void exit(Context context, XYResultListener listener) {
        // Uses the context passed in, not the stored one.
        ChannelSdk.exit(context, new ChannelSdk.ExitListener() {
            @Override
            public void onExit(boolean confirmed) {
                // A confirmed exit yields onSuccess with an empty Bundle; a declined one yields
                // onFail with code 203.
                if (confirmed) {
                    listener.onSuccess(new Bundle());
                } else {
                    listener.onFail(203, "取消退出");
                }
            }
        });
    }

    //初始化
    public void initApp(Application application, InitParams initParams) {
        // The key is kept in a field and then handed to the channel's init.
        appkey = initParams.getAppkey();
        ChannelSdk.init(application, appkey);
    }



    //提交游戏角色信息
    public void submitRoleData(HashMap<String, String> roleData) {
        // The role map goes to the channel as it is, with no keys checked or added.
        ChannelSdk.reportRole(roleData);
    }

    //实名认证
    public void realName(Context context, RealNameResultListener listener) {
        // realPlatform repeats this with the listener realName stored, which may still be null.
        ChannelSdk.queryRealName(context, new ChannelSdk.RealNameListener() {
            @Override
            public void onRealNameResult(boolean verified, int age) {
                // With a null listener the channel result is dropped.
                if (listener != null) {
                    // The first flag means adult and verified: verified at age 17 gives (false,
                    // true, 17), and verified at 18 gives (true, true, 18).
                    listener.onRealNameResult(verified && age >= 18, verified, age);
                }
            }
        });
    }

    //进入话题引导
    public void jumpLeisureSubject() {
        ChannelSdk.openTopic(activity);
    }


    public void silentSignIn() {

    }

    public void pushResId() {

        try {
            JSONObject postData = new JSONObject();

            // Sends the register id as {"registerId": value}.
            postData.put("registerId", registerId);
            // The HTTP request is created and started on the UI thread of the stored activity.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    new HttpManager(context).collectPushTarget(postData.toString(), new OpenCallBack() {
                        @Override
                        public void onFail(int code, String errMsg) {
                            Log.i("jill","registerId push fail");
                        }

                        @Override
                        public void onSuccess(ResponseData data) {
                            // Only server code 200 counts as success; either outcome is just
                            // logged and nothing is reported to the game.
                            if ( data.getCode() == 200 ) {
                                Log.i("jill","registerId push success");
                            } else {
                                Log.i("jill","registerId push fail");
                            }
                        }
                    });
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
