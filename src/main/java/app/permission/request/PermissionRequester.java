package app.permission.request;

/**
 * Asks the system for permissions on behalf of a host; the answer reaches the host's
 * onRequestPermissionsResult.
 */
public interface PermissionRequester {
    /**
     * requestCode comes back unchanged with the answer, so callers can tell requests apart.
     */
    void requestPermissions(int requestCode, String... permissions);
}
