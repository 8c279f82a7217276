/*
 * post encodes the form on the caller's thread and runs the connection on a pooled background
 * thread. It parses the body into a ResponseData and posts exactly one of onSuccess or onFail back
 * to the main looper. Failures map to codes: the HTTP status for a non-200 reply, -1 for other I/O
 * errors, and -2 for an unparsable body. One instance is shared.
 */
package com.xy.sdk.http.api.client;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;

/**
 * Posts forms to the SDK's server off the main thread and hands the reply envelope back on the
 * main thread.
 */
public class XYHttpClient {
    private static XYHttpClient instance;

    /**
     * Creates threads on demand and reuses idle ones. They are daemon threads, so a pending
     * request does not keep the process alive.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread thread = new Thread(r, "xy-http");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Bound to the main looper, so callbacks may touch UI whichever thread called post.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * The context argument is not used; the first call creates the shared client.
     */
    public static synchronized XYHttpClient getInstance(Context context) {
        if (instance == null) {
            instance = new XYHttpClient();
        }
        return instance;
    }

    /**
     * 以 application/x-www-form-urlencoded 提交 params(为 null 时不带字段，值为 null 的项不发送)
     */
    public void post(final String url, final HashMap<String, String> params, final OpenCallBack back) {
        // The body is built before the task is queued, so later changes to params do not affect
        // this request.
        final String body = formBody(params);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final ResponseData data;
                try {
                    data = ResponseData.parse(request(url, body));
                } catch (HttpStatusException e) {
                    fail(back, e.status, "服务器异常(" + e.status + ")");
                    return;
                } catch (IOException e) {
                    LogUtil.w("XYHttpClient--->" + url + " " + e);
                    // Connection, timeout and stream errors all land here, and the URL and
                    // exception are logged only when LogUtil logging is on.
                    fail(back, -1, "网络连接失败，请稍后重试");
                    return;
                } catch (JSONException e) {
                    // Reached when the reply was 200 but not a JSON object.
                    fail(back, -2, "服务器返回数据解析失败");
                    return;
                }
                // Only a successful parse gets here; each failure branch has already returned
                // after calling fail.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        back.onSuccess(data);
                    }
                });
            }
        });
    }

    /**
     * Posts onFail to the main thread, matching how onSuccess is delivered.
     */
    private void fail(final OpenCallBack back, final int code, final String msg) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                back.onFail(code, msg);
            }
        });
    }

    /**
     * Joins key=value pairs with '&' after URL-encoding both as UTF-8. For example, a with "x y"
     * and b with null gives "a=x+y". Pair order follows HashMap iteration.
     */
    private static String formBody(HashMap<String, String> params) {
        StringBuilder builder = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null value are skipped, while a null params map gives an empty
                // body.
                if (entry.getValue() == null) {
                    continue;
                }
                // A separator is added only before the second and later pairs, so skipped entries
                // leave no stray '&'.
                if (builder.length() > 0) {
                    builder.append('&');
                }
                builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(entry.getValue(), "UTF-8"));
            }
        } catch (IOException e) {
            // Only UnsupportedEncodingException can reach here, and UTF-8 is a charset every Java
            // platform must support.
            throw new IllegalStateException(e);
        }
        return builder.toString();
    }

    private static String request(String url, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // Each of connect and read may take up to 15 s, so one slow request can hold a pool
            // thread for about 30 s.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            // The length is known up front, so the body streams without buffering and is sent with
            // a Content-Length header.
            connection.setFixedLengthStreamingMode(bytes.length);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            // Any status other than 200, including other 2xx codes, is reported as a failure
            // carrying that status.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new HttpStatusException(status);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int n;
                while ((n = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, n);
                }
                // Reads the whole body into memory in 4 KB chunks and decodes it as UTF-8,
                // whatever charset the server declares.
                return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            // Runs on success and on every exception, releasing the connection.
            connection.disconnect();
        }
    }

    /**
     * Carries the HTTP status out of request so that post can report it as the failure code.
     */
    private static class HttpStatusException extends IOException {
        final int status;

        HttpStatusException(int status) {
            super("HTTP " + status);
            this.status = status;
        }
    }
}
