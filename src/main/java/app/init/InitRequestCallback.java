/*
 * Handles the reply to the SDK init request and reports the outcome to an XYResultListener. A 200
 * reply's data carries its own sign field. The data is rebuilt into a map, signed with
 * AppHelper.buildSign and compared with that field. Only on a match is it parsed as channel or SDK
 * config before success is reported. Every failure path reports code 203.
 */
package app.init;

import android.content.Context;
import android.os.Bundle;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.init.InitParams;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.common.util.AppHelper;
import app.util2.SecurityHelper;

/**
 * 请求初始化sdk的结果回调
 */
public class InitRequestCallback implements OpenCallBack {
    public final XYResultListener listener;
    public final Context context;
    public final InitParams params;

    public InitRequestCallback(InitManager host, XYResultListener listener, Context context, InitParams params) {
        this.listener = listener;
        this.context = context;
        this.params = params;
    }

    @Override
    public void onFail(int code, String msg) {
        // Transport failures lose their own code; the listener always sees 203 with the message.
        listener.onFail(203, msg);
    }

    @Override
    public void onSuccess(ResponseData response) {
        if (response.getCode() == 200) {
            try {
                // 文本数据和签名在同一个字符串
                SDKUtils sdkUtils = new SDKUtils(context);
                String dataStr = response.getData();

                // 得到原始data
                SecurityHelper.init(sdkUtils.context);
                // The cleaned string is used to read the sign and parse the config, while the map
                // below is built from the raw data.
                dataStr = sdkUtils.removeBackslashes(dataStr);
                LogUtil.w("data == >" + dataStr);

                // 签名字段的值
                String sign = new JSONObject(dataStr).getString("sign");
                LogUtil.w("sign=" + sign);

                HashMap<String, String> dataMap = SDKUtils.jsonToMap(response.getData());
                boolean signMatches;
                try {
                    // Any error while building the local signature counts as a mismatch instead of
                    // escaping the callback.
                    signMatches = AppHelper.buildSign(dataMap, context).equals(sign);
                } catch (Exception e) {
                    signMatches = false;
                }
                if (!signMatches) {
                    LogUtil.w("sign onFail");
                    listener.onFail(203, "sign onFail");
                    return;
                }
                LogUtil.w("sign onSuccess");

                // Null params fall through to the SDK config, as does usesdk 100.
                if (params != null && params.getUsesdk() != 100) {
                    AppHelper.parseChannelConfig(dataStr);
                } else {
                    AppHelper.parseSdkConfig(dataStr);
                }

                listener.onSuccess(new Bundle());

            } catch (JSONException e) {
                e.printStackTrace();
                listener.onFail(203, "服务器返回值错误");
            }
        }
        else {
            listener.onFail(203, response.getMsg());
        }
    }
}
