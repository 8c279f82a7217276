/*
 * Click handler for the switch-account action in the SDK's login-success prompt. It closes the
 * manager's dialog if it is showing, removes the floating view and notifies the game's callback.
 */
package app.overlay;

import android.view.View;

import com.xy.sdk.mysdk.utils.LogUtil;

public class SwitchClickListener implements View.OnClickListener {
    public final FloatManager manager;

    public SwitchClickListener(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void onClick(View view) {
        if (this.manager.dialog != null && this.manager.dialog.isShowing()) {
            this.manager.dialog.dismiss();
        }
        LogUtil.w("用户在SDK登录成功的提示中点解了切换账号");
        this.manager.removeFloatView();
        LogUtil.d("*********SDK主动调用了切换账号***********");
        if (this.manager.callback != null) {
            this.manager.callback.xySwitchAccountNotify();
        }
    }
}
