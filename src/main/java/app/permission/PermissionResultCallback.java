/*
 * Marks classes that receive ActivityCompat runtime permission results, such as PermissionHandler.
 */
package app.permission;

import androidx.core.app.ActivityCompat;

public interface PermissionResultCallback extends ActivityCompat.OnRequestPermissionsResultCallback {
}
