/*
 * Builds and shows a prompt asking the user to complete real-name verification, and wires its
 * button clicks back to the platform. The dialog is stored in platform.dialog before show(). The
 * click handler reads platform.dialog when a button is pressed, so it dismisses this same dialog.
 * The ok button also calls platform.realPlatform() to open verification.
 */
package app.platform;

import app.dialog.click.UserAgreementDialog;

import com.xy.sdk.mysdk.api.Platform;
import com.xy.sdk.mysdk.privacy.ResUtil;
import com.xy.sdk.mysdk.utils.LogUtil;

public class RealNameDialogTask implements Runnable {
    public final Platform platform;
    public final boolean showCancel;
    public final String message;

    public RealNameDialogTask(Platform platform, boolean showCancel, String message) {
        this.platform = platform;
        this.showCancel = showCancel;
        this.message = message;
    }

    @Override
    public void run() {
        UserAgreementDialog dialog = new UserAgreementDialog(Platform.appContext, showCancel, message, "温馨提示");
        dialog.noText = "以后再说";
        dialog.okText = "去实名";
        dialog.clickListener = v -> {
            // View ids are looked up by resource name on each click. The ok button dismisses and
            // then starts verification; the other two buttons only dismiss.
            if (v.getId() == ResUtil.getIdResId(Platform.appContext, "tv_dialog_ok")) {
                platform.dialog.dismiss();
                LogUtil.w("点击实名认证");
                platform.realPlatform();
            } else if (v.getId() == ResUtil.getIdResId(Platform.appContext, "tv_dialog_no")) {
                platform.dialog.dismiss();
                LogUtil.w("点击以后再说");
            } else if (v.getId() == ResUtil.getIdResId(Platform.appContext, "tv_dialog_queding")) {
                LogUtil.w("点击确定");
                platform.dialog.dismiss();
            }
        };
        platform.dialog = dialog;
        platform.dialog.show();
        // getWindow() is called after show(), so the transparent background is applied to the
        // window already on screen.
        platform.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
    }
}
