/*
 * Holds the start-up configuration as public fields with matching getters and setters, filled by
 * inflactBean from a map of string keys to string values. The parser creates one bean and copies
 * each known key into it through its setter. Flag-like entries are converted to int with
 * Integer.parseInt, and a fixed default replaces any missing key. inflactBean assigns every field,
 * so the field initializers only matter for beans built directly with new, and several parser
 * defaults differ from them. Beans share no state; each parse returns a new object or null.
 */
package com.xy.sdk.mysdk.model.init;

import android.content.Context;

import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

public class InitParams {

    /**
     * Defaults to 100 both here and in inflactBean when usesdk is missing, so both ways of
     * building a bean agree.
     */
    public int usesdk = 100;
    /**
     * String fields with no initializer (gameId, serverId, merchantId, serverSeqNum, rate,
     * gameName, channel, payid, paykey, wxAppid, wxAppkey) are copied raw by inflactBean, so a
     * missing key leaves them null rather than empty.
     */
    public String gameId;
    /**
     * Filled from the map key isLandScape, not landScape; a missing key gives 0.
     */
    public int landScape;
    /**
     * Starts at 0 here, but inflactBean stores 1 when isFixed is missing.
     */
    public int isFixed;
    public String serverId;
    public String refer = "";
    public String merchantId;
    public String serverSeqNum;
    public String mainActivityName;
    public String payid;
    public String paykey;
    /**
     * appid, appkey and refer stay empty strings when parsed from a map without them, while
     * appSecret below starts empty but is parsed to "0" when missing.
     */
    public String appid = "";
    public String appkey = "";
    public String appSecret = "";
    /**
     * debug, reyundebug, umdebug, ucDebug and isTencentPayTest all default to 0 in both
     * construction paths.
     */
    public int debug;
    public String channel;
    public String gameName;
    public int isSDK202 = 0;
    public int isSDK210 = 0;
    /**
     * Defaults to 1 both here and in inflactBean.
     */
    public int isPushDelay = 1;
    public String wxAppid;
    public String wxAppkey;
    public int isTencentPayTest;
    public int reyundebug;
    public int umdebug;
    public int ucDebug;
    public String rate;
    /**
     * Starts at 0 here, but inflactBean stores 1 when usePlatformExit is missing, so the two
     * construction paths disagree.
     */
    public int usePlatformExit = 0;
    public int useSQExit = 1;
    /**
     * Same split as usePlatformExit: 0 for a bean made with new, 1 for a bean parsed from a map
     * that lacks isSplashShow.
     */
    public int isSplashShow = 0;
    public String splashId;
    public String guangAppid;
    public String publicKey;
    public String guaranteedId = "";
    public String guaranteedRewordId = "";
    /**
     * silentLogin and isPrivacy default to 0 in both paths, and loginType defaults to 1 in both.
     */
    public int silentLogin = 0;
    public int isPrivacy = 0; // 0 默认不展示 1展示
    public String privacyUrl = "";
    public int loginType = 1; // 1 自有中转服 0：第三方服务器
    /**
     * Parsed from the key dataAppid with a lowercase id. Both this field and dataChannelName
     * become "1" when their key is missing, instead of the empty-string initializers.
     */
    public String dataAppId = "";
    public String dataChannelName = "";
    /**
     * Kept as a String and never parsed, so inflactBean accepts any text here, and a missing key
     * gives "0".
     */
    public String isPhonePermission = ""; //是否开启电话权限与支付安全
    public String guangAppkey;

    /**
     * The six baoDi fields start as empty strings but become "0" when parsed from a map without
     * them.
     */
    public String baoDiAppId = "";
    public String baoDiRewordId = "";
    public String baoDiBannerId = "";
    public String baoDiInterstitialVideoId = "";
    public String baoDiRewordName = "";
    public String baoDiInterstitialVideoName = "";

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public int getIsSplashShow() {
        return isSplashShow;
    }

    public void setIsSplashShow(int isSplashShow) {
        this.isSplashShow = isSplashShow;
    }

    public int getUseSQExit() {
        return useSQExit;
    }

    public void setUseSQExit(int useSQExit) {
        this.useSQExit = useSQExit;
    }

    public int getUsePlatformExit() {
        return usePlatformExit;
    }

    public void setUsePlatformExit(int usePlatformExit) {
        this.usePlatformExit = usePlatformExit;
    }


    public String getWxAppid() {
        return wxAppid;
    }

