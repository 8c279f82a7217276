/*
 * Lets page JavaScript drive native payment UI by forwarding four calls to a PayCallback. Each
 * @JavascriptInterface method runs on a WebView background thread, so it only posts a Message
 * carrying a code. BridgeHandler is bound to the main Looper and turns that code into a callback
 * on the UI thread: 11 hides the page, 13 switches account, 30 reports failure and 31 reports
 * success.
 */
package app.account.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.JavascriptInterface;

import com.xy.sdk.mysdk.utils.LogUtil;

public class PayJsBridge {
    public BridgeHandler handler;

    public PayJsBridge(PayCallback callback) {
        handler = new BridgeHandler(callback);
    }

    @JavascriptInterface
    public void closeWindow() {
        LogUtil.w("调用了closeWindow==");
        Message msg = handler.obtainMessage();
        msg.what=11;
        handler.sendMessage(msg);
    }

    @JavascriptInterface
    public void switchAccount() {
        LogUtil.w("调用了switchAccount==");
        Message msg = handler.obtainMessage();
        msg.what=13;
        handler.sendMessage(msg);

    }

    @JavascriptInterface
    public void onPaySuccess() {
        LogUtil.w("*****************调用了onSuccess**********31");
        Message msg = Message.obtain();
        msg.what=31;
        handler.sendMessage(msg);

    }

    @JavascriptInterface
    public void onPayFail(String message) {
        LogUtil.w("*****************调用了onFail**********30");
        Message msg = Message.obtain();
        msg.what=30;
        // The failure text travels in obj, and the handler drops a failure whose text is null.
        msg.obj = message;
        handler.sendMessage(msg);

    }


    public static class BridgeHandler extends Handler {
        public PayCallback callback;

        public BridgeHandler(PayCallback callback) {
            // The main Looper makes every callback run on the UI thread.
            super(Looper.getMainLooper());
            this.callback = callback;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Without a callback, every message is discarded.
            if (callback == null) {
                return;
            }
            switch (msg.what) {
                case 11:
                    callback.hideWebFragment();
                    break;
                case 13:
                    callback.switchAccount();
                    break;

                case 30:
                    if(null != msg.obj){
                        String errMsg = (String)msg.obj;
                        callback.onFail(errMsg);
                    }
                    break;
                case 31:
                    callback.onSuccess();
                    break;
                // Codes other than 11, 13, 30 and 31 get no action.
                default:
                    super.handleMessage(msg);
            }

        }
    }
}
