/*
 * Keeps app-wide string data in three places behind the single enum entry CACHE: an in-memory
 * ConcurrentHashMap, a settings SharedPreferences file, and a login SharedPreferences file holding
 * one JSON object of encrypted account records. init must run before any preference method,
 * because the preference getters open their files through the stored Context. Encrypted values use
 * AES/CBC with a key derived from a random hex string, created once and kept in the settings file
 * under "key_sign", and are stored as uppercase hex. Login records are keyed by SDKUtils.md5Mid16
 * of the caller's key, and "def" points at the record added last. getCacheAES and
 * getDynamicInitData read memory first, fall back to decrypted preferences, and refill memory.
 */
package com.xy.sdk.data;

import app.sdk.core.common.util.AppHelper;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.text.TextUtils;

import com.xy.sdk.mysdk.utils.LogUtil;
import com.xy.sdk.mysdk.utils.SDKUtils;

import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONException;
import org.json.JSONObject;

public enum BaseCache {
    CACHE;

    /**
     * Null until init runs, so a preference call made before init throws NullPointerException in
     * the lazy getters.
     */
    private Context context;
    private SharedPreferences spSetting;
    private SharedPreferences spLogin;

    /**
     * put turns an empty or null value into a removal, so this map never holds empty strings.
     */
    private ConcurrentHashMap<String, String> mCaches = new ConcurrentHashMap<>();

    /**
     * Opens both preference files at once so later calls reuse the cached handles.
     */
    public void init(Context ctx) {
        this.context = ctx;
        settingPreferences();
        loginPreferences();
    }

    private SharedPreferences settingPreferences() {
        if (spSetting == null) {
            spSetting = context.getSharedPreferences("xysdk_group_pre_setting", Context.MODE_PRIVATE);
        }
        return spSetting;
    }

    public void setPRE(String key, String val) {
        SharedPreferences.Editor editor = settingPreferences().edit();
        editor.putString(key, val);
        editor.apply();
    }

    /**
     * Returns "" rather than null for an absent key, which is why callers test with
     * TextUtils.isEmpty.
     */
    public String getPRE(String key) {
        return settingPreferences().getString(key, "");
    }

    /**
     * An absent key yields "" (decrypt passes empty input through), while undecodable stored data
     * yields null.
     */
    public String getPRE_AES(String key) {
        return decrypt(getPRE(key));
    }

    public void setPRE_AES(String key, String val) {
        SharedPreferences.Editor editor = settingPreferences().edit();
        editor.putString(key, encrypt(val));
        editor.apply();
    }

    /**
     * Decodes the hex text into bytes, then AES-decrypts it. For "0A1B", length 4 gives 2 bytes,
     * 0x0A and 0x1B; an odd trailing character is dropped because length / 2 rounds down. Any
     * exception, including bad padding from a changed key, returns null.
     */
    private String decrypt(String content) {
        if (TextUtils.isEmpty(content)) return content;
        String key = getAES_KEY();
        if (TextUtils.isEmpty(key)) return content;

        String decrypt = null;
        try {
            // Cipher.init accepts only 16-, 24- or 32-byte AES keys, so the byte length of this
            // padded digest string decides the key size; any other length ends in the catch.
            byte[] raw = AppHelper.padLeft(SDKUtils.md5Digest(key), 16, "0").getBytes();
            byte[] encrypted = new byte[content.length() / 2];
            for (int i = 0, len = encrypted.length; i < len; ++i) {
                String hexByte = content.substring(i * 2, i * 2 + 2);
                // "FF" parses to 255 and byteValue wraps it to -1, the same byte encrypt wrote.
                encrypted[i] = Integer.valueOf(hexByte, 16).byteValue();
            }

            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            // Uses an IV of blockSize zero bytes (16 for AES); encrypt builds the same one, and
            // the two must stay identical or stored values stop decrypting.
            IvParameterSpec iv = new IvParameterSpec(new byte[blockSize]);
            cipher.init(Cipher.DECRYPT_MODE, skeySpec, iv);
            byte[] original = cipher.doFinal(encrypted);
            decrypt = new String(original, "utf-8");
        } catch (Exception e) {
            decrypt = null;
            e.printStackTrace();
        }
        return decrypt;
    }

