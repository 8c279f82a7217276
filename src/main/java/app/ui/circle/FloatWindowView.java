package app.ui.circle;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.WindowManager;

import app.sdk.core.internal.overlay.circle.FloatIcon;
import app.sdk.core.internal.overlay.circle.FloatSize;

import com.xy.sdk.mysdk.utils.LogUtil;

/**
 * The floating ball over the game after a login: the ball (baseView) and its circle menu (menu),
 * each in its own window of the game's activity. XYChannel adds the ball and then the menu;
 * remove() takes both off again.
 */
public class FloatWindowView {
    /** What the owner of the ball is told; nothing is reported yet. */
    public interface FloatCallback {
    }

    public Context hostContext;
    public boolean shown;
    public FloatViewBase baseView;
    public WindowManager windowManager;
    public CircleContainer menu;
    public FloatCallback callback;
    public final Panel panel = new Panel();

    public FloatWindowView(Context context, FloatIcon icon, FloatSize size) {
        hostContext = context;
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // The context must be an Activity; anything else throws ClassCastException here.
        baseView = new FloatViewBase((Activity) context, this, icon);
        menu = new CircleContainer((Activity) context, this, size);
    }

    /** Takes the ball and the menu off the window; what is not on it is left alone. */
    public void remove() {
        // Drops a queued snap first so it cannot move a ball being taken off; posted is reset so a
        // later drag can queue again.
        baseView.removeCallbacks(baseView.swipeTask);
        baseView.swipeTask.posted = false;
        if (baseView.attached) {
            // Cleared before removing, so a throwing removal still leaves it marked as off.
            baseView.attached = false;
            try {
                windowManager.removeViewImmediate(baseView);
            } catch (IllegalArgumentException e) {
                // the window went with its activity already
                LogUtil.w("悬浮球已不在窗口上");
            }
        }
        // The menu goes after the ball, the reverse of the order they are added.
        menu.detach();
        shown = false;
    }

    /** The web page opened from the ball: the ball hides while the page covers the game. */
    public class Panel {
        public void onWebOpened() {
            // INVISIBLE keeps the ball's window and position, so it reappears where it was.
            baseView.setVisibility(View.INVISIBLE);
        }

        /** The page was closed: the ball shows again and can be tapped. */
        public void onWebClosed() {
            baseView.setVisibility(View.VISIBLE);
        }
    }
}
