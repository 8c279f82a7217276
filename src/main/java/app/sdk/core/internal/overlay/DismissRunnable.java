package app.sdk.core.internal.overlay;

import app.overlay.FloatManager;

/**
 * Dismisses the welcome dialog of a login (FloatManager.dialog) if it is still showing.
 */
public class DismissRunnable implements Runnable {
    public final FloatManager manager;

    public DismissRunnable(FloatManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        // Does nothing when no dialog was ever set or it is already closed.
        if (manager.dialog != null && manager.dialog.isShowing()) {
            manager.dialog.dismiss();
        }
    }
}
