/*
 * Stand-in for the ErSanSan channel's account and billing SDK, which ErSanSanHelper calls for
 * sign-in, sign-out, billing, the exit confirmation, the real-name query, role reports and the
 * topic page. Written from ErSanSanHelper's needs only; it shows no screens and answers on the
 * main thread, the way a channel's own screens would.
 */
package com.ersansan.channel;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * The channel SDK: one signed-in user at a time, billing that answers "unpaid" unless a test lets
 * the next order be paid.
 */
public final class ChannelSdk {

    /** Answers a sign-in. */
    public interface SignInListener {
        void onSignedIn(String token, String ssoid);

        void onSignInFailed(int code, String msg);
    }

    /** Answers a billing request; code 0 is paid. */
    public interface PayListener {
        void onPayResult(int code, String msg);
    }

    /** Answers the exit confirmation. */
    public interface ExitListener {
        void onExit(boolean confirmed);
    }

    /** Answers the real-name query of the signed-in user. */
    public interface RealNameListener {
        void onRealNameResult(boolean verified, int age);
    }

    public static final int CODE_PAID = 0;
    public static final int CODE_UNPAID = 1;
    public static final int CODE_NOT_SIGNED_IN = 2;
    public static final int CODE_SIGN_IN_REFUSED = 3;
    public static final int CODE_NOT_INITIALISED = 4;

    private static boolean initialised = false;
    private static int userCount = 0;
    private static String ssoid;
    private static boolean refuseNextSignIn = false;
    private static boolean declineNextExit = false;
    private static boolean payNextOrder = false;
    private static boolean realNameVerified = true;
    private static int realNameAge = 18;
    private static final List<Map<String, String>> roleReports = new ArrayList<>();
    private static int topicJumps = 0;

    private ChannelSdk() {
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    /** Called from the game's Application with the app key the channel issued to the game. */
    public static synchronized void init(Context context, String key) {
        initialised = true;
    }

    /** Opens the channel's sign-in; the listener is answered once. */
    public static void signIn(Activity activity, final SignInListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int code = 0;
                String token = null;
                String id = null;
                synchronized (ChannelSdk.class) {
                    if (!initialised) {
                        code = CODE_NOT_INITIALISED;
                    } else if (refuseNextSignIn) {
                        refuseNextSignIn = false;
                        code = CODE_SIGN_IN_REFUSED;
                    } else {
                        if (ssoid == null) {
                            userCount++;
                            ssoid = "ers" + (10000 + userCount);
                        }
                        id = ssoid;
                        token = UUID.randomUUID().toString();
                    }
                }
                if (code == CODE_NOT_INITIALISED) {
                    listener.onSignInFailed(code, "渠道SDK未初始化");
                } else if (code == CODE_SIGN_IN_REFUSED) {
                    listener.onSignInFailed(code, "用户取消登录");
                } else {
                    listener.onSignedIn(token, id);
                }
            }
        });
    }

    /** Signs the current user out; the next sign-in is another account. */
    public static synchronized void signOut() {
        ssoid = null;
    }

    /**
     * Opens the channel's cashier for an order. It answers unpaid unless a test let the next order
     * be paid.
     */
    public static void pay(Activity activity, final String orderId, int amountFen, String productName,
                           final PayListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                int code;
                String msg;
                synchronized (ChannelSdk.class) {
                    if (ssoid == null) {
                        code = CODE_NOT_SIGNED_IN;
                        msg = "请先登录";
                    } else if (payNextOrder) {
                        payNextOrder = false;
                        code = CODE_PAID;
                        msg = "支付成功";
                    } else {
                        code = CODE_UNPAID;
                        msg = "支付未完成";
                    }
                }
                listener.onPayResult(code, msg);
            }
        });
    }

    /** Shows the channel's exit confirmation. */
    public static void exit(Context context, final ExitListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean confirmed;
                synchronized (ChannelSdk.class) {
                    confirmed = !declineNextExit;
                    declineNextExit = false;
                }
                listener.onExit(confirmed);
            }
        });
    }

    /** Asks the channel whether the signed-in user has passed the real-name check. */
    public static void queryRealName(Context context, final RealNameListener listener) {
        post(new Runnable() {
            @Override
            public void run() {
                boolean verified;
                int age;
                synchronized (ChannelSdk.class) {
                    verified = ssoid != null && realNameVerified;
                    age = verified ? realNameAge : 0;
                }
                listener.onRealNameResult(verified, age);
            }
        });
    }

    /** Reports the game role to the channel. */
    public static synchronized void reportRole(Map<String, String> role) {
        roleReports.add(new HashMap<>(role));
    }

    /** Opens the channel's topic page. */
    public static synchronized void openTopic(Activity activity) {
        topicJumps++;
    }

    public static void onResume(Activity activity) {
        // The stand-in has no screens of its own to resume.
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The stand-in starts no activities, so no result is meant for it.
    }

    public static void onDestroy() {
        // The stand-in keeps nothing for the game's Activity.
    }

    // ---- calls for tests ----

    /** The next sign-in is refused (code CODE_SIGN_IN_REFUSED). */
    public static synchronized void refuseNextSignIn() {
        refuseNextSignIn = true;
    }

    /** The next billing request is paid, whatever its order id. */
    public static synchronized void payNextOrder() {
        payNextOrder = true;
    }

    /** The next exit confirmation is declined. */
    public static synchronized void declineNextExit() {
        declineNextExit = true;
    }

    /** Sets the real-name state the channel holds for the signed-in user. */
    public static synchronized void setRealName(boolean verified, int age) {
        realNameVerified = verified;
        realNameAge = age;
    }

    public static synchronized String signedInSsoid() {
        return ssoid;
    }

    public static synchronized List<Map<String, String>> roleReports() {
        return new ArrayList<>(roleReports);
    }

    public static synchronized int topicJumps() {
        return topicJumps;
    }

    /** Back to a fresh install, still initialised (statics outlive a test under Robolectric). */
    public static synchronized void reset() {
        ssoid = null;
        refuseNextSignIn = false;
        declineNextExit = false;
        payNextOrder = false;
        realNameVerified = true;
        realNameAge = 18;
        roleReports.clear();
        topicJumps = 0;
    }
}
