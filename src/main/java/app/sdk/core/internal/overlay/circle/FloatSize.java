package app.sdk.core.internal.overlay.circle;

/**
 * The floating ball's menu size in px: its overall width and the height of one item (the circle
 * menu uses the height as the size of each item).
 */
public class FloatSize {
    public final int width;
    /**
     * Passed to CircleLayout.setChildSize as the size of each item.
     */
    public final int height;

    public FloatSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
