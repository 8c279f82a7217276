/*
 * Groups stateless static helpers; the only shared state is the random source. Requests are built
 * along one path: encryptParams calls signParams, which adds the common fields and calls
 * buildSign, which joins and hashes with md5. SDKUtils then encrypts the resulting JSON. Signing
 * needs the app key saved in the SDK preferences beforehand, or it throws IOException.
 * parseSdkConfig overwrites the static URLs in ApiUrl that later requests use, and each event call
 * creates a new plug-in instance by reflection.
 */
package app.sdk.core.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.util.Xml;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.model.SDKConstant;
import com.xy.sdk.mysdk.model.init.InitEvent;
import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.ReflectApi;
import com.xy.sdk.mysdk.utils.SDKUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import app.util2.SpUtil;

/**
 * The SDK's shared helpers: saved device ids, small files on external storage, the game's
 * XYgame_config.xml, the request sign and encryption, the init reply's URLs, and the optional
 * event plug-in (com.xy.sdk.track.XYEvent), which is reached by reflection and may be absent.
 */
public class AppHelper {
    private static final String PREFS = SDKConstant.XY_PREFS;
    private static final String EVENT_CLASS = "com.xy.sdk.track.XYEvent";
    /**
     * 62 letters and digits. randomString picks among them with equal chance.
     */
    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    /**
     * One SecureRandom is shared by every randomString call.
     */
    private static final SecureRandom RANDOM = new SecureRandom();

    // ---------------- saved device ids ----------------

    public static String getSavedMac(Context context) {
        // Each saved-id getter passes an empty string as the default for a key never stored.
        return SpUtil.getStringData(PREFS, context, SDKConstant.XY_GAME_MAC, "");
    }

    public static String getSavedImei(Context context) {
        return SpUtil.getStringData(PREFS, context, SDKConstant.XY_GAME_IMEI, "");
    }

    public static String getCachedDeviceId(Context context) {
        return SpUtil.getStringData(PREFS, context, SDKConstant.XY_GAME_DEV, "");
    }

