/*
 * Holds the shared string keys and codes used across the SDK. They cover parameter names for
 * device and app information, preference, config and cache file names, keys for stored login data,
 * role-report fields and action types, event codes, verification-code types and request action
 * names. Most are final. The event codes and TT_APPID / TT_APPNAME are mutable static fields, so
 * any code can reassign them and every later reader sees the new value.
 */
package com.xy.sdk.mysdk.model;

/**
 * 静态常量
 */
public class SDKConstant
{
	/**
	 * What appears in the data is the string value, not the constant name. Renaming a constant is
	 * harmless, but editing a value changes the key that is written and looked up.
	 */
	public static final String SDK_VER									="sdk_ver";
	public static final String APP_VER									="app_ver";
	public static final String APP_VERNO								="app_verno";
	public static final String DEV_BRAND								="dev_brand";
	public static final String DEV_ID									="dev_id";
	public static final String DEV_MODEL								="dev_model";
	public static final String GAME_APPID								="appid";
	public static final String GAME_APPKEY								="appkey";
	public static final String HPI                                      ="hpi";
	public static final String WPI                                      ="wpi";
	public static final String NET                                    ="net";
	public static final String MAC                                    ="mac";
	public static final String PKG_NAME                                    ="pkg_name";
	public static final String WOS													="os";
	public static final String TM									="tm";
	public static final String OS_VER									="os_ver";
	public static final String AZ_ID										="az_id";
	public static final String XY_GAME_IMEI										="device_imei";
	public static final String XY_GAME_MAC										="device_mac";
	public static final String XY_GAME_SIGN										="sign";
	/**
	 * Names of the config, preference and image-cache files. Data saved under an old name would
	 * not be found once the name is changed.
	 */
	public static final String XY_VERSION_CONFIG								="XYgame_info";
	public static final String XY_PREFS               ="xygame_prefs";
	public static final String XY_GAME_CONFIG			="XYgame_config.xml";
	public static final String XY_SAVE_IMG              ="save_img";
	public static final String XY_GAME_DEV								="dev";
	public static final String APP_DEV					="app_dev";
	/**
	 * Keys for the logged-in user's token, user type, id and name.
	 */
	public static final String LOGIN_TOKEN								="login_token";
	public static final String LOGIN_UTYPE								="login_utype";
	public static final String LOGIN_USERID								="login_userid";
	public static final String LOGIN_USERNAME								="login_username";

	/**
	 * JSON file names for configuration and event data.
	 */
	public static final String MULTI_CONFIG_FILE = "XYgame_sys.json";
	public static final String MULTI_EVENT_FILE = "XYgame_event.json";

	public static final String XY_GAME_OIAD="oiad";
	public static final String XY_GAME_CDATA="login_cdata";


	public static final String IOS_IDFV="ios_idfv";
	public static final String IOS_IDFA="ios_idfa";
	public static final String OAID="az_oaid";
	public static final String AZ_ADVID="az_advid";
	public static final String AZ_IMEI="az_imei";
	public static final String LOGIN_UINFO="login_uinfo";

	//余额
	public static final String SUBMIT_BALANCE="balance";
	//用户自定义字段(扩展字段)
	public static final String SUBMIT_EXTRA="extra";
	//工会名称
	public static final String SUBMIT_PARTYNAME="partyName";
	//角色ID
	public static final String SUBMIT_ROLE_ID="roleId";
	//角色等级
	public static final String SUBMIT_ROLE_LEVEL="roleLevel";
	//角色名称
	public static final String SUBMIT_ROLE_NAME="roleName";
	//服务器ID
	public static final String SUBMIT_SERVER_ID="serverId";
	//服务器名称
	public static final String SUBMIT_SERVER_NAME="serverName";
	//角色创建时间
	public static final String SUBMIT_TIME_CREATE="timeCreate";
	//角色升级时间
	public static final String SUBMIT_TIME_LEVELUP="timeLevelUp";
	//VIP
	public static final String SUBMIT_VIP="vip";
	//动作类型
	public static final String SUBMIT_ACTION_CREATE="create";
	/**
	 * The upgrade action's value is "up_level", not "upgrade".
	 */
	public static final String SUBMIT_ACTION_ENTER="enter";
	public static final String SUBMIT_ACTION_UPDATE="update";
	public static final String SUBMIT_ACTION_UPGRADE="up_level";

    //行为记录
   	public static String EVENT_INIT_FAIL  ="1010";
   	/**
   	 * These codes are not final, unlike the keys around them, so any code can overwrite them and
   	 * later readers see the change.
   	 */
   	public static String EVENT_INIT_SUCCESS  ="1011";
	public static String EVENT_SHOW_USERREGVIEW  ="1021";
   	public static String EVENT_SHOW_PHONEREGVIEW  ="1031";
   	public static String EVENT_SHOW_LOGINVIEW  ="1041";
   	public static String EVENT_LOGIN_ENTER  ="1051";
   	public static String EVENT_ENTER_GAME  ="1071";
   	public static String EVENT_CLICK_FLOAT  ="1081";
   	public static String EVENT_PAY_ENTER  ="1091";
	public static String EVENT_ORDER_SUCCESS  ="1101";
	public static String EVENT_EXIT_ENTER  ="1131";
	public static String EVENT_LOGIN_FAIL  ="1060";
	public static String EVENT_LOGIN_SUCCESS  ="1061";
	public static String EVENT_PAY_FAIL  ="1120";
	public static String EVENT_PAY_SUCCESS  ="1121";

	public static final String USER_ACCOUNTNAME	="user_accountname";
	public static final String USER_PASSWORD	="user_accountpwd";

	/**
	 * An int code, unlike the string keys around it.
	 */
	public static final int LOGIN_FAIL	=100;

	/**
	 * File names for a saved device id and IMEI value.
	 */
	public static final String XY_DEVID_FILEPATH="xy.txt";
	public static final String XY_DEVIMEI_FILEPATH="xyIm.txt";

	/**
	 * They start at 0 and empty and are not final, so they can be assigned at runtime.
	 */
	public static int TT_APPID=0;
	public static String TT_APPNAME="";

	//绑定用户手机
	public static final String BIND_PHONE_VCODE="2";
	//找回密码
	public static final String  FIND_PWD_VCODE="3";

	/**
	 * Action name for SDK initialisation; the login and pay_order actions follow with their own
	 * comments.
	 */
	public static final String SDK_INIT="init";
	//用户登录验证
	public static final String SDK_LOGIN="login";
	//获取订单号
	public static final String SDK_PAY="pay_order";
}
