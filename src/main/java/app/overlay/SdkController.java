package app.overlay;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import app.pay.webview.PayWebPopup;

import com.xy.sdk.gamesdk.module.manager.SdkManager;
import com.xy.sdk.mysdk.utils.LogUtil;

/**
 * The host of the SDK's web pages over the game (the account centre and the pages a game opens):
 * it opens them in a PayWebPopup kept in FloatManager.webPopup and opens the pay apps a page
 * links to.
 */
public class SdkController implements PayWebPopup.PopupHost {
    public final SdkManager sdkManager;
    public final Activity activity;

    public SdkController(SdkManager sdkManager, Activity activity) {
        this.sdkManager = sdkManager;
        this.activity = activity;
    }

    /**
     * Opens url in a new PayWebPopup over the activity, in place of one still open. The floating
     * ball hides until the page is closed.
     */
    public static void showWeb(Activity activity, String url) {
        // A static method, so it uses the SdkManager singleton. The new popup's controller is
        // built on that same singleton.
        FloatManager manager = SdkManager.getInstance.floatManager;
        // A popup without a windowManager counts as already closed and is simply replaced.
        if (manager.webPopup != null && manager.webPopup.windowManager != null) {
            manager.webPopup.close();
        }
        manager.webPopup = new PayWebPopup(activity, new SdkController(SdkManager.getInstance, activity));
        manager.webPopup.showWebView(url);
        if (manager.floatView != null) {
            // The ball comes back through onWebClosed, which openUrl calls when it closes the
            // page.
            manager.floatView.panel.onWebOpened();
        }
    }

    /**
     * Opens the weixin:// or alipays:// link PayWebView hands over in its app; with close the page
     * is closed as well. Returns whether the link was handed to an app.
     */
    public boolean openUrl(String url, boolean close) {
        try {
            // Any string Uri.parse accepts is tried. ActivityNotFoundException means no installed
            // app takes the link.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            LogUtil.w("没有可打开该链接的应用：" + url);
            // On failure the page stays open whatever close says.
            return false;
        }
        FloatManager manager = sdkManager.floatManager;
        // close with no open popup only opens the app.
        if (close && manager.webPopup != null) {
            manager.webPopup.close();
            if (manager.floatView != null) {
                manager.floatView.panel.onWebClosed();
            }
        }
        return true;
    }
}
