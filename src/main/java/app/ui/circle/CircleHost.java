package app.ui.circle;

import android.content.Context;

/**
 * What a ScrollRunner drives: it posts its steps through the host, hands it each new radius and
 * tells it when the circle's animation has ended. CircleLayout is one (a View already provides
 * getContext, post and removeCallbacks).
 */
public interface CircleHost {
    Context getContext();

    boolean post(Runnable runnable);

    boolean removeCallbacks(Runnable runnable);

    /**
     * Receives the previous and the new x and y of one animation step.
     */
    void onScrollStep(int oldX, int oldY, int x, int y);

    void onCircleDone();
}
