package com.xy.stub.server;

// Stands in for the SDK's server (the endpoints in com.xy.sdk.http.api.ApiUrl) in runs and tests.
// It listens on 127.0.0.1 on a free port, keeps accounts, tokens, SMS codes, orders and role
// reports in memory, and answers every request from its input with the envelope {code, msg, data}
// (200 = ok). Requests are checked with the SDK's sign rule; the two anti-addiction calls arrive
// encrypted and are decrypted here. The billing page answers "unpaid" unless a test marks the
// order paid through markOrderPaid.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.xy.sdk.http.api.ApiUrl;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StubSdkServer {
    /** The init reply's switches (ApiUrl.urls keys that are not addresses). */
    private static final List<String> FLAGS = List.of("user_bol_identify", "mobile_bol_bind", "user_ball",
            "online_state", "pay_state");
    /** Plain pages served as HTML. */
    private static final List<String> PAGES = List.of("user_agreement", "user_service", "fatigue_info",
            "ball_center", "kefu_center", "pay_referer", "app_update", "pay_center");

    private final String appKey;
    private final String appId;
    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final SecureRandom random = new SecureRandom();

    // settings tests may change
    private final Map<String, Boolean> flags = new HashMap<>();
    private int heartTime = 5;
    private int minorOnlineBudget = 60;
    private int initErrorCode = 200;
    private String initErrorMsg = "";
    private boolean initWrongSign = false;

    // server state
    private int nextUid = 10001;
    private int nextOrder = 1;
    private final Map<String, Account> accountsByName = new LinkedHashMap<>();
    private final Map<String, Account> tokens = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<String, String> lastSmsCode = new HashMap<>();
    private final Map<String, JSONObject> orders = new LinkedHashMap<>();
    private final Map<String, List<JSONObject>> roleReports = new HashMap<>();
    private final Map<String, JSONObject> adSlots = new HashMap<>();
    private final Map<String, Integer> hits = new HashMap<>();

    /** One account of the stand-in; identify 2 = not verified, 0 = verified. */
    private static class Account {
        int uid;
        String uname;
        String pwd;
        String mobile = "";
        String devId;
        String ssoid;
        int identify = 2;
        int age;
        String rname = "";
        String idNum = "";
        int onlineMinutes;
        float paidAmount;
    }

    private StubSdkServer(String appKey, String appId) throws IOException {
        this.appKey = appKey;
        this.appId = appId;
        InetAddress loopback = InetAddress.getLoopbackAddress();
        server = HttpServer.create(new InetSocketAddress(loopback, 0), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-sdk-server");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://" + loopback.getHostAddress() + ":" + server.getAddress().getPort();
        for (String flag : FLAGS) {
            flags.put(flag, false);
        }
        flags.put("user_ball", true);
        addAdSlot("1", 1001, "1");
        addAdSlot("2", 1002, "1");
        addAdSlot("3", 1003, "1");
        addAdSlot("4", 1004, "2");
    }

    /** Starts a server for the game with this app key and appid. */
    public static StubSdkServer start(String appKey, String appId) throws IOException {
        StubSdkServer stub = new StubSdkServer(appKey, appId);
        stub.server.start();
        return stub;
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    /** Points the SDK's two init addresses at this server; the init reply hands out the rest. */
    public void pointApiUrlHere() {
        ApiUrl.XYSDK_INIT_URL = baseUrl + "/init";
        ApiUrl.XYSDK_DEVICEINIT_URL = baseUrl + "/device_init";
    }

    // ---------------- settings and look-ups for tests ----------------

    /** Sets one of user_bol_identify, mobile_bol_bind, user_ball, online_state, pay_state. */
    public synchronized void setFlag(String name, boolean value) {
        if (!FLAGS.contains(name)) {
            throw new IllegalArgumentException("unknown flag " + name);
        }
        flags.put(name, value);
    }

    public synchronized void setHeartTime(int minutes) {
        heartTime = minutes;
    }

    /** Minutes a minor may play before fatigue_online refuses. */
    public synchronized void setMinorOnlineBudget(int minutes) {
        minorOnlineBudget = minutes;
    }

    /** Makes init answer this error code and message; 200 restores normal answers. */
    public synchronized void setInitError(int code, String msg) {
        initErrorCode = code;
        initErrorMsg = msg;
    }

    /** Makes init answer with a sign that does not match its data. */
    public synchronized void setInitWrongSign(boolean wrong) {
        initWrongSign = wrong;
    }

    /** The last SMS code sent to this number, as the phone would show it; null if none. */
    public synchronized String smsCode(String mobile) {
        return lastSmsCode.get(mobile);
    }

    public synchronized boolean hasAccount(String uname) {
        return accountsByName.containsKey(uname);
    }

    /** A copy of an account: uid, uname, mobile, identify, age, online_minutes; null if none. */
    public synchronized JSONObject account(String uname) {
        Account a = accountsByName.get(uname);
        if (a == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("uid", a.uid);
            json.put("uname", a.uname);
            json.put("mobile", a.mobile);
            json.put("identify", a.identify);
            json.put("age", a.age);
            json.put("rname", a.rname);
            json.put("online_minutes", a.onlineMinutes);
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The uname of the account signed in with this token, or null. */
    public synchronized String unameOfToken(String token) {
        Account a = tokens.get(token);
        return a == null ? null : a.uname;
    }

    /** Creates a password account (pwd as the client sends it: md5 of the typed password). */
    public synchronized void addAccount(String uname, String pwdMd5) {
        newAccount(uname).pwd = pwdMd5;
    }

    public synchronized void setIdentify(String uname, int identify, int age) {
        Account a = requireAccount(uname);
        a.identify = identify;
        a.age = age;
    }

    public synchronized void setMobile(String uname, String mobile) {
        requireAccount(uname).mobile = mobile == null ? "" : mobile;
    }

    /** Orders in the order they were made: the signed order fields plus m_order_no, uid, paid. */
    public synchronized List<JSONObject> orders() {
        return new ArrayList<>(orders.values());
    }

    public synchronized String lastOrderNo() {
        String last = null;
        for (String no : orders.keySet()) {
            last = no;
        }
        return last;
    }

    /** What the billing side would report after the player paid. */
    public synchronized void markOrderPaid(String orderNo) throws JSONException {
        JSONObject order = orders.get(orderNo);
        if (order == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (!order.getBoolean("paid")) {
            order.put("paid", true);
            Account a = accountByUid(order.getInt("uid"));
            if (a != null) {
                a.paidAmount += Float.parseFloat(order.getString("order_amt"));
            }
        }
    }

    /** Role reports for create, enter, up_level or update: each {uid, uinfo, rinfo}. */
    public synchronized List<JSONObject> roleReports(String action) {
        List<JSONObject> list = roleReports.get(action);
        return list == null ? Collections.<JSONObject>emptyList() : new ArrayList<>(list);
    }

    public synchronized void addAdSlot(String siteId, int advertId, String subType) {
        try {
            JSONObject slot = new JSONObject();
            slot.put("advert_id", advertId);
            slot.put("sub_type", subType);
            adSlots.put(siteId, slot);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** How many requests reached this path (e.g. "init", "user_login", "pay_center"). */
    public synchronized int hits(String path) {
        Integer n = hits.get(path);
        return n == null ? 0 : n;
    }

    /** A valid 18-digit resident ID number for someone born on this date (yyyyMMdd). */
    public static String idNumber(String birthDate) {
        String body = "110101" + birthDate + "123";
        return body + idCheckChar(body);
    }

    // ---------------- HTTP ----------------

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("^/+", "");
        try {
            Map<String, String> params = new HashMap<>();
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                params.putAll(parseQuery(query));
            }
            if ("POST".equals(exchange.getRequestMethod())) {
                params.putAll(parseQuery(readAll(exchange.getRequestBody())));
            }
            synchronized (this) {
                hits.merge(path, 1, Integer::sum);
                if (PAGES.contains(path)) {
                    reply(exchange, "text/html; charset=utf-8", page(path, params));
                } else {
                    reply(exchange, "application/json; charset=utf-8", api(path, params).toString());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            reply(exchange, "application/json; charset=utf-8", envelope(500, "服务器内部错误", null).toString());
        }
    }

    private static void reply(HttpExchange exchange, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        int n;
        while ((n = in.read(chunk)) != -1) {
            buffer.write(chunk, 0, n);
        }
        return new String(buffer.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Splits URL-encoded k=v pairs, of a form body or a page's query. */
    private static Map<String, String> parseQuery(String text) {
        Map<String, String> map = new HashMap<>();
        if (text.isEmpty()) {
            return map;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            map.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return map;
    }

    private static JSONObject envelope(int code, String msg, Object data) {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg);
            if (data != null) {
                json.put("data", data);
            }
            return json;
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject ok(Object data) {
        return envelope(200, "success", data == null ? new JSONObject() : data);
    }

    private static JSONObject error(int code, String msg) {
        return envelope(code, msg, null);
    }

    /** Thrown by a handler to answer with an error envelope. */
    private static class Refusal extends Exception {
        final int code;

        Refusal(int code, String msg) {
            super(msg);
            this.code = code;
        }
    }

    private JSONObject api(String path, Map<String, String> params) throws JSONException {
        try {
            if ("fatigue_online".equals(path) || "fatigue_pay".equals(path)) {
                params = decryptRequest(params);
            }
            checkSign(params);
            switch (path) {
                case "init":
                case "device_init":
                    return init();
                case "device_register":
                    return deviceRegister(params);
                case "user_login":
                    return userLogin(params);
                case "user_register":
                    return userRegister(params);
                case "mobile_vcode":
                    return mobileVcode(params);
                case "mobile_register":
                    return mobileRegister(params);
                case "mobile_bind":
                    return mobileBind(params);
                case "find_password":
                    return findPassword(params);
                case "user_identify":
                    return userIdentify(params);
                case "pay_order":
                    return payOrder(params);
                case "collect_role":
                    return collectRole(params);
                case "fatigue_online":
                    return fatigueOnline(params);
                case "fatigue_pay":
                    return fatiguePay(params);
                case "advert_info":
                    return advertInfo(params);
                case "channel_login":
                    return channelLogin(params);
                default:
                    return error(404, "接口不存在: " + path);
            }
        } catch (Refusal r) {
            return error(r.code, r.getMessage());
        }
    }

    // ---------------- sign and decryption (the SDK's protocol) ----------------

    private String sign(Map<String, String> params) {
        List<String> keys = new ArrayList<>(params.keySet());
        Collections.sort(keys);
        StringBuilder builder = new StringBuilder();
        for (String key : keys) {
            if ("sign".equals(key)) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append('&');
            }
            builder.append(key).append('=').append(params.get(key));
        }
        return md5(builder.append(appKey).toString());
    }

    private void checkSign(Map<String, String> params) throws Refusal {
        String sign = params.get("sign");
        if (sign == null || !sign.equals(sign(params))) {
            throw new Refusal(401, "签名错误");
        }
        if (!appId.equals(params.get("appid"))) {
            throw new Refusal(400, "appid错误");
        }
    }

    /**
     * The request travels as "data": 4 random characters, then URL-safe Base64 of an RC4 stream
     * whose key comes from the appid and those characters; the plain text is ten '0', a 16-char
     * check value, then the JSON of the signed fields.
     */
    private Map<String, String> decryptRequest(Map<String, String> params) throws Refusal {
        String data = params.get("data");
        if (data == null || data.length() < 5) {
            throw new Refusal(400, "请求数据未加密");
        }
        if (!appId.equals(params.get("appid"))) {
            throw new Refusal(400, "appid错误");
        }
        try {
            String appMd5 = md5(appId);
            String keyHead = md5(appMd5.substring(0, 16));
            String checkTail = md5(appMd5.substring(16, 32));
            String randomPart = data.substring(0, 4);
            byte[] cipher = Base64.getUrlDecoder().decode(data.substring(4));
            String plain = new String(rc4(cipher, keyHead + md5(keyHead + randomPart)), StandardCharsets.UTF_8);
            String json = plain.substring(26);
            if (!plain.startsWith("0000000000")
                    || !plain.substring(10, 26).equals(md5(json + checkTail).substring(0, 16))) {
                throw new Refusal(400, "数据解密失败");
            }
            JSONObject object = new JSONObject(json);
            Map<String, String> map = new HashMap<>();
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String key = it.next();
                map.put(key, object.getString(key));
            }
            return map;
        } catch (IllegalArgumentException | IndexOutOfBoundsException | JSONException e) {
            throw new Refusal(400, "数据解密失败");
        }
    }

    private static byte[] rc4(byte[] data, String key) {
        byte[] k = key.getBytes(StandardCharsets.UTF_8);
        int[] s = new int[256];
        for (int i = 0; i < 256; i++) {
            s[i] = i;
        }
        int j = 0;
        for (int i = 0; i < 256; i++) {
            j = (j + s[i] + (k[i % k.length] & 0xff)) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
        }
        byte[] out = new byte[data.length];
        int i = 0;
        j = 0;
        for (int n = 0; n < data.length; n++) {
            i = (i + 1) & 0xff;
            j = (j + s[i]) & 0xff;
            int t = s[i];
            s[i] = s[j];
            s[j] = t;
            out[n] = (byte) (data[n] ^ s[(s[i] + s[j]) & 0xff]);
        }
        return out;
    }

    static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---------------- endpoints ----------------

    private JSONObject init() throws JSONException {
        if (initErrorCode != 200) {
            return error(initErrorCode, initErrorMsg);
        }
        JSONObject data = new JSONObject();
        Map<String, String> signed = new HashMap<>();
        for (String key : ApiUrl.urls.keySet()) {
            String value;
            if (FLAGS.contains(key)) {
                value = String.valueOf(flags.get(key));
                data.put(key, value);
            } else if ("heart_time".equals(key)) {
                value = String.valueOf(heartTime);
                data.put(key, heartTime);
            } else {
                value = baseUrl + "/" + key;
                data.put(key, value);
            }
            signed.put(key, value);
        }
        String sign = sign(signed);
        data.put("sign", initWrongSign ? md5("not-" + sign) : sign);
        return ok(data);
    }

    private JSONObject deviceRegister(Map<String, String> params) throws Refusal, JSONException {
        String devId = params.get("dev_id");
        if (devId == null || devId.isEmpty()) {
            throw new Refusal(400, "设备号为空");
        }
        Account account = null;
        for (Account a : accountsByName.values()) {
            if (devId.equals(a.devId)) {
                account = a;
            }
        }
        if (account == null) {
            account = newAccount(null);
            account.devId = devId;
        }
        return loginReply(account);
    }

    private JSONObject userLogin(Map<String, String> params) throws Refusal, JSONException {
        JSONObject uinfo = base64Json(params, "uinfo");
        String name = uinfo.optString("vname");
        String pwd = uinfo.optString("pwd");
        Account account = accountByNameOrMobile(name);
        if (account == null) {
            throw new Refusal(400, "账号不存在");
        }
        if (account.pwd == null || !account.pwd.equals(pwd)) {
            throw new Refusal(400, "账号或密码错误");
        }
        return loginReply(account);
    }

    private JSONObject userRegister(Map<String, String> params) throws Refusal, JSONException {
        JSONObject uinfo = base64Json(params, "uinfo");
        String name = uinfo.optString("vname");
        String pwd = uinfo.optString("pwd");
        if (name.isEmpty() || pwd.isEmpty()) {
            throw new Refusal(400, "账号和密码不能为空");
        }
        if (accountByNameOrMobile(name) != null) {
            throw new Refusal(400, "该账号已存在");
        }
        Account account = newAccount(name);
        account.pwd = pwd;
        return loginReply(account);
    }

    private JSONObject mobileVcode(Map<String, String> params) throws Refusal {
        String mobile = params.getOrDefault("mobile", "");
        String type = params.getOrDefault("vcode_type", "");
        if (!mobile.matches("1\\d{10}")) {
            throw new Refusal(400, "手机号格式不正确");
        }
        Account owner = accountByNameOrMobile(mobile);
        if ("1".equals(type) && owner != null) {
            throw new Refusal(400, "该手机号已注册");
        } else if ("2".equals(type) && owner != null) {
            throw new Refusal(400, "该手机号已被绑定");
        } else if ("3".equals(type) && owner == null) {
            throw new Refusal(400, "该手机号未注册");
        } else if (!"1".equals(type) && !"2".equals(type) && !"3".equals(type)) {
            throw new Refusal(400, "验证码类型错误");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(mobile + "#" + type, code);
        lastSmsCode.put(mobile, code);
        return envelope(200, "验证码已发送", new JSONObject());
    }

    private JSONObject mobileRegister(Map<String, String> params) throws Refusal, JSONException {
        JSONObject uinfo = base64Json(params, "uinfo");
        String mobile = uinfo.optString("vname");
        String pwd = uinfo.optString("pwd");
        if (pwd.isEmpty()) {
            throw new Refusal(400, "密码不能为空");
        }
        if (accountByNameOrMobile(mobile) != null) {
            throw new Refusal(400, "该手机号已注册");
        }
        useCode(mobile, "1", params.get("vcode"));
        Account account = newAccount(mobile);
        account.pwd = pwd;
        account.mobile = mobile;
        return loginReply(account);
    }

    private JSONObject mobileBind(Map<String, String> params) throws Refusal, JSONException {
        JSONObject binfo = base64Json(params, "binfo");
        Account account = accountOfToken(binfo.optString("access_token"));
        String mobile = binfo.optString("mobile");
        if (accountByNameOrMobile(mobile) != null) {
            throw new Refusal(400, "该手机号已被绑定");
        }
        useCode(mobile, "2", params.get("vcode"));
        account.mobile = mobile;
        JSONObject data = new JSONObject();
        data.put("mobile", mobile);
        return envelope(200, "绑定成功", data);
    }

    private JSONObject findPassword(Map<String, String> params) throws Refusal, JSONException {
        JSONObject uinfo = base64Json(params, "uinfo");
        String mobile = uinfo.optString("vname");
        String pwd = uinfo.optString("pwd");
        Account account = accountByNameOrMobile(mobile);
        if (account == null) {
            throw new Refusal(400, "该手机号未注册");
        }
        if (pwd.isEmpty()) {
            throw new Refusal(400, "密码不能为空");
        }
        useCode(mobile, "3", params.get("vcode"));
        account.pwd = pwd;
        return loginReply(account);
    }

    private JSONObject userIdentify(Map<String, String> params) throws Refusal, JSONException {
        JSONObject binfo = base64Json(params, "binfo");
        Account account = accountOfToken(binfo.optString("access_token"));
        String name = binfo.optString("rname").trim();
        String idNum = binfo.optString("id_num").trim().toUpperCase();
        if (account.identify == 0) {
            throw new Refusal(400, "该账号已完成实名认证");
        }
        if (name.isEmpty()) {
            throw new Refusal(400, "姓名不能为空");
        }
        LocalDate birth = birthDate(idNum);
        if (birth == null) {
            throw new Refusal(400, "身份证号码不正确");
        }
        account.identify = 0;
        account.age = Period.between(birth, LocalDate.now()).getYears();
        account.rname = name;
        account.idNum = idNum;
        JSONObject data = new JSONObject();
        data.put("age", account.age);
        data.put("identify", account.identify);
        return envelope(200, "实名认证成功", data);
    }

    private JSONObject payOrder(Map<String, String> params) throws Refusal, JSONException {
        Account account = accountOfToken(params.get("access_token"));
        float amount;
        try {
            amount = Float.parseFloat(params.getOrDefault("order_amt", ""));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "订单金额不正确");
        }
        if (amount <= 0) {
            throw new Refusal(400, "订单金额不正确");
        }
        String orderNo = "XY" + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + String.format("%04d", nextOrder++);
        JSONObject order = new JSONObject();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            order.put(entry.getKey(), entry.getValue());
        }
        order.put("m_order_no", orderNo);
        order.put("uid", account.uid);
        order.put("paid", false);
        orders.put(orderNo, order);
        JSONObject cchData = new JSONObject();
        cchData.put("m_order_no", orderNo);
        cchData.put("order_amt", params.get("order_amt"));
        cchData.put("product_id", params.getOrDefault("product_id", ""));
        cchData.put("product_name", params.getOrDefault("product_name", ""));
        JSONObject data = new JSONObject();
        data.put("m_order_no", orderNo);
        data.put("cch_data", cchData.toString());
        return ok(data);
    }

    private JSONObject collectRole(Map<String, String> params) throws Refusal, JSONException {
        JSONObject uinfo;
        JSONObject rinfo;
        try {
            uinfo = new JSONObject(params.getOrDefault("uinfo", ""));
            rinfo = new JSONObject(params.getOrDefault("rinfo", ""));
        } catch (JSONException e) {
            throw new Refusal(400, "角色数据格式错误");
        }
        Account account = accountOfToken(uinfo.optString("access_token"));
        String action = rinfo.optString("action");
        if (!List.of("create", "enter", "up_level", "update").contains(action)) {
            throw new Refusal(400, "上报类型错误");
        }
        JSONObject record = new JSONObject();
        record.put("uid", account.uid);
        record.put("uinfo", uinfo);
        record.put("rinfo", rinfo);
        roleReports.computeIfAbsent(action, k -> new ArrayList<>()).add(record);
        return envelope(200, "上报成功", new JSONObject());
    }

    private JSONObject fatigueOnline(Map<String, String> params) throws Refusal, JSONException {
        Account account = accountOfToken(params.get("access_token"));
        JSONObject data = new JSONObject();
        data.put("identify", account.identify);
        if (account.identify != 0) {
            data.put("enter_game", false);
            data.put("notice_msg", "根据国家规定，游戏用户需完成实名认证后才能进入游戏");
        } else if (account.age >= 18) {
            data.put("enter_game", true);
            data.put("notice_msg", "");
        } else if (account.onlineMinutes >= minorOnlineBudget) {
            data.put("enter_game", false);
            data.put("notice_msg", "您是未成年用户，今日游戏时长已用完，请合理安排游戏时间");
        } else {
            account.onlineMinutes += heartTime;
            data.put("enter_game", true);
            data.put("notice_msg", "您是未成年用户，今日剩余游戏时长"
                    + Math.max(0, minorOnlineBudget - account.onlineMinutes) + "分钟");
        }
        return ok(data);
    }

    private JSONObject fatiguePay(Map<String, String> params) throws Refusal, JSONException {
        Account account = accountOfToken(params.get("access_token"));
        float amount;
        try {
            amount = Float.parseFloat(params.getOrDefault("pay_amount", ""));
        } catch (NumberFormatException e) {
            throw new Refusal(400, "充值金额不正确");
        }
        JSONObject data = new JSONObject();
        data.put("identify", account.identify);
        String refusal = null;
        if (account.identify != 0) {
            refusal = "根据国家规定，游戏用户需完成实名认证后才能充值";
        } else if (account.age < 8) {
            refusal = "未满8周岁的用户不能充值";
        } else if (account.age < 18) {
            int single = account.age < 16 ? 50 : 100;
            int monthly = account.age < 16 ? 200 : 400;
            if (amount > single) {
                refusal = "您是未成年用户，单次充值金额不能超过" + single + "元";
            } else if (account.paidAmount + amount > monthly) {
                refusal = "您是未成年用户，本月充值金额不能超过" + monthly + "元";
            }
        }
        data.put("enter_pay", refusal == null);
        data.put("notice_msg", refusal == null ? "" : refusal);
        return ok(data);
    }

    private JSONObject advertInfo(Map<String, String> params) throws Refusal, JSONException {
        accountOfToken(params.get("access_token"));
        JSONObject slot = adSlots.get(params.getOrDefault("site_id", ""));
        if (slot == null) {
            throw new Refusal(404, "广告位不存在");
        }
        JSONObject data = new JSONObject();
        data.put("adv_data", new JSONObject(slot.toString()));
        data.put("adv_type", params.getOrDefault("adv_type", ""));
        return ok(data);
    }

    private JSONObject channelLogin(Map<String, String> params) throws Refusal, JSONException {
        String token;
        String ssoid;
        try {
            JSONObject loginData = new JSONObject(params.getOrDefault("cch_login_data", ""));
            token = new String(Base64.getDecoder().decode(loginData.optString("token")), StandardCharsets.UTF_8);
            ssoid = loginData.optString("ssoid");
        } catch (JSONException | IllegalArgumentException e) {
            throw new Refusal(400, "渠道登录数据错误");
        }
        if (token.isEmpty() || ssoid.isEmpty()) {
            throw new Refusal(400, "渠道登录数据错误");
        }
        Account account = null;
        for (Account a : accountsByName.values()) {
            if (ssoid.equals(a.ssoid)) {
                account = a;
            }
        }
        if (account == null) {
            account = newAccount("cch_" + ssoid);
            account.ssoid = ssoid;
        }
        return loginReply(account);
    }

    // ---------------- pages ----------------

    private String page(String path, Map<String, String> params) throws JSONException {
        switch (path) {
            case "pay_center":
                return payPage(params);
            case "ball_center":
                return html("个人中心", "<p>账号中心</p>"
                        + "<button onclick=\"XYModel.switchAccount()\">切换账号</button>"
                        + "<button onclick=\"XYModel.closeWindow()\">关闭</button>", null);
            case "user_agreement":
                return html("用户协议", "<p>用户协议：使用本游戏即表示同意本协议。</p>", null);
            case "user_service":
                return html("隐私政策", "<p>隐私政策：我们只收集提供服务所需的信息。</p>", null);
            case "fatigue_info":
                return html("防沉迷说明", "<p>未成年人每日游戏时长受限，充值金额受限。</p>", null);
            case "kefu_center":
                return html("客服中心", "<p>客服中心</p><button onclick=\"XYModel.closeWindow()\">关闭</button>", null);
            case "app_update":
                return html("版本更新", "<p>当前已是最新版本</p>", null);
            default:
                return html("支付平台", "<p>支付平台</p>", null);
        }
    }

    /** The billing stand-in: an order is unpaid until a test marks it paid. */
    private String payPage(Map<String, String> params) throws JSONException {
        String orderNo = params.getOrDefault("m_order_no", "");
        String sign = params.get("sign");
        JSONObject order = orders.get(orderNo);
        if (sign == null || !sign.equals(sign(params)) || !appId.equals(params.get("appid"))) {
            return html("支付", "<p>签名错误</p>", "XYModel.onPayFail('签名错误');");
        }
        if (order == null) {
            return html("支付", "<p>订单不存在</p>", "XYModel.onPayFail('订单不存在');");
        }
        Account owner = tokens.get(params.getOrDefault("access_token", ""));
        if (owner == null || owner.uid != order.getInt("uid")) {
            return html("支付", "<p>登录状态已失效</p>", "XYModel.onPayFail('登录状态已失效，请重新登录');");
        }
        String info = "<p>订单号：" + orderNo + "</p><p>商品：" + escape(order.optString("product_name"))
                + "</p><p>金额：" + order.optString("order_amt") + "元</p>";
        if (order.getBoolean("paid")) {
            return html("支付", info + "<p>已支付</p>", "XYModel.onPaySuccess();");
        }
        return html("支付", info + "<p>未支付</p>", "XYModel.onPayFail('订单未支付');");
    }

    private static String html(String title, String body, String script) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>"
                + "<h3>" + title + "</h3>" + body
                + (script == null ? "" : "<script>" + script + "</script>")
                + "</body></html>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------- accounts ----------------

    private Account newAccount(String uname) {
        Account a = new Account();
        a.uid = nextUid++;
        a.uname = uname == null ? "guest" + a.uid : uname;
        accountsByName.put(a.uname, a);
        return a;
    }

    private Account requireAccount(String uname) {
        Account a = accountsByName.get(uname);
        if (a == null) {
            throw new IllegalArgumentException("no account " + uname);
        }
        return a;
    }

    private Account accountByUid(int uid) {
        for (Account a : accountsByName.values()) {
            if (a.uid == uid) {
                return a;
            }
        }
        return null;
    }

    private Account accountByNameOrMobile(String name) {
        if (name == null || name.isEmpty()) {
            return null;
        }
        Account a = accountsByName.get(name);
        if (a != null) {
            return a;
        }
        for (Account each : accountsByName.values()) {
            if (name.equals(each.mobile)) {
                return each;
            }
        }
        return null;
    }

    private Account accountOfToken(String token) throws Refusal {
        Account a = token == null ? null : tokens.get(token);
        if (a == null) {
            throw new Refusal(403, "登录状态已失效，请重新登录");
        }
        return a;
    }

    private void useCode(String mobile, String type, String code) throws Refusal {
        String key = mobile + "#" + type;
        String sent = smsCodes.get(key);
        if (sent == null || !sent.equals(code)) {
            throw new Refusal(400, "验证码错误");
        }
        smsCodes.remove(key);
    }

    private JSONObject loginReply(Account a) throws JSONException {
        byte[] bytes = new byte[16];
        random.nextBytes(bytes);
        StringBuilder token = new StringBuilder();
        for (byte b : bytes) {
            token.append(String.format("%02x", b & 0xff));
        }
        tokens.put(token.toString(), a);

        JSONObject uinfo = new JSONObject();
        uinfo.put("uid", a.uid);
        uinfo.put("uname", a.uname);
        uinfo.put("identify", a.identify);
        uinfo.put("age", a.age);
        if (a.mobile.isEmpty()) {
            uinfo.put("bind_info", new JSONArray());
        } else {
            uinfo.put("bind_info", new JSONObject().put("mobile", a.mobile));
        }
        JSONObject extra = new JSONObject();
        if (a.identify != 0) {
            extra.put("enter_game", false);
            extra.put("notice_msg", "根据国家规定，游戏用户需完成实名认证后才能进入游戏");
        } else if (a.age < 18 && a.onlineMinutes >= minorOnlineBudget) {
            extra.put("enter_game", false);
            extra.put("notice_msg", "您是未成年用户，今日游戏时长已用完，请合理安排游戏时间");
        } else {
            extra.put("enter_game", true);
            extra.put("notice_msg", "");
        }
        JSONObject data = new JSONObject();
        data.put("uid", a.uid);
        data.put("access_token", token.toString());
        data.put("uinfo", uinfo);
        data.put("extra_info", extra);
        return envelope(200, "登录成功", data);
    }

    private static JSONObject base64Json(Map<String, String> params, String key) throws Refusal {
        try {
            byte[] bytes = Base64.getMimeDecoder().decode(params.getOrDefault(key, ""));
            return new JSONObject(new String(bytes, StandardCharsets.UTF_8));
        } catch (IllegalArgumentException | JSONException e) {
            throw new Refusal(400, "请求参数错误");
        }
    }

    /** The birth date of a valid 18-digit ID number (date and check character), else null. */
    private static LocalDate birthDate(String idNum) {
        if (!idNum.matches("\\d{17}[\\dX]") || idCheckChar(idNum.substring(0, 17)) != idNum.charAt(17)) {
            return null;
        }
        try {
            LocalDate date = LocalDate.parse(idNum.substring(6, 14),
                    DateTimeFormatter.ofPattern("uuuuMMdd").withResolverStyle(ResolverStyle.STRICT));
            return date.isAfter(LocalDate.now()) ? null : date;
        } catch (Exception e) {
            return null;
        }
    }

    private static char idCheckChar(String body17) {
        int[] weights = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (body17.charAt(i) - '0') * weights[i];
        }
        return "10X98765432".charAt(sum % 11);
    }
}
