/*
 * A process-wide singleton that the SDK's floating-window and dialog code share to reach the
 * current activity, open SDK screens and relay events to the game's XYBaseCallback. Screens open
 * through startSdkActivity, which targets a fixed activity class inside the host app and uses the
 * page number as the request code. openAccountPage, showToast and switchAccount all depend on the
 * static currentActivity and return quietly when it is null.
 */
package app.overlay;

import app.ui.circle.FloatWindowView;
import app.pay.webview.PayWebPopup;
import app.util.SdkUtils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.zalbetix.sdk.api.openapi.XYBaseCallback;
import com.xy.sdk.mysdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatManager {

    public static Activity currentActivity;
    public FloatWindowView floatView;
    public PayWebPopup webPopup;
    public Dialog dialog;
    public boolean floatShown;
    public int accountSwitchMode = 1;
    public XYBaseCallback callback;

    /**
     * volatile so the double-checked locking in getInstance publishes a fully built instance to
     * other threads.
     */
    public static volatile FloatManager instance;

    public static FloatManager getInstance() {
        if (instance == null) {
            synchronized (FloatManager.class) {
                if (instance == null) {
                    instance = new FloatManager();
                }
            }
        }
        return instance;
    }

    public void removeFloatView() {
        if (floatView != null) {
            floatView.remove();
            floatView = null;
        }
    }

    public final void notifyLogin(int code, JSONObject userInfo) {
        if (callback != null) {
            callback.xyLoginNotify(code, userInfo);
        }
    }

    public final void startSdkActivity(Activity activity, int fragmentNum, String sendData) {
        Intent intent = new Intent();

        intent.setClassName(activity.getPackageName(), "com.zalbetix.sdk.ui.XYYXActivity");

        intent.putExtra("SHOW_TAG_FRAGMENT", fragmentNum);
        intent.putExtra("ACTIVITY_SEND_DATA", sendData);

        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // fragmentNum doubles as the request code, so the result returns to the caller's
        // onActivityResult tagged with the same page number, such as 39 or 31.
        activity.startActivityForResult(intent, fragmentNum);
    }

    public void openAccountPage(String data) {
        if (currentActivity == null) {
            return;
        }
        startSdkActivity(currentActivity, 39, data);
    }

    public void showToast(String message) {
        if (currentActivity == null) {
            return;
        }
        // The game is told of the message as code 203 with {"msg": message} before the toast is
        // shown; with no callback only the toast appears.
        if (callback != null) {
            JSONObject userInfo = new JSONObject();
            try {
                userInfo.put("msg", message);
                callback.xyLoginNotify(203, userInfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Toast toast = new Toast(currentActivity.getApplicationContext());
        View layout = View.inflate(currentActivity, SdkUtils.getLayoutResId(currentActivity, "xy_view_toast"), null);
        TextView tv = layout.findViewById(SdkUtils.getIdResId(currentActivity, "xy_toast_txt"));
        toast.setView(layout);
        // API 24 and up take the flag argument; older releases only have the single-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            tv.setText(Html.fromHtml(message, Html.FROM_HTML_MODE_LEGACY));
        } else {
            tv.setText(Html.fromHtml(message));
        }
        // Shown top-centre, 100 px below the top edge, for the long toast duration.
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 100);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public void switchAccount() {
        accountSwitchMode = 1;
        removeFloatView();
        LogUtil.d("*********调用了切换账号***********");
        // The game is notified even when no activity is available to open page 31.
        if (this.callback != null) {
            this.callback.xySwitchAccountNotify(0);
        }
        if (currentActivity == null) {
            return;
        }
        startSdkActivity(currentActivity, 31, null);
    }


}
