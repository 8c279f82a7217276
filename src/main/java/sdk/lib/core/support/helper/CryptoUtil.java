package sdk.lib.core.support.helper;

import android.util.Base64;

/**
 * Base64 text of bytes, on one line.
 */
public class CryptoUtil {
    /**
     * NO_WRAP keeps the text on one line, with no line breaks every 76 characters.
     */
    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
