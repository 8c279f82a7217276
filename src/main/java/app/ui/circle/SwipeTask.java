package app.ui.circle;

/**
 * The delayed snap that the ball posts when a drag ends: SwipeCheck moves the ball to the nearest
 * screen edge once the finger is off and the ball is still on the window.
 */
public class SwipeTask extends SwipeCheck {
    /**
     * The ball the snap moves, the same one that posts this task.
     */
    public final FloatViewBase base;

    public SwipeTask(FloatViewBase base) {
        this.base = base;
    }
}
