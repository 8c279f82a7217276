/*
 * Acts on the server's pay pre-check: a non-200 code, missing data or unparsable JSON ends in
 * failure 203, a refused payment posts a RealNameDialogTask with the server's notice and fails,
 * and anything else sends the order request with a PayCallback.
 */
package app.platform;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import org.json.JSONObject;

/**
 * Handles the pay pre-check response. Every failure path resets platform.canPay to true before
 * notifying, so a new payment can start; on success, canPay is left to PayCallback.
 */
public class PayResultCallback implements OpenCallBack {
    public final Platform platform;
    public final XYResultListener listener;
    public final Context context;
    public final MPayInfo payInfo;

    public PayResultCallback(Platform platform, XYResultListener listener, Context context, MPayInfo payInfo) {
        this.platform = platform;
        this.listener = listener;
        this.context = context;
        this.payInfo = payInfo;
    }

    @Override
    public void onFail(int errCode, String errMsg) {
        this.platform.canPay = true;
        this.listener.onFail(errCode, errMsg);
    }

    @Override
    public void onSuccess(ResponseData responseData) {
        // The server's own code is not passed on; every non-200 response is reported as 203.
        if (responseData.getCode() != 200) {
            this.platform.canPay = true;
            this.listener.onFail(203, "支付请求失败");
        } else {
            if (responseData.getData() != null) {
                String jsonStr = responseData.getData();

                // Throwable is caught so parse errors, and anything thrown while starting the
                // order request, still reset canPay and report 203.
                try {
                    JSONObject jsonObject = new JSONObject(jsonStr);
                    // A missing enter_pay reads false and a missing identify reads 0, so an empty
                    // object {} takes the second branch and posts the dialog with false.
                    boolean enterPay = jsonObject.optBoolean("enter_pay");
                    String noticeMsg = jsonObject.optString("notice_msg");
                    int identify = jsonObject.optInt("identify");

                    // With enter_pay false, identify 1, 2 or 3 posts the dialog with true and
                    // identify 0 with false; enter_pay true, or any other identify such as 4, goes
                    // on to the order request.
                    if (!enterPay && (identify == 2 || identify == 3 || identify == 1)) {
                        this.platform.canPay = true;
                        new Handler(Looper.getMainLooper()).post(new RealNameDialogTask(this.platform, true, noticeMsg));
                        this.listener.onFail(203, "支付受到限制");
                    } else if (!enterPay && identify == 0) {
                        this.platform.canPay = true;
                        new Handler(Looper.getMainLooper()).post(new RealNameDialogTask(this.platform, false, noticeMsg));
                        this.listener.onFail(203, "支付受到限制");
                    } else {
                        this.platform.httpManager.payOrderReauest(this.payInfo, this.platform.payExtra,
                                new PayCallback(this.platform, this.listener, this.context, this.payInfo));
                    }
                } catch (Throwable e) {
                    e.printStackTrace();
                    this.platform.canPay = true;
                    this.listener.onFail(203, "支付数据解析异常");
                }
            } else {
                this.platform.canPay = true;
                this.listener.onFail(203, "服务器下发异常");
            }
        }
    }
}
