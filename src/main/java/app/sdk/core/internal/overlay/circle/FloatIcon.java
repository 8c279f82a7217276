package app.sdk.core.internal.overlay.circle;

import android.graphics.drawable.Drawable;

/**
 * The floating ball's look and start: its size in px, its drawable, the screen corner it starts
 * at and its distance in px from that corner along the edge.
 */
public class FloatIcon {
    /**
     * Only LEFT_TOP exists; FloatViewBase always starts the ball at x 0 and y offset.
     */
    public enum Anchor {
        LEFT_TOP
    }

    /**
     * Used as both the window's width and height, so the ball is square.
     */
    public final int size;
    public final Drawable drawable;
    public final Anchor anchor;
    public final int offset;

    public FloatIcon(int size, Drawable drawable, Anchor anchor, int offset) {
        this.size = size;
        this.drawable = drawable;
        this.anchor = anchor;
        this.offset = offset;
    }
}
