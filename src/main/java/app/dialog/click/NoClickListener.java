/*
 * Click handler for the dialog's no button: it closes the dialog, then forwards the click to the
 * dialog's own listener, if one is set.
 */
package app.dialog.click;

import android.view.View;

public class NoClickListener implements View.OnClickListener {
    public final UserAgreementDialog dialog;

    public NoClickListener(UserAgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.clickListener != null) {
            // With no cancel option this is the only button shown, so the listener receives
            // confirmButton instead of noButton.
            if (dialog.showCancel) {
                dialog.clickListener.onClick(dialog.noButton);
            }
            else {
                dialog.clickListener.onClick(dialog.confirmButton);
            }
        }
    }
}
