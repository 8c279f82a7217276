/*
 * Handles the permission dialog's 取消 button: it closes the host's dialog and asks again for the
 * host's required permissions.
 */
package app.permission;

import android.content.DialogInterface;

public class RetryClickListener implements DialogInterface.OnClickListener {
    public final PermissionHandler host;

    public RetryClickListener(PermissionHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        host.dialog.dismiss();
        host.requestPermissions();

    }
}
