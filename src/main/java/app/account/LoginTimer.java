package app.account;

import android.os.CountDownTimer;

/**
 * The session timer AccountManager starts after a login; when it runs out the session may be
 * timed again by the next login.
 */
public class LoginTimer extends CountDownTimer {
    public final AccountManager manager;

    /**
     * Runs for millisInFuture ms. The interval is irrelevant because onTick does nothing.
     */
    public LoginTimer(AccountManager manager, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.manager = manager;
    }

    @Override
    public void onTick(long millisUntilFinished) {
    }

    @Override
    public void onFinish() {
        // Clearing the manager's reference lets the next login start a fresh timer.
        manager.loginTimer = null;
    }
}