    /**
     * 原始设备号(ANDROID_ID)，取不到时为空串
     */
    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // Settings.Secure can return null. It becomes an empty string so callers need no null
        // check.
        return id == null ? "" : id;
    }

    public static String getDeviceInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            // A JSONException leaves whatever keys were already put, and the text is still valid
            // JSON.
            json.put(SDKConstant.DEV_BRAND, Build.BRAND);
            json.put(SDKConstant.DEV_MODEL, Build.MODEL);
            json.put(SDKConstant.WOS, "android");
            json.put(SDKConstant.OS_VER, Build.VERSION.RELEASE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    public static String getChannelInfo(Context context) {
        JSONObject json = new JSONObject();
        try {
            // Each of the three lookups reopens and reparses the config asset.
            json.put("appid", getAppId(context));
            json.put("cchid", getChannelId(context));
            json.put("mdid", getMdid(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    // ---------------- small files that outlive the app's data ----------------

    /**
     * 读取外部存储根目录下的小文件，不存在或读不到时返回空串
     */
    public static String readFromFile(String fileName) {
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        // isFile is false for directories as well as for absent files, and both give the empty
        // result.
        if (!file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            // The whole file is read into one buffer sized by its length, so this suits small
            // files only.
            byte[] buf = new byte[(int) file.length()];
            int read = 0;
            // A single read may return fewer bytes than asked for. The loop keeps filling until
            // the buffer is full or the stream ends early, and only the bytes actually read are
            // decoded.
            while (read < buf.length) {
                int n = in.read(buf, read, buf.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // trim drops leading and trailing whitespace, such as a final newline.
            return new String(buf, 0, read, StandardCharsets.UTF_8).trim();
        } catch (IOException e) {
            LogUtil.w("readFromFile fail: " + e);
            return "";
        }
    }

    /**
     * 写入外部存储根目录下的小文件，没有存储权限时只记日志
     */
    public static void saveToFile(String content, String fileName) {
        // Null content writes nothing and leaves any existing file as it was.
        if (content == null) {
            return;
        }
        File file = new File(Environment.getExternalStorageDirectory(), fileName);
        try {
            File dir = file.getParentFile();
            // Creates parent folders for names like "dir/id.txt". If that fails, the stream open
            // throws IOException, which is logged.
            if (dir != null && !dir.exists()) {
                dir.mkdirs();
            }
            // The file is overwritten, not appended to.
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(content.getBytes(StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            LogUtil.w("saveToFile fail: " + e);
        }
    }

    // ---------------- device state ----------------

    public static boolean hasPermissions(Context context, String[] permissions) {
        // Stops at the first permission not granted. An empty array grants trivially and gives
        // true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        // With no active network getActiveNetworkInfo is null, which counts as unavailable.
        return info != null && info.isConnected();
    }

    /**
     * Shows the toast on the main thread, wherever it is called from.
     */
    public static void showToast(final Context context, final String msg) {
        if (context == null) {
            return;
        }
        // Off the main thread the toast is posted to the main looper, so it shows after this
        // method has returned.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    // ---------------- the game's XYgame_config.xml ----------------

    public static String getAppId(Context context) {
        return readGameConfig(context, "appid");
    }

    public static String getChannelId(Context context) {
        return readGameConfig(context, "cchid");
    }

    public static String getMdid(Context context) {
        return readGameConfig(context, "mdid");
    }

    /**
     * 读取 assets/XYgame_config.xml 中某个元素的文本，如 &lt;config&gt;&lt;appid&gt;1001&lt;/appid&gt;&lt;/config&gt;；
     * 文件或元素不存在时返回空串
     */
    private static String readGameConfig(Context context, String name) {
        // Each call opens the asset again. Any failure, parse errors included, is logged and ends
        // in the empty result.
        try (InputStream in = context.getAssets().open(SDKConstant.XY_GAME_CONFIG)) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                // The first start tag with a matching name wins, at any depth. nextText requires
                // the element to hold only text.
                if (event == XmlPullParser.START_TAG && name.equals(parser.getName())) {
                    return parser.nextText().trim();
                }
                event = parser.next();
            }
        } catch (Exception e) {
            LogUtil.w("XYgame_config.xml: " + e);
        }
        return "";
    }

    // ---------------- sign and encryption ----------------

    /**
     * 加上公共请求参数后签名，签名写入 "sign"
     */
    public static HashMap<String, String> signParams(Context context, HashMap<String, String> params) throws IOException {
        // The common values are only defaults. A key the caller already set keeps its own value.
        HashMap<String, String> common = new HashMap<>();
        common.put(SDKConstant.GAME_APPID, getAppId(context));
        common.put("cchid", getChannelId(context));
        common.put("mdid", getMdid(context));
        common.put(SDKConstant.DEV_ID, new SDKUtils(context).getDeviceId());
        // The time is in seconds, for example 12345678 ms becomes "12345".
        common.put(SDKConstant.TM, String.valueOf(System.currentTimeMillis() / 1000));
        common.put(SDKConstant.SDK_VER, "1.1.2");
        common.put(SDKConstant.WOS, "android");
        common.put(SDKConstant.OS_VER, Build.VERSION.RELEASE);
        common.put(SDKConstant.DEV_BRAND, Build.BRAND);
        common.put(SDKConstant.DEV_MODEL, Build.MODEL);
        common.put(SDKConstant.PKG_NAME, context.getPackageName());
        // This mutates the caller's map and returns that same map.
        for (String key : common.keySet()) {
            if (!params.containsKey(key)) {
                params.put(key, common.get(key));
            }
        }
        // A sign left from an earlier call is replaced, so the map carries exactly one fresh
        // digest.
        params.remove(SDKConstant.XY_GAME_SIGN);
        params.put(SDKConstant.XY_GAME_SIGN, buildSign(params, context));
        return params;
    }

    public static String createSign(HashMap<String, String> params, Context context) throws IOException {
        return buildSign(params, context);
    }

    /**
     * 签名规则: 按键名排序的 key=value 用 &amp; 连接("sign" 与值为 null 的项除外)，末尾接上 appkey，取 md5
     */
    public static String buildSign(HashMap<String, String> params, Context context) throws IOException {
        // The key is read from preferences on every call. If it is missing, signing stops with
        // IOException instead of producing a digest without the key.
        String appKey = SpUtil.getStringData(PREFS, context, SDKConstant.GAME_APPKEY, "");
        if (appKey.isEmpty()) {
            throw new IOException("appkey为空");
        }
        // Example: {b=2, a=1, sign=x} with app key K gives "a=1&b=2K" before hashing. The keys are
        // sorted, sign is skipped, and no separator goes before the key.
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            String value = params.get(key);
            // Skipped entries add no '&', so the remaining pairs join as if those entries were
            // absent.
            if (SDKConstant.XY_GAME_SIGN.equals(key) || value == null) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(value);
        }
        builder.append(appKey);
        return md5(builder.toString());
    }

    /**
     * 签名后的请求整体转为 JSON 并加密，放在 "data" 字段；appid 明文随行，服务端据此还原密钥
     */
    public static HashMap<String, String> encryptParams(Context context, HashMap<String, String> params) throws IOException {
        // The caller's map is signed in place first, so it gains the common fields and sign.
        HashMap<String, String> signed = signParams(context, params);
        JSONObject json = new JSONObject();
        try {
            for (String key : signed.keySet()) {
                // Null values are left out of the JSON, just as buildSign leaves them out of the
                // digest.
                if (signed.get(key) != null) {
                    json.put(key, signed.get(key));
                }
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        // The sign and every field travel only inside this encrypted JSON. An empty result from
        // SDKUtils is treated as failure.
        String encrypted = new SDKUtils(context).buildSign(json.toString());
        if (encrypted.isEmpty()) {
            throw new IOException("加密失败");
        }
        HashMap<String, String> result = new HashMap<>();
        // Only appid and data are sent. appid is read again from the config, not taken from the
        // signed map.
        result.put(SDKConstant.GAME_APPID, getAppId(context));
        result.put("data", encrypted);
        return result;
    }

    public static String md5(String text) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] bytes = digest.digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : bytes) {
                // Masking with 0xff and formatting with %02x gives two lowercase hex digits per
                // byte. For example byte -1 becomes "ff" and byte 10 becomes "0a", 32 characters
                // in all.
                builder.append(String.format("%02x", b & 0xff));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform is required to provide MD5, so this path is not expected to run.
            throw new IllegalStateException(e);
        }
    }

    /**
     * 从 start 起取 length 个字符，超出末尾时取到末尾
     */
    public static String substring(String s, int start, int length) {
        // Example: substring("abcdef", 4, 5) gives "ef", and any start of 6 or more gives "".
        // start and length are expected to be non-negative.
        if (start >= s.length()) {
            return "";
        }
        return s.substring(start, Math.min(s.length(), start + length));
    }

    public static String randomString(int n) {
        StringBuilder builder = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            builder.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return builder.toString();
    }

    /**
     * RC4 流加密，密钥为 key 的字节；同一函数再调用一次即解密
     */
    public static byte[] encrypt(byte[] data, String key) {
        // The key must encode to at least one byte, because its length is the divisor in the
        // schedule below.
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] box = new int[256];
        // The 256-entry state starts as the identity permutation 0..255.
        for (int i = 0; i < 256; i++) {
            box[i] = i;
        }
        for (int i = 0, j = 0; i < 256; i++) {
            // The key schedule cycles through the key bytes and keeps j in 0..255. Example: key
            // "ab" (bytes 97, 98) at i=0 gives j=(0+0+97)&0xff=97, so box[0] and box[97] swap.
            j = (j + box[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = box[i];
            box[i] = box[j];
            box[j] = t;
        }
        byte[] out = new byte[data.length];
        // The state is rebuilt from the key on every call, and data only enters through the XOR.
        // So the same key always yields the same keystream.
        for (int n = 0, i = 0, j = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + box[i]) & 0xff;
            int t = box[i];
            box[i] = box[j];
            box[j] = t;
            // The index sum is masked back into 0..255. The byte cast keeps only the low eight
            // bits of the XOR.
            out[n] = (byte) (data[n] ^ box[(box[i] + box[j]) & 0xff]);
        }
        return out;
    }

    /**
     * 左侧补 pad 直到长度不小于 len；已够长时原样返回
     */
    public static String padLeft(String s, int len, String pad) {
        // Each pass inserts the whole pad, so a longer pad can overshoot. padLeft("7", 3, "0")
        // gives "007", but padLeft("7", 4, "00") gives "00007".
        StringBuilder builder = new StringBuilder(s);
        while (builder.length() < len) {
            builder.insert(0, pad);
        }
        return builder.toString();
    }

    // ---------------- the init reply ----------------

    /**
     * 用初始化返回的 data 设置 ApiUrl 的接口地址与开关；缺少的键保留原值
     */
    public static void parseSdkConfig(String data) throws JSONException {
        // Each key falls back to the current ApiUrl value, so a reply may update only some URLs.
        // Keys not listed here are ignored, and malformed JSON throws before any field changes.
        JSONObject json = new JSONObject(data);
        ApiUrl.XY_USER_LOGON = json.optString("user_login", ApiUrl.XY_USER_LOGON);
        ApiUrl.XY_CHANNEL_LOGIN = json.optString("channel_login", ApiUrl.XY_CHANNEL_LOGIN);
        ApiUrl.XY_DEVICE_REGISTER = json.optString("device_register", ApiUrl.XY_DEVICE_REGISTER);
        ApiUrl.XY_USER_REGISTER = json.optString("user_register", ApiUrl.XY_USER_REGISTER);
        ApiUrl.XY_MOBILE_REGISTER = json.optString("mobile_register", ApiUrl.XY_MOBILE_REGISTER);
        ApiUrl.XY_MOBILE_VCODE = json.optString("mobile_vcode", ApiUrl.XY_MOBILE_VCODE);
        ApiUrl.XY_MOBILE_BIND = json.optString("mobile_bind", ApiUrl.XY_MOBILE_BIND);
        ApiUrl.XY_FIND_PASSWORD = json.optString("find_password", ApiUrl.XY_FIND_PASSWORD);
        ApiUrl.XY_USER_IDENTIFY = json.optString("user_identify", ApiUrl.XY_USER_IDENTIFY);
        ApiUrl.XY_PAY_ORDER = json.optString("pay_order", ApiUrl.XY_PAY_ORDER);
        ApiUrl.XY_COLLECT_ROLE = json.optString("collect_role", ApiUrl.XY_COLLECT_ROLE);
        ApiUrl.XY_PAY_CENTER = json.optString("pay_center", ApiUrl.XY_PAY_CENTER);
        ApiUrl.XY_PAY_REFERER = json.optString("pay_referer", ApiUrl.XY_PAY_REFERER);
        ApiUrl.XY_USER_AGREEMENT = json.optString("user_agreement", ApiUrl.XY_USER_AGREEMENT);
        ApiUrl.XY_USER_SERVICE = json.optString("user_service", ApiUrl.XY_USER_SERVICE);
        ApiUrl.XY_BALL_CENTER = json.optString("ball_center", ApiUrl.XY_BALL_CENTER);
        ApiUrl.XY_KEFU_CENTER = json.optString("kefu_center", ApiUrl.XY_KEFU_CENTER);
        ApiUrl.XY_APP_UPDATE = json.optString("app_update", ApiUrl.XY_APP_UPDATE);
        ApiUrl.XY_BOL_USER_IDENTIFY = json.optString("user_bol_identify", ApiUrl.XY_BOL_USER_IDENTIFY);
        ApiUrl.XY_BOL_MOBILE_BIND = json.optString("mobile_bol_bind", ApiUrl.XY_BOL_MOBILE_BIND);
        ApiUrl.XY_BOL_USER_BALL = json.optString("user_ball", ApiUrl.XY_BOL_USER_BALL);
        ApiUrl.XY_ADVERT_INFO = json.optString("advert_info", ApiUrl.XY_ADVERT_INFO);
        ApiUrl.XY_COLLECT_PUSH_TARGET = json.optString("collect_push_target", ApiUrl.XY_COLLECT_PUSH_TARGET);
        ApiUrl.XY_FATIGUE_ONLINE = json.optString("fatigue_online", ApiUrl.XY_FATIGUE_ONLINE);
        ApiUrl.XY_FATIGUE_INFO = json.optString("fatigue_info", ApiUrl.XY_FATIGUE_INFO);
        ApiUrl.XY_FATIGUE_CONF = json.optString("fatigue_conf", ApiUrl.XY_FATIGUE_CONF);
        ApiUrl.XY_ONLINE_STATE = json.optString("online_state", ApiUrl.XY_ONLINE_STATE);
        ApiUrl.XY_FATIGUE_PAY = json.optString("fatigue_pay", ApiUrl.XY_FATIGUE_PAY);
        ApiUrl.XY_PAY_STATE = json.optString("pay_state", ApiUrl.XY_PAY_STATE);
        // A non-numeric heart_time keeps the previous interval, because optInt falls back to it.
        ApiUrl.XY_HEART_TIME = json.optInt("heart_time", ApiUrl.XY_HEART_TIME);
    }

    public static void parseChannelConfig(String data) throws JSONException {
        // Channel replies are read with the same keys and the same fallbacks.
        parseSdkConfig(data);
    }

    // ---------------- reflection and the optional event plug-in ----------------

    public static void updateActivity(Activity activity) {
        // Each tracking method fixes the plug-in method name and a type array with one entry per
        // argument, in argument order.
        callEvent("updateActivity", new Class[]{Activity.class}, new Object[]{activity});
    }

    public static void initEventSdk(Context context, InitEvent event, String channelInfo, String deviceInfo) {
        callEvent("init", new Class[]{Context.class, InitEvent.class, String.class, String.class},
                new Object[]{context, event, channelInfo, deviceInfo});
    }

    public static void trackLoginEvent(String source) {
        callEvent("eventLogin", new Class[]{String.class}, new Object[]{source});
    }

    public static void trackPurchase(String type, String name, String id, String num, String channel,
                                     String state, String amount) {
        callEvent("eventPurchase",
                new Class[]{String.class, String.class, String.class, String.class, String.class, String.class, String.class},
                new Object[]{type, name, id, num, channel, state, amount});
    }

    public static void trackRoleEvent(HashMap<String, String> info) {
        callEvent("eventRole", new Class[]{HashMap.class}, new Object[]{info});
    }

    /**
     * Calls the event plug-in when it is in the build; does nothing when it is absent.
     */
    private static void callEvent(String method, Class[] types, Object[] args) {
        Object event;
        try {
            // A new instance is created on every call, so nothing is kept here between events. The
            // class needs an accessible no-argument constructor.
            event = Class.forName(EVENT_CLASS).newInstance();
        } catch (ClassNotFoundException e) {
            // A missing class is the expected case for builds without the plug-in, so it returns
            // without logging. Other failures are logged.
            return;
        } catch (InstantiationException | IllegalAccessException e) {
            LogUtil.w("XYEvent: " + e);
            return;
        }
        ReflectApi.invokeMethod(event, method, types, args);
    }
}
