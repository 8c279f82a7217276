package com.xy.stub.server;

// Stands in for a WebView's page loading and JavaScript engine under Robolectric, which loads no
// pages. It fetches the page a WebView was asked to load, runs the XYModel.method('arg') calls of
// its <script> as the page would on load, and "clicks" a button by running its onclick call. The
// calls reach the object the SDK registered under "XYModel"
// (shadowOf(webView).getJavascriptInterface("XYModel")), and only its @JavascriptInterface
// methods, as in a real WebView.

import android.webkit.JavascriptInterface;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WebPageDriver {
    private static final Pattern CALL = Pattern.compile("XYModel\\.(\\w+)\\(\\s*(?:'([^']*)'|\"([^\"]*)\")?\\s*\\)");
    private static final Pattern SCRIPT = Pattern.compile("<script[^>]*>(.*?)</script>", Pattern.DOTALL);
    private static final Pattern BUTTON = Pattern.compile("<button[^>]*onclick=\"([^\"]*)\"[^>]*>(.*?)</button>", Pattern.DOTALL);

    private final String html;
    private final Object bridge;

    private WebPageDriver(String html, Object bridge) {
        this.html = html;
        this.bridge = bridge;
    }

    /** Loads the page at url and runs its scripts against the bridge. */
    public static WebPageDriver open(String url, Object bridge) throws IOException {
        WebPageDriver driver = new WebPageDriver(fetch(url), bridge);
        Matcher scripts = SCRIPT.matcher(driver.html);
        while (scripts.find()) {
            driver.run(scripts.group(1));
        }
        return driver;
    }

    /** The page's HTML. */
    public String html() {
        return html;
    }

    /** Runs the onclick call of the button with this label. */
    public void click(String label) {
        Matcher buttons = BUTTON.matcher(html);
        while (buttons.find()) {
            if (buttons.group(2).trim().equals(label)) {
                run(buttons.group(1));
                return;
            }
        }
        throw new IllegalArgumentException("no button " + label);
    }

    /**
     * Only XYModel calls with no argument or one quoted string run, on the calling thread; a
     * WebView runs the whole script and calls the bridge on a background thread.
     */
    private void run(String script) {
        Matcher calls = CALL.matcher(script);
        while (calls.find()) {
            String arg = calls.group(2) != null ? calls.group(2) : calls.group(3);
            try {
                Method method = arg == null
                        ? bridge.getClass().getMethod(calls.group(1))
                        : bridge.getClass().getMethod(calls.group(1), String.class);
                if (method.isAnnotationPresent(JavascriptInterface.class)) {
                    if (arg == null) {
                        method.invoke(bridge);
                    } else {
                        method.invoke(bridge, arg);
                    }
                }
            } catch (NoSuchMethodException e) {
                // a page calling a method the bridge lacks does nothing, as in a WebView
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private static String fetch(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int n;
            while ((n = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, n);
            }
            // Decoded as UTF-8 whatever charset the page declares, unlike a WebView.
            return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
        } finally {
            connection.disconnect();
        }
    }

    /** Percent-encodes what a browser would before sending the address (spaces, non-ASCII). */
    private static String encodeUrl(String url) {
        StringBuilder builder = new StringBuilder();
        for (byte b : url.getBytes(StandardCharsets.UTF_8)) {
            int c = b & 0xff;
            if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
                builder.append('%').append(String.format("%02X", c));
            } else {
                builder.append((char) c);
            }
        }
        return builder.toString();
    }
}
