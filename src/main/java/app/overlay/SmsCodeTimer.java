/*
 * Locks an SMS verification-code button for a 60-second countdown and requests a code for the
 * given phone number. The constructor starts the timer before sending the request. reset undoes
 * both when the server answers with a non-200 code or the call fails, restoring the button's label
 * and enabled state.
 */
package app.overlay;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.utils.LogUtil;

public class SmsCodeTimer {

    /**
     * Nulled by reset, so the timer callbacks check it before touching the view.
     */
    public TextView codeButton;
    public CountDownTimer timer;

    public SmsCodeTimer(final Context context, TextView codeButton, String telNumber, int grantType) {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 1111) {
                    final String code = (String) msg.obj;
                    LogUtil.w("code=" + code);
                }
            }
        };

        codeButton.setEnabled(false);
        this.codeButton = codeButton;
        // 60,000 ms in total, ticking every 1,000 ms; a tick at 59,980 ms left shows "59秒" because
        // integer division drops the remainder.
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (SmsCodeTimer.this.codeButton == null) {
                    return;
                }
                SmsCodeTimer.this.codeButton.setEnabled(false);
                SmsCodeTimer.this.codeButton.setText((millisUntilFinished / 1000) + "秒");
            }

            @Override
            public void onFinish() {
                // Cleared so a later reset finds no timer to cancel.
                timer = null;
                if (SmsCodeTimer.this.codeButton == null) {
                    return;
                }
                SmsCodeTimer.this.codeButton.setEnabled(true);
                SmsCodeTimer.this.codeButton.setText("验证码");
            }
        };
        timer.start();
        sendCode(context, grantType, telNumber);
    }

    public void reset() {

        if (codeButton != null) {
            codeButton.setText("验证码");
            codeButton.setEnabled(true);
            codeButton = null;
        }
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public final void sendCode(final Context context, int grantType, String tel) {

        HttpUtils.postMessageCode(context, tel, String.valueOf(grantType), new OpenCallBack() {
            @Override
            public void onSuccess(ResponseData response) {
                // A response with any code other than 200 counts as failure; a 200 leaves the
                // countdown running.
                if (response.getCode() != 200) {
                    reset();
                    Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFail(int errorCode, String errorMsg) {
                reset();
                Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
            }
        });
    }

}
