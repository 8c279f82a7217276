/*
 * Click handler for the dialog's ok button: it closes the dialog first, then passes okButton to
 * the dialog's listener when one is set.
 */
package app.dialog.click;

import android.view.View;

public class OkClickListener implements View.OnClickListener {
    public final UserAgreementDialog dialog;

    public OkClickListener(UserAgreementDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        if (dialog.clickListener != null) {
            dialog.clickListener.onClick(dialog.okButton);
        }
    }
}
