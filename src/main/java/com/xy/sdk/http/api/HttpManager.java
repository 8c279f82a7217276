/*
 * Builds request parameter maps for the SDK's account, payment, role-reporting, anti-addiction and
 * init calls, and sends them through postRequest. Request methods typically collect values into a
 * HashMap, often packing credentials as Base64 JSON. They then pass the map through
 * buildSignedParams or buildEncryptedParams, both of which delegate to AppHelper. postRequest
 * checks that the network is available, may show a shared loading dialog, and posts through
 * XYHttpClient. It hands the result to the caller's OpenCallBack before dismissing the dialog.
 * Endpoints are read from ApiUrl's static fields at call time, and the access token from
 * LoginDataConfig.
 */
package com.xy.sdk.http.api;

import app.sdk.core.common.util.AppHelper;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.http.api.client.XYHttpClient;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.model.login.LoginDataConfig;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.utils.LoadingProgressDialog;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.io.IOException;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Http管理类
 */
public class HttpManager {
    /**
     * Created lazily by the first postRequest and then reused by later requests from this
     * instance.
     */
    public LoadingProgressDialog dialog;
    /**
     * Context used for signing, token lookup, toasts, package info and the HTTP client; the
     * request methods depend on it.
     */
    public Context appContext;
    public SDKUtils sdkUtils;

    public HttpManager( Context appContext) {
        this.appContext = appContext;
        sdkUtils=new SDKUtils(appContext);
    }