    /**
     * Mirrors decrypt: UTF-8 bytes are AES/CBC-encrypted with the same key and IV, then written as
     * two uppercase hex characters per byte; an exception returns null.
     */
    private String encrypt(String content) {
        if (TextUtils.isEmpty(content)) return content;
        String key = getAES_KEY();
        if (TextUtils.isEmpty(key)) return content;

        String encrypt = null;
        try {
            byte[] raw = AppHelper.padLeft(SDKUtils.md5Digest(key), 16, "0").getBytes();
            byte[] byteContent = content.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            int blockSize = cipher.getBlockSize();
            IvParameterSpec iv = new IvParameterSpec(new byte[blockSize]);
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec, iv);
            byte[] encrypted = cipher.doFinal(byteContent);
            if (encrypted == null) {
                encrypt = "";
            } else {
                StringBuffer sb = new StringBuffer(encrypted.length * 2);
                for (int i = 0; i < encrypted.length; i++) {
                    // The high nibble is masked after the shift to drop sign extension. For byte
                    // -1 (0xFF), -1 >> 4 is still -1, and & 0x0f gives 15, so it prints "F", then
                    // "F" again for the low nibble.
                    sb.append("0123456789ABCDEF".charAt((encrypted[i] >> 4) & 0x0f)).append("0123456789ABCDEF".charAt(encrypted[i] & 0x0f));
                }
                encrypt = sb.toString();
            }
        } catch (Exception e) {
            encrypt = null;
            e.printStackTrace();
        }
        return encrypt;

    }

    /**
     * Generates the key on first use and persists it so every later decrypt uses the same one.
     * BigInteger(128, ...) lies in [0, 2^128), so toString(16) gives at most 32 lowercase hex
     * digits. Clearing the settings file makes all earlier encrypted values decrypt to null.
     */
    private String getAES_KEY() {
        String key = getPRE("key_sign");//AES密钥
        if (TextUtils.isEmpty(key)) {
            key = new BigInteger(128, new SecureRandom()).toString(16);
            setPRE("key_sign", key);
        }
        return key;
    }

    private SharedPreferences loginPreferences() {
        if (spLogin == null) {
            spLogin = context.getSharedPreferences("xysdk_group_pre_login", Context.MODE_PRIVATE);
        }
        return spLogin;
    }

    /**
     * Rewrites the whole "all" JSON on each call. Adding the same key again hashes to the same
     * field and replaces the old record. "def" is moved to this record.
     */
    public void addPRElogin(String key, String val) {
        LogUtil.d("存储key=" + key);
        JSONObject all = getPREloginAll();
        if (all == null) {
            all = new JSONObject();
        }

        String key_md5 = SDKUtils.md5Mid16(key);
        try {
            // If encrypt returns null, org.json's put with a null value removes the field instead
            // of storing it.
            all.put(key_md5, encrypt(val));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SharedPreferences.Editor editor = loginPreferences().edit();
        editor.putString("all", all.toString());
        // Stores the hashed key, so getPREloginDef can look the record up without hashing again.
        editor.putString("def", key_md5);
        LogUtil.w("key_md5=def/" + key_md5 + "/" + all.toString());
        editor.apply();
    }

    /**
     * Decrypts the default record, drops only "user_password", re-encrypts it and writes "all"
     * back, leaving "def" in place. Does nothing when there is no default or its record is missing
     * or undecryptable.
     */
    public void clearPREloginDefPwd() {
        String def = loginPreferences().getString("def", "");
        if (TextUtils.isEmpty(def)) return;

        JSONObject all = getPREloginAll();
        if (all != null) {
            String account = decrypt(all.optString(def));
            if (!TextUtils.isEmpty(account)) {
                try {
                    JSONObject accountJson = new JSONObject(account);
                    accountJson.remove("user_password");
                    all.put(def, encrypt(accountJson.toString()));
                    SharedPreferences.Editor editor_pre = loginPreferences().edit();
                    editor_pre.putString("all", all.toString());
                    editor_pre.apply();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns null when no default is set or its record cannot be read.
     */
    public JSONObject getPREloginDef() {
        String def = loginPreferences().getString("def", "");
        if (!TextUtils.isEmpty(def)) {
            return getPRElogin(def);
        }
        return null;
    }

    /**
     * Removes only the pointer; the record stays in "all" and still appears in getPREAllLogin.
     */
    public void removePREloginDef() {
        SharedPreferences.Editor editor = loginPreferences().edit();
        editor.remove("def");
        editor.apply();
    }

    /**
     * Hashes the key the same way addPRElogin does. "def" is not cleared, so getPREloginDef can
     * return null after deleting the default.
     */
    public void deletePRElogin(String key) {
        JSONObject all = getPREloginAll();
        if (all != null) {
            all.remove(SDKUtils.md5Mid16(key));

            SharedPreferences.Editor editor = loginPreferences().edit();
            editor.putString("all", all.toString());
            editor.apply();
        }
    }

    /**
     * Expects an already hashed key, as stored in "def".
     */
    private JSONObject getPRElogin(String key) {
        JSONObject all = getPREloginAll();
        if (all != null) {
            String account = decrypt(all.optString(key));
            if (!TextUtils.isEmpty(account)) {
                try {
                    LogUtil.d("获取存储key=" + key);
                    return new JSONObject(account);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Returns null both when nothing is stored and when the stored text is not valid JSON.
     */
    public JSONObject getPREloginAll() {
        String all = loginPreferences().getString("all", "");
        if (!TextUtils.isEmpty(all)) {
            try {
                return new JSONObject(all);
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
        return null;
    }

    /**
     * Skips records that are empty, undecryptable or not JSON, then orders the rest newest first
     * by their "yyyy-MM-dd HH:mm:ss" "time" field.
     */
    public ArrayList<JSONObject> getPREAllLogin() {
        ArrayList<JSONObject> list = new ArrayList<>();

        JSONObject all = getPREloginAll();
        if (all != null) {
            Iterator iterator = all.keys();
            while (iterator.hasNext()) {
                String key = iterator.next().toString();
                String account = decrypt(all.optString(key));
                if (!TextUtils.isEmpty(account)) {
                    try {
                        list.add(new JSONObject(account));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            if (list.size() > 1) {//排序
                final SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA);
                Collections.sort(list, new Comparator<JSONObject>() {
                    public int compare(JSONObject json1, JSONObject json2) {
                        String t1 = json1.optString("time"), t2 = json2.optString("time");
                        // A record without a time, or one whose time fails to parse, compares
                        // equal to anything.
                        if (TextUtils.isEmpty(t1) || TextUtils.isEmpty(t2)) return 0;

                        long ts1 = 0, ts2 = 0;
                        try {
                            ts1 = sdf.parse(t1).getTime();
                            ts2 = sdf.parse(t2).getTime();
                        } catch (ParseException e) {
                            e.printStackTrace();
                            return 0;
                        }
                        //降序（从高到低）
                        if (ts1 < ts2) {
                            // Returning 1 when ts1 is earlier places the later time first, giving
                            // descending order.
                            return 1;
                        } else if (ts1 > ts2) {
                            return -1;
                        } else {
                            return 0;
                        }

                    }
                });
            }
        }
        return list;
    }

    /**
     * An empty value deletes the key rather than storing "".
     */
    public void put(String key, String value) {
        if (TextUtils.isEmpty(value)) {
            mCaches.remove(key);
        } else {
            mCaches.put(key, value);
        }
    }

    public String get(String key) {
        return mCaches.get(key);
    }

    /**
     * Returns 0 for a missing or non-numeric value: "12" gives 12, "abc" gives 0 after logging the
     * exception.
     */
    public int getInt(String key) {
        String value = mCaches.get(key);
        int ret = 0;
        if (!TextUtils.isEmpty(value)) {
            try {
                ret = Integer.parseInt(value);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return ret;
    }

    public void remove(String key) {
        mCaches.remove(key);
    }

    /**
     * Writes both the memory map and the encrypted settings entry, so the value survives a process
     * restart.
     */
    public void setCacheAES(String key, String value) {
        put(key, value);
        setPRE_AES(key, value);
    }

    /**
     * Memory is refilled only with a non-empty decrypted value; a failed decrypt returns null and
     * leaves memory unchanged.
     */
    public String getCacheAES(String key) {
        String ret = get(key);
        if (TextUtils.isEmpty(ret)) {
            ret = getPRE_AES(key);
            if (!TextUtils.isEmpty(ret)) {
                put(key, ret);
            }
        }
        return ret;
    }

    /**
     * Uses the same memory-then-preferences lookup for "key_dynamic", then parses the result;
     * returns null when it is absent or not JSON.
     */
    public JSONObject getDynamicInitData() {
        String ret = get("key_dynamic");
        if (TextUtils.isEmpty(ret)) {
            ret = getPRE_AES("key_dynamic");
            if (!TextUtils.isEmpty(ret)) {
                put("key_dynamic", ret);
            }
        }
        if (!TextUtils.isEmpty(ret)) {
            try {
                return new JSONObject(ret);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Reads CHANNEL from the asset channel.ini. Returns "" when the property is missing and null
     * on an IOException; the stream is closed in finally either way.
     */
    private String getYSDKchannel(Context context) {
        InputStream in = null;
        try {
            AssetManager assetManager = context.getResources().getAssets();
            in = assetManager.open("channel.ini");
            Properties pts = new Properties();
            pts.load(in);
            return pts.getProperty("CHANNEL", "");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }


    }
}
