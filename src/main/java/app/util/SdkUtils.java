/*
 * Static helpers for the SDK's UI and account code: resource IDs looked up by name, MD5 hex
 * digests, window parameters for a floating view and for immersive mode, dp conversion, cached
 * account info, a double-click guard, file writing and activity checks. Each method stands alone.
 * The only shared state is lastClickTime, which isFastClick reads and updates.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager.LayoutParams;

import com.xy.sdk.data.BaseCache;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkUtils {
    /**
     * Time in ms of the last click that isFastClick accepted; 0 until the first one.
     */
    public static long lastClickTime = 0;

    /**
     * Resolves a drawable by name in the app's own package. getIdentifier gives 0 when the name is
     * missing, and any exception also yields 0, so callers must treat 0 as not found; the three
     * lookups below follow the same rule.
     */
    public static int getDrawableResId(Context ctx, String name) {
        try {
            return ctx.getResources().getIdentifier(name, "drawable", ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jill", "获取drawable资源ID失败" + name);
        }
        return 0;
    }

    public static int getIdResId(Context ctx, String name) {
        try {
            return ctx.getResources().getIdentifier(name, "id", ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jill", "获取id资源ID失败" + name);
        }
        return 0;
    }

    public static int getLayoutResId(Context ctx, String name) {
        try {
            return ctx.getResources().getIdentifier(name, "layout", ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jill", "获取layout资源ID失败" + name);
        }
        return 0;
    }

    public static int getStyleResId(Context ctx, String name) {
        try {
            return ctx.getResources().getIdentifier(name, "style", ctx.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("jill", "获取style资源ID失败" + name);
        }
        return 0;
    }



    // md5加密
    public static String md5(String password) {
        // Returns null for a null or empty input and the input itself if MD5 is unavailable.
        // Otherwise it returns 32 lowercase hex digits of the digest of the string's bytes in the
        // platform default charset.
        try {
            if (TextUtils.isEmpty(password)) {
                return null;
            }
            String result = null;
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(password.getBytes());
            byte[] b = md.digest();
            int i;
            StringBuilder buf = new StringBuilder("");
            if (b != null && b.length > 0) {
                for (byte aB : b) {
                    i = aB;

                    // Java bytes are signed, so a byte of -1 becomes 255 and prints as "ff".
                    // Values under 16 get a leading zero, so 10 prints as "0a" and every byte
                    // gives two digits.
                    if (i < 0)
                        i += 256;
                    if (i < 16)
                        buf.append("0");
                    buf.append(Integer.toHexString(i));
                }

                result = buf.toString();
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            return password;
        }
    }


    public static LayoutParams createFloatLayoutParams(Activity activity) {
        LayoutParams layoutParams = new LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Lets touches outside the view reach the game and keeps the view from taking focus;
        // NO_LIMITS lets it extend beyond the screen edges.
        layoutParams.flags = LayoutParams.FLAG_LAYOUT_NO_LIMITS | LayoutParams.FLAG_NOT_TOUCH_MODAL | LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // An attached dialog window needs the activity's window token, so the activity's decor
        // view must already be attached when this runs.
        layoutParams.type = LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
        layoutParams.token = activity.getWindow().getDecorView().getWindowToken();
        int orientation = activity.getResources().getConfiguration().orientation;
        // Cutout handling exists from API 28; only landscape lets the view extend into the cutout
        // area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                layoutParams.layoutInDisplayCutoutMode = LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            }
        }
        return layoutParams;
    }

    public static int dp2px(Resources resources, float dp) {
        // Truncates toward zero: 10 dp at density 2.75 gives 27.5, returned as 27.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, resources.getDisplayMetrics());
    }

    /**
     * Returns null when nothing is cached under account_userinfo or the text is not valid JSON.
     */
    public static JSONObject getAccountUserInfo() {
        String account_userinfo = BaseCache.CACHE.get("account_userinfo");
        if (!TextUtils.isEmpty(account_userinfo)) {
            try {
                return new JSONObject(account_userinfo);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 设置统一沉浸式flags
     */
    public static void setImmersiveFlags(Context context, LayoutParams layoutParams) {
        int sdkInt = Build.VERSION.SDK_INT;
        // API 12 to 18 get hide-navigation and fullscreen; 19 and up add IMMERSIVE; 11 and below
        // leave systemUiVisibility unchanged.
        if (sdkInt > Build.VERSION_CODES.HONEYCOMB && sdkInt < Build.VERSION_CODES.KITKAT) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        } else if (sdkInt >= Build.VERSION_CODES.KITKAT) {
            layoutParams.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
    }

    public static void applyImmersiveMode(Activity activity) {
        // The window attributes are read first and set back after the decor flags change. API 19
        // and up use IMMERSIVE_STICKY, so the bars hide again after a swipe reveals them.
        LayoutParams layoutParams = activity.getWindow().getAttributes();
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB && Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) { // lower api
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            activity.getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }

        activity.getWindow().setAttributes(layoutParams);
    }

    public static boolean isFastClick() {
        long time = System.currentTimeMillis();

        long elapsed = time - lastClickTime;

        // A click within 400 ms of the last accepted one is reported as fast and does not move
        // lastClickTime. So clicks at 1000, 1300 and 1450 ms give false, true, false. An elapsed
        // time of 0 or less counts as not fast.
        if (0 < elapsed && elapsed < 400) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     * Writes str in the platform default charset, appending when append is true and replacing the
     * file otherwise. It returns false on IOException; the content is flushed before the streams
     * are closed in finally.
     */
    public static boolean writeStringToFile(String str, File file, boolean append) {
        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;
        try {
            fos = new FileOutputStream(file, append);
            osw = new OutputStreamWriter(fos);
            bw = new BufferedWriter(osw);
            bw.write(str);
            bw.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (osw != null) {
                try {
                    osw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static boolean isEmptyOrNull(String value) {
        // The literal text "null" counts as empty too.
        return TextUtils.isEmpty(value) || "null".equals(value);
    }

    public static boolean isActivityDestroyed(Activity activity) {
        // A null activity counts as destroyed. isDestroyed exists only from API 17, so older
        // releases check isFinishing alone.
        if (activity == null) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return activity.isDestroyed() || activity.isFinishing();
        } else {
            return activity.isFinishing();
        }
    }

}
