/*
 * Reads the device's scaled minimum and maximum fling velocities once; the velocity tracker field
 * is left null for callers to set.
 */
package app.ui.circle;

import android.content.Context;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

public class VelocityConfig {
    public int maxFlingVelocity;
    public int minFlingVelocity;
    public VelocityTracker velocityTracker;

    public VelocityConfig(Context context) {
        maxFlingVelocity = ViewConfiguration.get(context).getScaledMaximumFlingVelocity();
        minFlingVelocity = ViewConfiguration.get(context).getScaledMinimumFlingVelocity();
    }
}
