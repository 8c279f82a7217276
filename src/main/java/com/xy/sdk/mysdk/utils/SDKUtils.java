/*
 * Provides string, hashing, JSON and config helpers for the SDK: two MD5 hex encoders, a middle-16
 * slice built on one of them, Unicode unescaping, and a JSON-to-map flattener that drops the
 * "sign" key. loadConfigMap reads an asset file, flattens it with jsonToMap and lays any nested
 * "channel" object over the top-level keys. The instance methods need the Context given to the
 * constructor. buildSign derives key material from the app id and encrypts the input through
 * AppHelper. getDeviceId looks for a device id in the cache, then in a file, then builds a freshly
 * hashed one, and stores the result in shared preferences.
 */
package com.xy.sdk.mysdk.utils;

import app.sdk.core.common.util.AppHelper;
import sdk.lib.core.support.helper.CryptoUtil;
import app.util2.SecurityHelper;
import app.util2.SpUtil;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.xy.sdk.mysdk.model.SDKConstant;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 工具类.
 */
public class SDKUtils {
    /**
     * Read by buildSign and getDeviceId; set only by the constructor.
     */
    public Context context;

    /**
     * 构造函数.
     *
     * @param context 上下文
     */
    public SDKUtils(Context context) {
        this.context = context;
    }

