/*
 * Holds the SDK's endpoint addresses as public mutable static strings, the int XY_HEART_TIME, and
 * a key-to-value map built from them. HttpManager reads the individual fields directly when it
 * posts, choosing XYSDK_DEVICEINIT_URL or XYSDK_INIT_URL from the init parameters. The urls map is
 * filled once, when the class is initialized, from the field values at that moment.
 */
package com.xy.sdk.http.api;

import java.util.HashMap;

/**
 * SDK的所有接口
 */
public class ApiUrl {

    //初始化接口
    public static String XYSDK_INIT_URL = "https://channel.gamesdk.example/v1/init";
    //xy初始化接口
    public static String XYSDK_DEVICEINIT_URL = "https://sdkapi.gamesdk.example/app/v1/init";

    //设备号注册接口
    public static String XY_DEVICE_REGISTER = "";
    //用戶名登录接口
    public static String XY_USER_LOGON = "";
    //版本更新
    public static String XY_APP_UPDATE = "";
    //渠道登录接口
    public static String XY_CHANNEL_LOGIN = "";
    //用户注册接口
    public static String XY_USER_REGISTER = "";
    //获取验证码接口
    public static String XY_MOBILE_VCODE = "";
    //手机登录注册接口
    public static String XY_MOBILE_REGISTER = "";
    //手机绑定
    public static String XY_MOBILE_BIND = "";
    //忘记密码
    public static String XY_FIND_PASSWORD = "";
    //实名认证
    public static String XY_USER_IDENTIFY = "";
    //创建并上报订单
    public static String XY_PAY_ORDER = "";
    //角色上报
    public static String XY_COLLECT_ROLE = "";
    //支付
    public static String XY_PAY_CENTER = "";
    //支付平台
    public static String XY_PAY_REFERER = "";
    //用户协议
    public static String XY_USER_AGREEMENT = "";
    //客户服务
    public static String XY_USER_SERVICE = "";
    //悬浮球
    public static String XY_BALL_CENTER = "";
    //客服中心
    public static String XY_KEFU_CENTER = "";

    //Bol平台实名认证
    public static String XY_BOL_USER_IDENTIFY = "";
    //Bol平台绑定手机
    public static String XY_BOL_MOBILE_BIND = "";
    //提供用户虚拟币
    public static String XY_BOL_USER_BALL = "";
    //广告
    public static String XY_ADVERT_INFO = "";

    //上报推送标识
    public static String XY_COLLECT_PUSH_TARGET = "";
    //游戏在线
    public static String XY_FATIGUE_ONLINE = "";
    //获取实名信息
    public static String XY_FATIGUE_INFO = "";
    //获取防沉迷开关
    public static String XY_FATIGUE_CONF = "";
    //更新在线状态
    public static String XY_ONLINE_STATE = "";
    //触发防沉迷付费
    public static String XY_FATIGUE_PAY = "";
    //获取支付状态
    public static String XY_PAY_STATE = "";
    //心跳时间
    public static int XY_HEART_TIME;

    /**
     * Maps snake_case keys to endpoint values. Each put copies the string reference held at that
     * time, so a later assignment to an XY_ field does not change the entry here; a new value must
     * also be put into the map.
     */
    public static HashMap<String, String> urls = new HashMap<String, String>();

    static {
        // Runs after all the field initializers above, because static initializers execute in
        // textual order, so each put sees the field's declared value.
        urls.put("user_login", XY_USER_LOGON);
        urls.put("channel_login", XY_CHANNEL_LOGIN);
        urls.put("device_register", XY_DEVICE_REGISTER);
        urls.put("user_register", XY_USER_REGISTER);
        urls.put("mobile_register", XY_MOBILE_REGISTER);
        urls.put("mobile_vcode", XY_MOBILE_VCODE);
        urls.put("mobile_bind", XY_MOBILE_BIND);
        urls.put("find_password", XY_FIND_PASSWORD);
        urls.put("user_identify", XY_USER_IDENTIFY);
        urls.put("pay_order", XY_PAY_ORDER);
        urls.put("collect_role", XY_COLLECT_ROLE);
        urls.put("pay_center", XY_PAY_CENTER);
        urls.put("pay_referer", XY_PAY_REFERER);
        urls.put("user_agreement", XY_USER_AGREEMENT);
        urls.put("user_service", XY_USER_SERVICE);
        urls.put("ball_center", XY_BALL_CENTER);
        urls.put("kefu_center", XY_KEFU_CENTER);
        urls.put("app_update", XY_APP_UPDATE);
        urls.put("user_bol_identify", XY_BOL_USER_IDENTIFY);
        urls.put("mobile_bol_bind", XY_BOL_MOBILE_BIND);
        urls.put("user_ball", XY_BOL_USER_BALL);
        urls.put("advert_info", XY_ADVERT_INFO);
        urls.put("collect_push_target", XY_COLLECT_PUSH_TARGET);
        urls.put("fatigue_online", XY_FATIGUE_ONLINE);
        urls.put("fatigue_info", XY_FATIGUE_INFO);
        urls.put("fatigue_conf", XY_FATIGUE_CONF);
        urls.put("online_state", XY_ONLINE_STATE);
        urls.put("fatigue_pay", XY_FATIGUE_PAY);
        urls.put("pay_state", XY_PAY_STATE);
        // XY_HEART_TIME has no initializer, so here it holds the int default 0 and the entry
        // becomes the string "0". Assigning the field later leaves this entry at "0".
        urls.put("heart_time", String.valueOf(XY_HEART_TIME));
    }
}
