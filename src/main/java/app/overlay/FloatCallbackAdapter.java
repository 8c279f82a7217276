/*
 * Holds the FloatManager that the floating window's callbacks are tied to.
 */
package app.overlay;

import app.ui.circle.FloatWindowView;

public class FloatCallbackAdapter implements FloatWindowView.FloatCallback {

    public final FloatManager manager;
    public FloatCallbackAdapter(FloatManager manager) {
        this.manager = manager;

    }


}
