/*
 * Handles the server's reply to an order request and, on success, hands the order to the
 * platform's own payment step. The outer onSuccess reads the returned JSON and picks a trade
 * number. It then calls platform.payPlatform with a nested listener, which forwards the final
 * result to the caller's resultListener and, when event tracking is on, records the purchase.
 * Failures before payPlatform runs (transport failure, non-200 code, bad JSON) are reported to the
 * same resultListener.
 */
package app.platform;

import android.content.Context;
import android.os.Bundle;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

import app.sdk.core.common.util.AppHelper;

public class PayCallback implements OpenCallBack {
    public final Platform platform;
    public final XYResultListener resultListener;
    public final Context context;
    public final MPayInfo payInfo;
    public PayCallback(Platform platform, XYResultListener resultListener, Context context, MPayInfo payInfo){
        this.platform = platform;
        this.resultListener = resultListener;
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public void onFail(int code, String msg) {
        // canPay is set back to true first in both onFail and onSuccess, so the flag is cleared
        // whichever branch follows.
        platform.canPay = true;
        LogUtil.w("my pay onFail");
        resultListener.onFail(code,msg);
    }

    @Override
    public void onSuccess(ResponseData data) {
        //服务端返回信息
        platform.canPay = true;
        // Any code other than 200 is treated as a rejection: the server's message is shown as a
        // toast and passed on with code 203.
        if (data.getCode() == 200) {
            try {
                // getString throws JSONException when a key is missing, so a reply lacking
                // m_order_no or cch_data lands in the catch below and fails with 203.
                JSONObject jsonObject = new JSONObject(data.getData());
                String m_order_no = jsonObject.getString("m_order_no");
                String cch_data = jsonObject.getString("cch_data");
                // usesdk 为 100 时用 m_order_no，否则用 cch_data
                String paytradeno = Platform.initParams.getUsesdk() == 100 ? m_order_no : cch_data;
                LogUtil.w("my pay onSuccess=" + paytradeno);
                platform.payPlatform(context, payInfo, paytradeno, new XYResultListener() {
                    @Override
                    public void onFail(int code, String msg) {
                        // The caller is notified before tracking runs, so the result is delivered
                        // even if tracking throws.
                        resultListener.onFail(code, msg);
                        if (Platform.initEvent.getIsEvent().equals("1")) {
                            // The amount is scaled by 100 and cast to int, which truncates toward
                            // zero; a dmoney of 6.0 gives "600". The sixth argument is "1" here
                            // and "0" in the success branch.
                            AppHelper.trackPurchase("gold", payInfo.getProductName(), payInfo.getProductId(),
                                    "1", "example_vendor", "1", String.valueOf((int) (payInfo.getDmoney() * 100.0F)));
                        }
                    }

                    @Override
                    public void onSuccess(Bundle bundle) {
                        resultListener.onSuccess(bundle);
                        if (Platform.initEvent.getIsEvent().equals("1")) {
                            AppHelper.trackPurchase("gold", payInfo.getProductName(), payInfo.getProductId(),
                                    "1", "example_vendor", "0", String.valueOf((int) (payInfo.getDmoney() * 100.0F)));
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
                resultListener.onFail(203, "支付异常");
            }
        } else {
            AppHelper.showToast(context, data.getMsg());
            resultListener.onFail(203, data.getMsg());
        }
    }
}
