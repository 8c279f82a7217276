/*
 * Handles the permission dialog's 马上开启 button: it closes the dialog and opens this app's details
 * page in system settings, where the user can grant permissions by hand.
 */
package app.permission;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

public class SettingsClickListener implements DialogInterface.OnClickListener {
    public final PermissionHandler host;

    public SettingsClickListener(PermissionHandler host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        host.dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.fromParts("package", host.activity.getPackageName(), null));
        // Resets the shared firstCheck flag before settings opens; the result returns to the
        // activity under code 3003.
        PermissionHandler.firstCheck = true;
        host.activity.startActivityForResult(intent, 3003);

    }
}
