/*
 * Declares the operations a platform adapter offers the game: account flows (login, silent login,
 * account switch, exit), payment, real-name checks, ads, personal-center and web dialogs,
 * role-data reporting, and the Activity lifecycle callbacks the host forwards. Every method
 * returns void, so results come back through the listener passed to each call rather than through
 * return values.
 */
package app.platform;

import android.content.Context;
import android.content.Intent;

import com.xy.sdk.mysdk.api.callback.RealNameResultListener;
import com.xy.sdk.mysdk.api.callback.XYAdResultListener;
import com.xy.sdk.mysdk.api.callback.XYResultListener;
import com.xy.sdk.mysdk.model.pay.MPayInfo;

import java.util.HashMap;

public interface SdkPlatformApi {
    void onRestart();
    /**
     * 登录
     */
    void login(Context context, XYResultListener loginListener);

    /**
     * 登录
     * 静默登录
     * @param context
     * @param loginListener
     */
    void silentSignIn(Context context, XYResultListener loginListener);

    /**
     * 开始游戏
     */
    void startGame();
    /**
     * 支付
     *
     * @param payInfo
     */
    void pay(Context context, MPayInfo payInfo, XYResultListener listener);
    /**
     * 退出游戏
     * @param context
     * @param exitListener
     */
    void exit(Context context, XYResultListener exitListener);

    /**
     * 切换账号
     * @param context
     * @param loginListener
     */
    void changeAccount(Context context, XYResultListener loginListener);

    /**
     * 传入activity生命周期
     */
    void onStart();
    /**
     * The caller forwards the matching Activity callbacks here; the names and the onActivityResult
     * parameters mirror Activity's own methods.
     */
    void onPause();
    void onResume();
    void onStop();
    void onDestroy();
    void onNewIntent(Intent intent);
    void onActivityResult(int requestCode, int resultCode, Intent data);

    void setSwitchAccountListener(XYResultListener listener);
    void setBackToLoginListener(XYResultListener listener);
    void realName(Context context, RealNameResultListener listener);
    /**
     * banner关闭按钮
     */
    void onBannerClose();
    /**
     * 视频等广告
     */
    void Advertising(Context context, String tag, String type, String point, XYAdResultListener listener);
    void setContext(Context context);

    void showPersonalDialog(Context context);

    void showWebDialog(String url);

    void jumpLeisureSubject();

    /**
     * The role events carry their data as string-to-string maps, so the key names are a contract
     * between caller and implementation.
     */
    void createRoleInfo(HashMap<String, String> info);

    void enterGameInfo(HashMap<String, String> info);

    void upgradeRoleInfo(HashMap<String, String> info);

    void fixRoleNameInfo(HashMap<String, String> info);
}
