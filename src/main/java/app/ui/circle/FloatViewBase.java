package app.ui.circle;

import android.app.Activity;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.widget.ImageView;

import app.sdk.core.internal.overlay.circle.FloatIcon;
import app.util.SdkUtils;

/**
 * The floating ball: a window of its own over the game's activity that follows the finger while
 * dragged, moves to the nearest screen edge after a drag (SwipeTask) and opens or closes the
 * circle menu when tapped.
 */
public class FloatViewBase extends ImageView {
    /** How long after a drag the ball moves to the edge, in ms. */
    public static final int SNAP_DELAY = 100;

    public final FloatWindowView owner;
    public WindowManager windowManager;
    public WindowManager.LayoutParams layoutParams;
    public boolean attached;
    public boolean swipeEnabled = true;
    public boolean dragging;
    public boolean snapping;
    /** Where the finger is (raw screen coordinates). */
    public final Point touchPoint = new Point();
    /** The finger's x when the last snap ran. */
    public int lastSwipeX;
    public final SwipeTask swipeTask = new SwipeTask(this);

    private final int touchSlop;
    private int downX;
    private int downY;
    private int startX;
    private int startY;

    public FloatViewBase(Activity activity, FloatWindowView owner, FloatIcon icon) {
        super(activity);
        this.owner = owner;
        setImageDrawable(icon.drawable);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
        layoutParams = SdkUtils.createFloatLayoutParams(activity);
        layoutParams.width = icon.size;
        layoutParams.height = icon.size;
        // LEFT_TOP: on the left edge, offset px from the top
        layoutParams.x = 0;
        layoutParams.y = icon.offset;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // All touches are consumed and ignored until snapToEdge clears snapping.
        if (snapping) {
            return true;
        }
        // Raw screen coordinates, because the view moves with the finger and view-relative values
        // would shift under it.
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        touchPoint.set(x, y);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = x;
                downY = y;
                // Window position at the touch; the drag adds the finger's travel to it.
                startX = layoutParams.x;
                startY = layoutParams.y;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Stays a tap until the finger leaves the touchSlop square on either axis; once
                // dragging, every move counts.
                if (!dragging && Math.abs(x - downX) < touchSlop && Math.abs(y - downY) < touchSlop) {
                    break;
                }
                // The first drag move closes an open menu at once, since the menu window is placed
                // at the ball.
                if (!dragging && owner.menu.state.expanded) {
                    owner.menu.closeMenu(0);
                }
                dragging = true;
                // Example: down at raw x 500 with window x 0; the finger at 620 puts the window at
                // 120.
                layoutParams.x = startX + x - downX;
                layoutParams.y = startY + y - downY;
                updateWindow();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // Only one snap is queued at a time; FloatWindowView.remove clears the flag
                    // together with the callback.
                    if (!swipeTask.posted) {
                        swipeTask.posted = true;
                        postDelayed(swipeTask, SNAP_DELAY);
                    }
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                    owner.menu.toggle();
                }
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Moves the ball to the nearer of the left and right screen edges. After a drag (fromSwipe)
     * it is also brought back inside the screen's height.
     */
    public void snapToEdge(boolean animate, boolean fromSwipe) {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // On a 1080 px screen with a 150 px ball: x 400 (centre 475) goes to 0, x 600 (centre 675)
        // to 930.
        int targetX = layoutParams.x + layoutParams.width / 2 < dm.widthPixels / 2
                ? 0 : dm.widthPixels - layoutParams.width;
        if (fromSwipe) {
            // Clamps y into 0..heightPixels - height; y 2000 on a 1920 px screen with a 150 px
            // ball becomes 1770.
            layoutParams.y = Math.max(0, Math.min(layoutParams.y, dm.heightPixels - layoutParams.height));
        }
        layoutParams.x = targetX;
        updateWindow();
        snapping = false;
    }

    private void updateWindow() {
        // Before the window is added, only the params change.
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }
}
