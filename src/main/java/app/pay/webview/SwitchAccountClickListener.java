/*
 * Confirms an account switch from the popup's dialog. It dismisses the dialog, closes the popup,
 * removes the floating view and, when the float manager holds a callback, sends that callback the
 * switch-account notice. The popup's host must be an SdkController for the cast to succeed.
 */
package app.pay.webview;

import android.app.AlertDialog;
import android.view.View;

import app.overlay.FloatManager;
import app.overlay.SdkController;

import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.xy.sdk.mysdk.utils.LogUtil;

public class SwitchAccountClickListener implements View.OnClickListener {
    public final PayWebPopup host;

    public final AlertDialog dialog;

    public SwitchAccountClickListener(PayWebPopup host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.cancel();
        // The popup's WebView and window are torn down before the float view is removed.
        host.close();
        SdkController sdk = (SdkController) host.host;
        {
            LogUtil.w("XYBaseImpl--->个人中心调用切换账号");
            FloatManager manager = sdk.sdkManager.floatManager;
            manager.removeFloatView();
            LogUtil.d("*********SDK主动调用了切换账号***********");
            XYBaseCallback xyBaseCallback = manager.callback;
            if (null != xyBaseCallback) {
                xyBaseCallback.xySwitchAccountNotify();
            }
        }
    }
}
