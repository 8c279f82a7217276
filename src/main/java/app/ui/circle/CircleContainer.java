package app.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import app.overlay.SdkController;
import app.sdk.core.internal.overlay.circle.FloatSize;
import app.util.SdkUtils;

import com.xy.sdk.http.api.ApiUrl;

/**
 * The floating ball's menu: a window of its own over the game holding the CircleLayout, placed so
 * that the circle's centre is the ball's centre. Hidden while closed; opening and closing let the
 * items (one: 账号中心, which opens the account centre) slide out from the ball and back.
 */
public class CircleContainer extends ViewGroup {
    public static final int OPEN_DURATION = 250;
    /** One animation step per frame, in ms. */
    public static final int FRAME_MS = 16;

    public final FloatWindowView owner;
    /** The circle itself; state.expanded tells whether the menu is open. */
    public final CircleLayout state;
    public final ImageView accountItem;
    /**
     * Taps use this; a drag of the ball closes with 0 instead.
     */
    public int closeDuration = 250;
    public WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    public boolean attached;

    public CircleContainer(final Activity activity, FloatWindowView owner, FloatSize size) {
        super(activity);
        this.owner = owner;
        state = new CircleLayout(activity, null);
        state.setChildSize(size.height);
        // Set before any scroll starts, so every step goes through FrameHost.post.
        state.scrollRunner.host = new FrameHost();
        accountItem = new ImageView(activity);
        accountItem.setImageResource(SdkUtils.getDrawableResId(activity, "xy_ic_float_account"));
        accountItem.setContentDescription("账号中心");
        accountItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The menu folds back as the page opens.
                closeMenu(closeDuration);
                SdkController.showWeb(activity, ApiUrl.XY_BALL_CENTER);
            }
        });
        state.addView(accountItem);
        addView(state);
        // Stays hidden until relayout runs with state.expanded set.
        setVisibility(GONE);
        layoutParams = SdkUtils.createFloatLayoutParams(activity);
    }

    /** Adds the (hidden) menu window; the ball must be on the window first. */
    public void attachTo(WindowManager windowManager) {
        this.windowManager = windowManager;
        // A second call only swaps the stored WindowManager; the view is added once.
        if (!attached) {
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    /** Takes the menu window off again, stopping a running animation. */
    public void detach() {
        // Steps are posted on state through FrameHost, so removing them there stops the animation.
        state.removeCallbacks(state.scrollRunner);
        if (attached) {
            attached = false;
            try {
                windowManager.removeViewImmediate(this);
            } catch (IllegalArgumentException e) {
                // the window went with its activity already
            }
        }
    }

    /** Opens the menu when closed and closes it when open; ignored while it moves. */
    public void toggle() {
        if (state.layoutLocked) {
            return;
        }
        if (state.expanded) {
            closeMenu(closeDuration);
        } else {
            openMenu();
        }
    }

    /** Opens the circle towards the middle of the screen from the ball's edge. */
    public void openMenu() {
        WindowManager.LayoutParams ball = owner.baseView.layoutParams;
        // Compares the ball's centre with the screen's middle. On a 1080 px screen, a 150 px ball
        // at x 400 has centre 475 < 540, so it counts as left.
        boolean left = ball.x + ball.width / 2 < getResources().getDisplayMetrics().widthPixels / 2;
        int position = left ? 4 : 6;
        // The position given to setAngles is the same one scrolled to, so the two stay paired.
        state.setAngles(left ? -90 : 90, left ? 90 : 270, position);
        state.smoothScrollTo(position, OPEN_DURATION);
        // relayout shows the window only if state.expanded is already set; otherwise it hides it.
        relayout();
    }

    /** Folds an open menu back into the ball over duration ms. */
    public void closeMenu(int duration) {
        if (state.expanded) {
            // Scrolling to the position it already holds is what folds the circle. A drag of the
            // ball passes 0.
            state.smoothScrollTo(state.position, duration);
        }
    }

    /** Places the window at the ball while the menu is open; hides it once it is closed. */
    public void relayout() {
        if (!state.expanded) {
            setVisibility(GONE);
            return;
        }
        WindowManager.LayoutParams ball = owner.baseView.layoutParams;
        // Puts the window so the circle's centre (offsetX, offsetY inside it) lands on the ball's
        // centre. Example: ball at x 0, width 150, offsetX 300 gives x 0 + 75 - 300 = -225.
        layoutParams.x = ball.x + ball.width / 2 - state.offsetX;
        layoutParams.y = ball.y + ball.height / 2 - state.offsetY;
        setVisibility(VISIBLE);
        // Before attachTo only the params change; the window takes them when it is added.
        if (attached) {
            windowManager.updateViewLayout(this, layoutParams);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An open circle that has stopped moving keeps its size and item places (CircleLayout
        // lays its items at the centre when measured and laid out again).
        if (!state.expanded || state.layoutLocked) {
            state.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        }
        setMeasuredDimension(state.getMeasuredWidth(), state.getMeasuredHeight());
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // The container has exactly the circle's measured size, so the circle fills it from 0,0.
        state.layout(0, 0, state.getMeasuredWidth(), state.getMeasuredHeight());
    }

    /** A tap beside the items closes the menu (the window covers the ball while open). */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true for every event keeps the gesture here, so its ACTION_UP arrives.
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !state.layoutLocked) {
            closeMenu(closeDuration);
        }
        return true;
    }

    /** Runs the circle's animation one step per frame rather than back to back. */
    private class FrameHost implements CircleHost {
        @Override
        public Context getContext() {
            return state.getContext();
        }

        @Override
        public boolean post(Runnable runnable) {
            // Every step, the first included, starts one FRAME_MS later.
            return state.postDelayed(runnable, FRAME_MS);
        }

        @Override
        public boolean removeCallbacks(Runnable runnable) {
            return state.removeCallbacks(runnable);
        }

        @Override
        public void onScrollStep(int oldX, int oldY, int x, int y) {
            state.onScrollStep(oldX, oldY, x, y);
        }

        @Override
        public void onCircleDone() {
            state.onCircleDone();
        }
    }
}
