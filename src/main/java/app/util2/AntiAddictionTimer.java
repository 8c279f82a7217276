package app.util2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 防沉迷倒计时: counts down ApiUrl.XY_HEART_TIME minutes of play and then calls timeOver on the
 * main thread. Platform pauses it (cancels the timer, status 1, message 3), resumes and resets it.
 */
public class AntiAddictionTimer {
    public static final int MSG_TIME_OVER = 1;
    public static final int MSG_PAUSED = 3;

    public static AntiAddictionTimer instance;

    public Context context;
    public TimeOverListener listener;
    public Timer timer;
    public int minutes;
    public long remainingSeconds;
    /**
     * 0 counting or ready, 1 paused.
     */
    public int status;

    /**
     * Main-looper handler, so timeOver and the field resets run on the main thread, not on the
     * Timer's.
     */
    public Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_TIME_OVER) {
                if (timer != null) {
                    // The task has already cancelled itself; cancelling the Timer ends its thread
                    // too.
                    timer.cancel();
                }
                timer = null;
                // Ready for the next round, e.g. 30 minutes gives 1800 s; status is left as it
                // was.
                remainingSeconds = minutes * 60L;
                LogUtil.w("防沉迷倒计时结束");
                if (listener != null) {
                    listener.timeOver();
                }
            } else if (msg.what == MSG_PAUSED) {
                // Clears only the reference, so a later resume builds a new timer.
                timer = null;
                LogUtil.w("防沉迷倒计时暂停，剩余" + remainingSeconds + "秒");
            }
        }
    };

    public static synchronized AntiAddictionTimer getInstance() {
        if (instance == null) {
            instance = new AntiAddictionTimer();
        }
        return instance;
    }

    public void register(Context context, int minutes, TimeOverListener listener) {
        this.context = context;
        this.listener = listener;
        setMinutes(minutes);
    }

    /**
     * Stops the countdown and sets it back to the given number of minutes.
     */
    public void setMinutes(int minutes) {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        this.minutes = minutes;
        // 60L makes the product a long; 45 minutes is 2700 seconds.
        this.remainingSeconds = minutes * 60L;
        this.status = 0;
    }

    /**
     * Starts or continues the countdown from what is left.
     */
    public void resume() {
        // A running countdown is left alone, so a second call adds no second timer.
        if (timer != null) {
            return;
        }
        status = 0;
        timer = new Timer();
        // First tick after one second, then one every second, on the Timer's own thread.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                remainingSeconds--;
                // <= 0 also ends a countdown set to zero or fewer minutes after its first tick.
                if (remainingSeconds <= 0) {
                    // Stops this task so no second time-over message is sent.
                    cancel();
                    handler.sendEmptyMessage(MSG_TIME_OVER);
                }
            }
        }, 1000, 1000);
    }

    /**
     * Only records the value; the countdown itself is not touched.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    public interface TimeOverListener {
        void timeOver();
    }
}