    public void setWxAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }

    public String getWxAppkey() {
        return wxAppkey;
    }

    public void setWxAppkey(String wxAppkey) {
        this.wxAppkey = wxAppkey;
    }

    public String getPayid() {
        return payid;
    }

    public void setPayid(String payid) {
        this.payid = payid;
    }

    public String getPaykey() {
        return paykey;
    }

    public void setPaykey(String paykey) {
        this.paykey = paykey;
    }


    public int getReyunDebug() {
        return reyundebug;
    }

    public void setReyunDebug(int reyundebug) {
        this.reyundebug = reyundebug;
    }

    public int getIsSDK210() {
        return isSDK210;
    }

    public void setIsSDK210(int isSDK210) {
        this.isSDK210 = isSDK210;
    }

    public int getIsSDK202() {
        return isSDK202;
    }

    public void setIsSDK202(int isSDK202) {
        this.isSDK202 = isSDK202;
    }

    public int getIsTencentPayTest() {
        return isTencentPayTest;
    }

    public void setIsTencentPayTest(int isTencentPayTest) {
        this.isTencentPayTest = isTencentPayTest;
    }

    public String getServerSeqNum() {
        return serverSeqNum;
    }

    public void setServerSeqNum(String serverSeqNum) {
        this.serverSeqNum = serverSeqNum;
    }

    public int getUsesdk() {
        return usesdk;
    }

    public void setUsesdk(int usesdk) {
        this.usesdk = usesdk;
    }

    public int getIsPushDelay() {
        return isPushDelay;
    }

    public void setIsPushDelay(int isPushDelay) {
        this.isPushDelay = isPushDelay;
    }

    public String getGameId() {
        return gameId;
    }

    public void setGameId(String gameId) {
        this.gameId = gameId;
    }

    public int getLandScape() {
        return landScape;
    }

    public void setLandScape(int landScape) {
        this.landScape = landScape;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {
        this.serverId = serverId;
    }

    public String getRefer() {
        return refer;
    }

    public void setRefer(String refer) {
        this.refer = refer;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getAppkey() {
        return appkey;
    }

    public void setAppkey(String appkey) {
        this.appkey = appkey;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getGameName() {
        return gameName;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public int getIsFixed() {
        return isFixed;
    }

    public void setIsFixed(int isFixed) {
        this.isFixed = isFixed;
    }

    public int getDebug() {
        return debug;
    }

    public void setDebug(int debug) {
        this.debug = debug;
    }

    public int getUcDebug() {
        return this.ucDebug;
    }

    public void setUcDebug(int ucDebug) {
        this.ucDebug = ucDebug;
    }

    public String getMainActivityName() {
        return mainActivityName;
    }

    public void setMainActivityName(String mainActivityName) {
        this.mainActivityName = mainActivityName;
    }

    public String getSplashId() {
        return splashId;
    }

    public void setSplashId(String splashId) {
        this.splashId = splashId;
    }

    public String getGuangAppid() {
        return guangAppid;
    }

    public void setGuangAppid(String guangAppid) {
        this.guangAppid = guangAppid;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getGuaranteedId() {
        return guaranteedId;
    }

    public void setGuaranteedId(String guaranteedId) {
        this.guaranteedId = guaranteedId;
    }

    public String getGuaranteedRewordId() {
        return guaranteedRewordId;
    }

    public void setGuaranteedRewordId(String guaranteedRewordId) {
        this.guaranteedRewordId = guaranteedRewordId;
    }

    public int getSilentLogin() {
        return silentLogin;
    }

    public void setSilentLogin(int silentLogin) {
        this.silentLogin = silentLogin;
    }

    public int getIsPrivacy() {
        return isPrivacy;
    }

    public void setIsPrivacy(int isPrivacy) {
        this.isPrivacy = isPrivacy;
    }

    public String getPrivacyUrl() {
        return privacyUrl;
    }

    public void setPrivacyUrl(String privacyUrl) {
        this.privacyUrl = privacyUrl;
    }

    public int getLoginType() {
        return loginType;
    }

    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public String getDataAppId() {
        return dataAppId;
    }

    public void setDataAppId(String dataAppId) {
        this.dataAppId = dataAppId;
    }

    public String getDataChannelName() {
        return dataChannelName;
    }

    public void setDataChannelName(String dataChannelName) {
        this.dataChannelName = dataChannelName;
    }

    /**
     * getUMDebug and setUMDebug wrap the field umdebug, which inflactBean fills from the lowercase
     * umdebug key.
     */
    public int getUMDebug() {
        return umdebug;
    }

    public void setUMDebug(int umdebug) {
        this.umdebug = umdebug;
    }

    public String getIsPhonePermission() {
        return isPhonePermission;
    }

    public void setIsPhonePermission(String isPhonePermission) {
        this.isPhonePermission = isPhonePermission;
    }

    public String getGuangAppkey() {
        return guangAppkey;
    }

    public void setGuangAppkey(String guangAppkey) {
        this.guangAppkey = guangAppkey;
    }

    public String getBaoDiAppId() {
        return baoDiAppId;
    }

    public void setBaoDiAppId(String baoDiAppId) {
        this.baoDiAppId = baoDiAppId;
    }

    public String getBaoDiRewordId() {
        return baoDiRewordId;
    }

    public void setBaoDiRewordId(String baoDiRewordId) {
        this.baoDiRewordId = baoDiRewordId;
    }

    public String getBaoDiBannerId() {
        return baoDiBannerId;
    }

    public void setBaoDiBannerId(String baoDiBannerId) {
        this.baoDiBannerId = baoDiBannerId;
    }

    public String getBaoDiInterstitialVideoId() {
        return baoDiInterstitialVideoId;
    }

    public void setBaoDiInterstitialVideoId(String baoDiInterstitialVideoId) {
        this.baoDiInterstitialVideoId = baoDiInterstitialVideoId;
    }

    public String getBaoDiRewordName() {
        return baoDiRewordName;
    }

    public void setBaoDiRewordName(String baoDiRewordName) {
        this.baoDiRewordName = baoDiRewordName;
    }

    public String getBaoDiInterstitialVideoName() {
        return baoDiInterstitialVideoName;
    }

    public void setBaoDiInterstitialVideoName(String baoDiInterstitialVideoName) {
        this.baoDiInterstitialVideoName = baoDiInterstitialVideoName;
    }

    /**
     * 解析数据
     */
    public static InitParams inflactBean(Context ctx, HashMap<String, String> data) {
        // Remains null when data is null; the method then logs a warning and returns null, so
        // callers need a null check before using the result.
        InitParams bean = null;
        if (data != null) {
            // Worked example: parsing an empty map gives usesdk 100, landScape 0, isFixed 1,
            // isSplashShow 1, usePlatformExit 1, loginType 1, dataAppId "1", splashId "0", appid
            // "" and gameId null.
            bean = new InitParams();
            // A present usesdk value that is not a plain decimal integer makes Integer.parseInt
            // throw NumberFormatException. The exception leaves the method, so no partly filled
            // bean is returned; the same holds for every parseInt call below.
            if (data.get("usesdk") == null) bean.setUsesdk(100);
            else bean.setUsesdk(Integer.parseInt(data.get("usesdk")));

            // These three keep the empty-string initializers' value when the key is missing,
            // unlike the later string entries, which default to "0".
            bean.setAppid(data.get("appid") != null ? data.get("appid") : "");
            bean.setAppkey(data.get("appkey") != null ? data.get("appkey") : "");
            bean.setRefer(data.get("refer") != null ? data.get("refer") : "");

            // Copied without a default, so a missing key stores null.
            bean.setMerchantId(data.get("merchantId"));
            bean.setServerSeqNum(data.get("serverSeqNum"));
            bean.setGameId(data.get("gameId"));
            bean.setServerId(data.get("serverId"));
            bean.setRate(data.get("rate"));
            bean.setGameName(data.get("gameName"));
            bean.setChannel(data.get("channel"));
            // Each int entry swaps a missing key for a default digit string before parsing: no
            // isLandScape gives "0", so 0, and "1" gives 1. A present but empty value is not
            // replaced, and parseInt("") throws.
            bean.setLandScape(Integer.parseInt(data.get("isLandScape") == null ? "0" : data.get("isLandScape")));
            // isFixed is one of the few int entries whose missing-key default is 1, not 0.
            bean.setIsFixed(Integer.parseInt(data.get("isFixed") == null ? "1" : data.get("isFixed")));
            bean.setIsTencentPayTest(Integer.parseInt(data.get("isTencentPayTest") == null ? "0" : data.get("isTencentPayTest")));
            bean.setDebug(Integer.parseInt(data.get("debug") == null ? "0" : data.get("debug")));
            bean.setUcDebug(Integer.parseInt(data.get("ucDebug") == null ? "0" : data.get("ucDebug")));
            bean.setUMDebug(Integer.parseInt(data.get("umdebug") == null ? "0" : data.get("umdebug")));
            bean.setReyunDebug(Integer.parseInt(data.get("reyundebug") == null ? "0" : data.get("reyundebug")));
            // Payment and wx identifiers are stored raw, so a missing key leaves null.
            bean.setPayid(data.get("payid"));
            bean.setPaykey(data.get("paykey"));
            bean.setWxAppid(data.get("wxAppid"));
            bean.setWxAppkey(data.get("wxAppkey"));
            // isSplashShow, usePlatformExit, useSQExit and isPushDelay all default to 1 when
            // missing. For the first two this overrides the 0 that a bean built with new would
            // hold.
            bean.setIsSplashShow(Integer.parseInt(data.get("isSplashShow") == null ? "1" : data.get("isSplashShow")));
            bean.setUsePlatformExit(Integer.parseInt(data.get("usePlatformExit") == null ? "1" : data.get("usePlatformExit")));
            bean.setUseSQExit(Integer.parseInt(data.get("useSQExit") == null ? "1" : data.get("useSQExit")));
            bean.setIsPushDelay(Integer.parseInt(data.get("isPushDelay") == null ? "1" : data.get("isPushDelay")));
            // Both isSDK flags default to 0, matching their initializers.
            bean.setIsSDK202(Integer.parseInt(data.get("isSDK202") == null ? "0" : data.get("isSDK202")));
            bean.setIsSDK210(Integer.parseInt(data.get("isSDK210") == null ? "0" : data.get("isSDK210")));
            // From here the string entries default to the text "0" rather than null or empty, so a
            // missing splashId reads as "0".
            bean.setSplashId(data.get("splashId") == null ? "0" : data.get("splashId"));
            bean.setMainActivityName(data.get("mainActivityName") == null ? "0" : data.get("mainActivityName"));
            bean.setAppSecret(data.get("appSecret") == null ? "0" : data.get("appSecret"));
            bean.setGuangAppid(data.get("guangAppid") == null ? "0" : data.get("guangAppid"));
            bean.setPublicKey(data.get("publicKey") == null ? "0" : data.get("publicKey"));
            bean.setGuaranteedId(data.get("guaranteedId") == null ? "0" : data.get("guaranteedId"));
            bean.setGuaranteedRewordId(data.get("guaranteedRewordId") == null ? "0" : data.get("guaranteedRewordId"));
            // silentLogin and isPrivacy default to 0; loginType below defaults to 1.
            bean.setSilentLogin(Integer.parseInt(data.get("silentLogin") == null ? "0" : data.get("silentLogin")));
            bean.setIsPrivacy(Integer.parseInt(data.get("isPrivacy") == null ? "0" : data.get("isPrivacy")));
            // A missing privacyUrl is stored as "0", not the empty string the field starts with.
            bean.setPrivacyUrl(data.get("privacyUrl") == null ? "0" : data.get("privacyUrl"));
            bean.setLoginType(Integer.parseInt(data.get("loginType") == null ? "1" : data.get("loginType")));
            // Reads the key dataAppid; a map that spells it dataAppId is not matched, and the
            // field becomes "1".
            bean.setDataAppId(data.get("dataAppid") == null ? "1" : data.get("dataAppid"));
            bean.setDataChannelName(data.get("dataChannelName") == null ? "1" : data.get("dataChannelName"));
            // Stored as text without parseInt, so unlike the int flags, any value here is
            // accepted.
            bean.setIsPhonePermission(data.get("isPhonePermission") == null ? "0" : data.get("isPhonePermission"));
            bean.setGuangAppkey(data.get("guangAppkey") == null ? "0" : data.get("guangAppkey"));

            // All six baoDi entries fall back to "0" when their key is missing.
            bean.setBaoDiAppId(data.get("baoDiAppId") == null ? "0" : data.get("baoDiAppId"));
            bean.setBaoDiBannerId(data.get("baoDiBannerId") == null ? "0" : data.get("baoDiBannerId"));
            bean.setBaoDiRewordId(data.get("baoDiRewordId") == null ? "0" : data.get("baoDiRewordId"));
            bean.setBaoDiInterstitialVideoId(data.get("baoDiInterstitialVideoId") == null ? "0" : data.get("baoDiInterstitialVideoId"));
            bean.setBaoDiRewordName(data.get("baoDiRewordName") == null ? "0" : data.get("baoDiRewordName"));
            bean.setBaoDiInterstitialVideoName(data.get("baoDiInterstitialVideoName") == null ? "0" : data.get("baoDiInterstitialVideoName"));
        } else LogUtil.w("sys json is null");
        // Either a fully populated new bean or null when data was null; parse failures never reach
        // this line because the exception has already left the method.
        return bean;
    }
}
