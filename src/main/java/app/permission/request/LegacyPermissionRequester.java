package app.permission.request;

import android.app.Activity;

import androidx.core.app.ActivityCompat;

/**
 * Before Android 6 permissions are granted at install: ActivityCompat answers the host at once
 * with their current state.
 */
public class LegacyPermissionRequester<T extends Activity> implements PermissionRequester {
    public final T host;

    public LegacyPermissionRequester(T host) {
        this.host = host;
    }

    @Override
    public void requestPermissions(int requestCode, String... permissions) {
        // T only narrows the host type. The call is the same as in ActivityPermissionRequester.
        ActivityCompat.requestPermissions(host, permissions, requestCode);
    }
}
