package app.pay.webview;

import android.app.AlertDialog;
import android.view.View;

/**
 * The 取消 button of the account centre's "是否注销当前账户？" question: closes the question and
 * leaves the page and the account as they are.
 */
public class CancelClickListener implements View.OnClickListener {
    public final PayWebPopup host;

    public final AlertDialog dialog;

    public CancelClickListener(PayWebPopup host, AlertDialog dialog) {
        this.host = host;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // cancel rather than dismiss, so any cancel listener set on the dialog also runs.
        dialog.cancel();
    }
}