    /**
     * Delegates to AppHelper.signParams. On IOException it prints the stack trace and returns
     * null, and callers pass that null straight to postRequest without checking.
     */
    public final HashMap<String, String> buildSignedParams(Context context, HashMap<String, String> params){
        try{
            return AppHelper.signParams(context,  params);
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Same pattern as buildSignedParams but uses AppHelper.encryptParams, and also returns null on
     * IOException. It is used by payFaFang, payFatigueResult and fatigueReauest.
     */
    public final HashMap<String, String> buildEncryptedParams(Context context, HashMap<String, String> params){
        try{
            return AppHelper.encryptParams(context,params);
        }catch(IOException e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Sends the current login token with the site and ad type, and shows no loading dialog.
     */
    public void AdvertisingReauest(String site_id,String adv_type,final OpenCallBack back){
        HashMap<String,String>params=new HashMap<String,String>();
        params.put("access_token", LoginDataConfig.getLoginToken(appContext));
        params.put("site_id",site_id);
        params.put("adv_type",adv_type);
        postRequest(ApiUrl.XY_ADVERT_INFO,buildSignedParams(appContext,params), back, false);
    }

    /**
     * Starts from an empty parameter map; bShow decides whether the loading dialog appears.
     */
    public void silentSignInReauest(final OpenCallBack back, boolean bShow) {
        HashMap<String,String> params = new HashMap();
        this.postRequest(ApiUrl.XY_DEVICE_REGISTER, this.buildSignedParams(this.appContext, params), back, bShow);
    }

    public void loginReauest(String name , String pwd, final OpenCallBack back, boolean bShow) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("vname",name);
            json.put("pwd",pwd);
            LogUtil.w("vname=="+name);
            // Base64.DEFAULT wraps lines every 76 output characters and ends with a newline, so
            // stripping "\n" gives a single-line value. For example, a 60-byte JSON string encodes
            // to 80 characters plus two newlines, which become one 80-character line.
            params.put("uinfo",Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
        }catch (JSONException e){
            e.printStackTrace();
        }
        // The request is posted even when building the JSON failed, in which case uinfo is missing
        // from the map.
        postRequest(ApiUrl.XY_USER_LOGON,buildSignedParams(appContext,params), back,bShow);
    }

    /**
     * Forwards the channel's login payload unchanged as cch_login_data, with no dialog.
     */
    public void mLogin( String cch_login_data ,final OpenCallBack back) {
        HashMap<String,String> params= new HashMap< >();
        params.put("cch_login_data", cch_login_data );
        postRequest(ApiUrl.XY_CHANNEL_LOGIN,buildSignedParams(appContext,params), back,false);
    }

    public void phoneRegReauest(String name ,String vcode, String pwd, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("vname",name);
            json.put("pwd",pwd);
            params.put("uinfo",sdkUtils.buildSign(json.toString()));
            params.put("vcode",vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "1");
        }catch (JSONException e){
            e.printStackTrace();
        }
    }

    /**
     * Encodes vname and pwd the same way as loginReauest and shows the loading dialog during the
     * request.
     */
    public void regAccountReauest( String account, String pwd, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("vname",account);
            json.put("pwd",pwd);
            LogUtil.w("vname=="+account);
            params.put("uinfo",Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
        }catch (JSONException e){
            e.printStackTrace();
        }
        postRequest(ApiUrl.XY_USER_REGISTER,buildSignedParams(appContext,params), back,true);
    }

    /**
     * Despite the name, this posts to XY_MOBILE_REGISTER with a verification code; vcode_type "1"
     * matches the registration code type on getMessageCode. The uinfo put sits outside the try, so
     * after a JSONException it still sends whatever pairs were added before it.
     */
    public void getVCodeReauest( String name, String pwd, String vcode, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("vname",name);
            json.put("pwd",pwd);
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.put("uinfo",Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
        params.put("vcode",vcode);
        params.put("vcode_type", "1");
        params.put("vcode_id", "100");
        postRequest(ApiUrl.XY_MOBILE_REGISTER,buildSignedParams(appContext,params), back,true);
    }

    /**
     * Numeric getters become strings by concatenation with "", so a role level of 5 is sent as
     * "5". Other getters are put exactly as returned.
     */
    public void payOrderReauest(MPayInfo mPayInfo , String ext, final OpenCallBack back) {
        HashMap<String,String>params=new HashMap<String,String>();
        params.put("access_token", LoginDataConfig.getLoginToken(appContext));
        params.put("order_amt",""+mPayInfo.getDmoney());
        params.put("currency", mPayInfo.getCurrenty());
        params.put("cp_order_no",mPayInfo.getDoid());
        params.put("role_id", mPayInfo.getDrid());
        params.put("role_name", mPayInfo.getDrname());
        params.put("role_level", ""+mPayInfo.getDrlevel());
        params.put("server_id", ""+mPayInfo.getDsid());
        params.put("server_name", mPayInfo.getDsname());
        params.put("product_id", ""+mPayInfo.getProductId());
        params.put("product_name", mPayInfo.getProductName());
        params.put("product_amount", ""+ mPayInfo.getProductNum());
        params.put("product_desc", mPayInfo.getProductDesc());
        params.put("cp_ext", mPayInfo.getDext());
        // Only ext is replaced by an empty string when null; the other string fields go into the
        // map as they are, null included.
        params.put("ext",mPayInfo.getExt()==null? "": mPayInfo.getExt());
        postRequest(ApiUrl.XY_PAY_ORDER,buildSignedParams(appContext,params), back,false);
    }

    /**
     * Uses url when it is non-null and non-empty; otherwise it builds a notify address from
     * AppHelper's channel id and app id. The access token is added to the caller's own params map,
     * which is modified, and the map is encrypted rather than signed.
     */
    public void payFaFang(String url,HashMap<String,String>params, final OpenCallBack back) {
        if(url!=null&&!url.equals("")){
        }else{
            url="https://order.gamesdk.example/v1/channel/notify/"+AppHelper.getChannelId(appContext) +"/"+AppHelper.getAppId(appContext)+"/";
        }
        params.put("access_token", LoginDataConfig.getLoginToken(appContext));
        LogUtil.w("fafang url="+url);
        postRequest(url,buildEncryptedParams(appContext,params), back,false);
    }

    /**
     * Reports only the login token and the order amount from mPayInfo, encrypted rather than
     * signed.
     */
    public void payFatigueResult(MPayInfo mPayInfo , final OpenCallBack back) {
        HashMap<String,String>params=new HashMap<String,String>();
        params.put("access_token", LoginDataConfig.getLoginToken(appContext));
        params.put("pay_amount",""+mPayInfo.getDmoney());
        postRequest(ApiUrl.XY_FATIGUE_PAY,buildEncryptedParams(appContext,params), back,false);
    }

    /**
     * Here the token travels inside the Base64 binfo JSON together with the name and id number,
     * not as its own parameter. The loading dialog is shown.
     */
    public void postRealNameAuth(String accessToken,String name,String id_num,final OpenCallBack back){
        HashMap<String,String>params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("access_token" , accessToken);
            json.put("rname" , name);
            json.put("id_num" , id_num);
        }catch (JSONException e){
            e.printStackTrace();
        }
        params.put("binfo" , Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
        postRequest(ApiUrl.XY_USER_IDENTIFY , buildSignedParams(appContext,params), back , true);
    }

    /**
     * vcode_type "2" matches the bind-phone code type listed on getMessageCode; the token is
     * packed into binfo, as in postRealNameAuth.
     */
    public void bindPhoneReauest(String accessToken ,String phone, String vcode, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("access_token", accessToken);
            json.put("mobile",phone);
            LogUtil.w("bindPhoneReauest-->");
            params.put("binfo",Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
            params.put("vcode",vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "2");
        }catch (JSONException e){
            e.printStackTrace();
        }
        postRequest(ApiUrl.XY_MOBILE_BIND,buildSignedParams(appContext,params), back,false);
    }

    /**
     * A fire-and-forget wrapper around roleDataReauest whose callback only logs. Code 200 counts
     * as success; any other code or a null response counts as failure. The logged info includes
     * the action key, because roleDataReauest first adds it to the same map.
     */
    public void roleInfoPost(final String action, final HashMap<String, String> info) {
        roleDataReauest(action, info, new OpenCallBack() {

            @Override
            public void onSuccess(ResponseData data) {
                if (data != null) {
                    if (data.getCode() == 200) {
                        LogUtil.w(action + "上报成功, info: " + info.toString());
                    } else {
                        LogUtil.w("上报失败：" + data.getMsg());
                    }
                } else {
                    LogUtil.w("上报失败");
                }
            }

            @Override
            public void onFail(int code, String msg) {
                LogUtil.w(msg + "上报失败, info: " + info.toString());
            }
        });
    }

    public void deviceInitReauest(InitParams params, final OpenCallBack back) {
        HashMap<String,String> paramsMap=new HashMap<String,String>();
        paramsMap.put("sdk_ver","1.1.2");
        String versionName="1.0.0.0";
        try {
            versionName=appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),0).versionName;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        paramsMap.put("app_ver", versionName);
        int versionCode=0;
        try {
            versionCode=appContext.getPackageManager().getPackageInfo(appContext.getPackageName(),0).versionCode;
        }catch (PackageManager.NameNotFoundException e){
            e.printStackTrace();
        }
        paramsMap.put("app_verno",versionCode+"");
        paramsMap.put("pkg_name",appContext.getPackageName());
        // A null params or a getUsesdk() of 100 selects XYSDK_DEVICEINIT_URL; any other value,
        // such as 101, selects XYSDK_INIT_URL. initReauest applies the same rule.
        if (params == null || params.getUsesdk() == 100) {
            postRequest(ApiUrl.XYSDK_DEVICEINIT_URL, buildSignedParams(appContext, paramsMap), back, false);
        } else {
            postRequest(ApiUrl.XYSDK_INIT_URL, buildSignedParams(appContext, paramsMap), back, false);
        }
    }

    public void sdkErrorLogPost(final String action, String err_msg) {
        sdkErrorLog(action, err_msg, new OpenCallBack() {

            @Override
            public void onSuccess(ResponseData data) {
                if (data.getCode() == 200) {
                    LogUtil.w(action + "错误日志上报成功");
                }
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    public void sdkAction(final String action) {
        sdkActionReauest( action, new OpenCallBack() {

            @Override
            public void onSuccess(ResponseData data) {
                Log.w("dana", action + "上报成功, info: " + data);
            }

            @Override
            public void onFail(int code, String msg) {

            }
        });
    }

    /**
     * Requires a non-empty login token. Without one it shows a toast and returns without calling
     * back, so the caller hears nothing. rinfo must be non-null and mutable, since action is
     * written into it.
     */
    public void roleDataReauest(String action, HashMap<String, String> rinfo, final OpenCallBack back) {
        JSONObject json=new JSONObject();
        if((LoginDataConfig.getLoginToken(appContext)!=null)&&!LoginDataConfig.getLoginToken(appContext).equals("")){
            try {
                json.put("access_token",LoginDataConfig.getLoginToken(appContext));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(appContext,"用户未登录，请先登录",Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String,String> params=new HashMap<String,String>();
        rinfo.put("action", action);
        // Unlike the account methods, uinfo here is plain JSON text, not Base64.
        params.put("uinfo",json.toString());
        String strParam = "";
        if (rinfo.isEmpty()) {

        } else {
            JSONObject pjson = new JSONObject();
            // Each entry of rinfo, including action, becomes a string field of the rinfo JSON. For
            // example, {level=10, action=create} is sent as a JSON object with both keys.
            for (String key : rinfo.keySet()) {
                try {
                    pjson.put(key, rinfo.get(key));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            strParam = pjson.toString();
        }
        params.put("rinfo", strParam );
        postRequest(ApiUrl.XY_COLLECT_ROLE, buildSignedParams(appContext, params), back, false);
    }

    /**
     * Same token guard as roleDataReauest: with no token it shows a toast and returns without
     * invoking back.
     */
    public void collectPushTarget(String targetInfo, final OpenCallBack back) {
        JSONObject json=new JSONObject();
        if((LoginDataConfig.getLoginToken(appContext)!=null)&&!LoginDataConfig.getLoginToken(appContext).equals("")){
            try {
                json.put("access_token",LoginDataConfig.getLoginToken(appContext));
            }catch (JSONException e){
                e.printStackTrace();
            }
        }else{
            Toast.makeText(appContext,"用户未登录，请先登录",Toast.LENGTH_LONG).show();
            return;
        }
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("uinfo",json.toString());
        params.put("target_info",targetInfo);
        postRequest(ApiUrl.XY_COLLECT_PUSH_TARGET, buildSignedParams(appContext, params), back, false);
    }

    /**
     * Sends only the token, encrypted, to XY_FATIGUE_ONLINE.
     */
    public void fatigueReauest(final OpenCallBack back){
        HashMap<String,String>params=new HashMap<String,String>();
        params.put("access_token",LoginDataConfig.getLoginToken(appContext));
        postRequest(ApiUrl.XY_FATIGUE_ONLINE,buildEncryptedParams(appContext,params),back,false);
    }

    public void sdkActionReauest(String action, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("event_id",action);
        params.put("init_time","");
    }

    public void sdkErrorLog(String action, String err_msg, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("action",action);
        params.put("err_msg",err_msg);
        params.put("sdk_ver", "");
        params.put("dev_brand", "");
        params.put("dev_model", "");
        params.put("os_ver", "");
        params.put("os", "android");
        params.put("net", "");
    }

    public void certificateReauest(String pid, String name, final OpenCallBack back, boolean isShow) {
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("id_num", pid);
        params.put("rname",name);
        params.put("access_token","");
    }

    /**
     * vcode_type "3" matches the password-recovery code type on getMessageCode. The new pwd
     * travels Base64-encoded with vname, and the dialog is shown.
     */
    public void findPasswordReauest(String vname, String pwd, String vcode, final OpenCallBack back) {
        HashMap<String,String> params=new HashMap<String,String>();
        JSONObject json=new JSONObject();
        try {
            json.put("vname",vname);
            json.put("pwd",pwd);
            LogUtil.w("findPasswordReauest-->"+vname);
            params.put("uinfo",Base64.encodeToString(json.toString().getBytes(),Base64.DEFAULT).replace("\n",""));
            params.put("vcode",vcode);
            params.put("vcode_id", "100");
            params.put("vcode_type", "3");
        }catch (JSONException e){
            e.printStackTrace();
        }
        postRequest(ApiUrl.XY_FIND_PASSWORD,buildSignedParams(appContext,params),back,true);
    }

    /**
     * 获取验证码接口
     * @param phone
     * @param vcode_type 1=获取注册验证码 2=获取绑定手机验证码 3=找回密码验证码
     * @param back
     */
    public void getMessageCode(String phone, String vcode_type, final OpenCallBack back) {
        // Phone and type are sent as plain parameters; vcode_id is fixed at "100", as in the other
        // verification-code methods.
        HashMap<String,String> params=new HashMap<>();
        params.put("mobile",phone);
        params.put("vcode_type",vcode_type);
        params.put("vcode_id","100");
        postRequest(ApiUrl.XY_MOBILE_VCODE,buildSignedParams(appContext,params),back,false);
    }

    public void getAccount(final OpenCallBack back) {
    }

    /**
     * sdkInit初始化获取App参数
     */
    public void initReauest(final InitParams initParams, final OpenCallBack back) {
        // Sends only the package name; the endpoint follows the same usesdk rule as
        // deviceInitReauest.
        HashMap<String,String> params=new HashMap<>();
        params.put("pkg_name",appContext.getPackageName());
        if(initParams==null||initParams.getUsesdk()==100) {
            postRequest(ApiUrl.XYSDK_DEVICEINIT_URL,buildSignedParams(appContext,params),back,false);
        }else{
            postRequest(ApiUrl.XYSDK_INIT_URL,buildSignedParams(appContext,params),back,false);
        }
    }

    public final void postRequest( String url, HashMap<String, String> params, final OpenCallBack back , boolean dialogShow) {
        // The dialog is created once with appContext and kept in the field for reuse by later
        // calls.
        if (dialog==null) {
            dialog=new LoadingProgressDialog(appContext);
        }
        // Without a network the request is dropped: a toast is shown and neither back.onSuccess
        // nor back.onFail runs, so callers waiting on back get no reply.
        if (AppHelper.isNetworkAvailable( appContext)) {
            if (dialogShow&&dialog!=null) {
                if (appContext != null) {
                    dialog.show();
                }
            }
            LogUtil.w("HttpManager--->reauset");
            // back is invoked without a null check, so it must be non-null. On either outcome it
            // is called first, and the dialog is dismissed afterwards if it is still showing.
            XYHttpClient.getInstance( appContext).post(url, params,
                    new OpenCallBack() {
                        @Override
                        public void onSuccess(ResponseData data) {
                            back.onSuccess(data);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }

                        @Override
                        public void onFail(int code, String msg) {
                            back.onFail(code, msg);
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                        }
                    });
        } else {
            AppHelper.showToast(appContext, "请检查网络是否链接");
        }
    }
}