    /**
     * 获取md5的16进制码.
     *
     * @param buf 源字符串
     * @return md5的16进制码
     */
    public static String md5Hex(String buf) {
        // Returns 32 lowercase hex characters for the MD5 of buf's default-charset bytes, or an
        // empty string if MD5 is unavailable; buf must not be null.
        String digestHexStr = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digest.update(buf.getBytes());
            StringBuffer hexStr = new StringBuffer();
            byte[] digestByteAry = digest.digest();
            int bt;
            for (int i = 0; i < digestByteAry.length; i++) {
                bt = digestByteAry[i];
                // Java bytes are signed, so negatives are shifted into 0..255; for example -1
                // becomes 255, which prints as "ff".
                if (bt < 0) {
                    bt += 256;
                }
                // Pads single-digit values so each byte takes exactly two characters; for example
                // 10 yields "0a".
                if (bt < 16) {
                    hexStr.append("0");
                }
                hexStr.append(Integer.toHexString(bt));
            }
            digestHexStr = hexStr.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            digestHexStr = "";
        }
        return digestHexStr;
    }

    /**
     * 将Unicode转义序列还原为字符.
     *
     * @param s input String.
     * @return 还原后的字符串
     */
    public static String unescapeUnicode(String s) {
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{4}))");
        Matcher matcher = pattern.matcher(s);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            // String.replace swaps every copy of this escape in s at once; the matcher still scans
            // the original text, so a later match of the same escape finds nothing left to
            // replace.
            s = s.replace(matcher.group(1), ch + "");
        }
        return s;
    }

    /**
     * MD5加密.
     *
     * @param source 源
     * @return MD5 Hex值
     */
    public static String md5Digest(String source) {
        // Returns source unchanged when it is null or empty, or when MD5 is unavailable; otherwise
        // returns the 32-character lowercase hex digest.
        String result = source;
        if (!TextUtils.isEmpty(source)) {
            MessageDigest messageDigest;
            try {
                messageDigest = MessageDigest.getInstance("MD5");
                messageDigest.update(source.getBytes());
                byte[] bt = messageDigest.digest();
                StringBuilder sb = new StringBuilder("");
                if (bt != null && bt.length > 0) {
                    for (int index = 0; index < bt.length; index++) {
                        // Masking with 0xFF gives the unsigned byte value, the same effect as the
                        // +256 step in md5Hex.
                        String hex = Integer.toHexString(bt[index] & 0xFF);
                        if (hex.length() < 2) {
                            sb.append(0);
                        }
                        sb.append(hex);
                    }
                    result = sb.toString();
                } else {
                    result = null;
                }
            } catch (NoSuchAlgorithmException e) {
                result = source;
            }
        }
        return result;
    }

    /**
     * MD5加密，取中间16个字符.
     *
     * @param source 源
     * @return MD5 Hex值
     */
    public static String md5Mid16(String source) {
        String md5value = SDKUtils.md5Digest(source);
        // A full digest has 32 hex characters, so indexes 8 to 23 are the middle 16. Empty or null
        // input falls back to source, because md5Digest hands such input back unchanged.
        if (!TextUtils.isEmpty(md5value) && md5value.length() > 24) {
            return md5value.substring(8, 24);
        } else {
            return source;
        }
    }

    /**
     * json转map
     *
     * @param jsonData 数据
     * @return map
     */
    public static HashMap<String, String> jsonToMap(String jsonData) {
        // Stays null for null, empty or unparsable input, so callers must check for null.
        HashMap<String, String> data = null;
        try {
            if (jsonData != null && !jsonData.equals("")) {
                JSONObject json = new JSONObject(jsonData);
                Iterator<?> it = json.keys();
                HashMap<String, String> parsed = new HashMap<>();
                while (it.hasNext()) {
                    String key = (String) it.next();
                    // Android's getString turns numbers and nested objects into their text form;
                    // loadConfigMap relies on this to read "channel" as a string.
                    String value = json.getString(key);
                    // The "sign" key is left out of the map, and only a warning is logged.
                    if (key.equals("sign")) {
                        LogUtil.w("sign not in map");
                    } else {
                        parsed.put(key, value);
                    }
                }
                // Assigned only after every key is copied, so a failure partway through yields
                // null rather than a partial map.
                data = parsed;
            } else {
                LogUtil.w("string is null");
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.w("tomap fail");
        }

        return data;
    }

    /**
     * 去掉所有\号
     */
    public String removeBackslashes(String s) {
        return s.replace("\\", "");
    }

    /**
     * 使用规定的编码机制对signStr进行加密.
     *
     * @param signStr 需要加密的字符串
     * @return sign 加密结果字符串
     */
    public String buildSign(String signStr) {
        // Returns an empty string when signStr or the app id is null, or when any step below
        // throws.
        String result = "";

        String localAppId = SecurityHelper.getAppId(this.context);

        if (signStr != null && localAppId != null) {
            try {
                // Two slices of the app id's MD5 are hashed again: md5Head becomes the key prefix
                // and md5Tail salts the check value.
                String appIdMd5 = AppHelper.md5(localAppId);

                String md5Head = AppHelper.md5(AppHelper.substring(appIdMd5, 0, 16));

                String md5Tail = AppHelper.md5(AppHelper.substring(appIdMd5, 16, 16));

                // The four random characters change the key on each call and are placed
                // unencrypted at the front of the output.
                String randomStr = AppHelper.randomString(4);

                String checkValue = AppHelper.substring(AppHelper.md5(signStr + md5Tail), 0, 16);
                // The plaintext is ten '0' characters, then a check value taken from the MD5 of
                // signStr plus md5Tail, then signStr itself.
                String plainText = "0000000000" + checkValue + signStr;
                byte[] bytes = plainText.getBytes("UTF-8");

                String key = md5Head + AppHelper.md5(md5Head + randomStr);

                String encoded = randomStr + CryptoUtil.encode(AppHelper.encrypt(bytes, key));

                // Strips '=' and maps '/' to '_' and '+' to '-'; the '+' is escaped because
                // replaceAll takes a regular expression.
                result = encoded.replaceAll("=", "").replaceAll("/", "_").replaceAll("\\+", "-");

            } catch (Exception ex) {
                // 加密失败时返回空串
            }
        }

        return result;
    }

    /**
     * 从assets下面加载json
     */
    public static HashMap<String, String> loadConfigMap(Context context, String path) {
        // Returns the top-level keys merged with the keys of a nested "channel" object. Returns
        // null when the text is not valid JSON; a missing or unreadable asset leaves the text
        // empty, which ends the same way.
        StringBuilder builder = new StringBuilder();
        String newData, channelStr;
        HashMap<String, String> config, channelConfig = null;

        AssetManager assetManager = context.getAssets();
        // Lines are joined without separators, which JSON parsing tolerates because newlines
        // between tokens are only whitespace.
        try (BufferedReader bf = new BufferedReader(new InputStreamReader(assetManager.open(path)))) {
            String line;
            while ((line = bf.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        newData = builder.toString();
        config = jsonToMap(newData);
        try {
            JSONObject object = new JSONObject(newData);
            if (!object.isNull("channel")) {
                channelStr = object.getString("channel");
                channelConfig = jsonToMap(channelStr);
                // The channel entry is removed so that only its flattened keys remain.
                config.remove("channel");
            }

            HashMap<String, String> builderConfig = new HashMap<>();
            builderConfig.putAll(config);
            if (null != channelConfig) {
                // Added after the top-level keys so channel values win; for example, a=1 at top
                // level and a=2 in channel give a=2.
                builderConfig.putAll(channelConfig);
            }

            return builderConfig;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    // 依次读取缓存、文件，都没有时生成新的设备号并保存
    public String getDeviceId() {
        // A cached id returns at once and skips the preference write below.
        String deviceId = AppHelper.getCachedDeviceId(context);
        if (!TextUtils.isEmpty(deviceId)) {
            return deviceId;
        }
        deviceId = AppHelper.readFromFile(SDKConstant.XY_DEVID_FILEPATH);
        if (TextUtils.isEmpty(deviceId)) {
            String rawDeviceId = AppHelper.getDeviceId(context);
            LogUtil.w("DeviceUtils---->getDeviceID=" + rawDeviceId);

            // The new id is the MD5 hex of the raw device id, the device info and a fixed suffix,
            // so it is 32 hex characters.
            deviceId = md5Hex(rawDeviceId + AppHelper.getDeviceInfo(context) + "wLbbq3oxsr");
            AppHelper.saveToFile(deviceId, SDKConstant.XY_DEVID_FILEPATH);
            LogUtil.w("dev_id==" + deviceId);
        }
        // Reached for ids read from the file and for newly built ones alike, so the preference is
        // written on every cache miss.
        SpUtil.putStringData(SDKConstant.XY_PREFS, this.context,
                SDKConstant.XY_GAME_DEV, deviceId);
        return deviceId;
    }

}
