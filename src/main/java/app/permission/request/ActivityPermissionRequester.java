/*
 * Hands the request to ActivityCompat for the held activity. ActivityCompat takes the permissions
 * first and the request code last, and the answer arrives at that activity's
 * onRequestPermissionsResult.
 */
package app.permission.request;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Runtime permission request from an Activity (Android 6 and later).
 */
public class ActivityPermissionRequester implements PermissionRequester {
    public final Activity activity;

    public ActivityPermissionRequester(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }
}
