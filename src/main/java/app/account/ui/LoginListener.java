/*
 * Declares the callbacks that account screens call on their host. These cover switching between
 * login, register, reset, support, real-name and web screens, closing or going back from a
 * fragment, showing loading and toasts, and reporting login, real-name and general success or
 * failure.
 */
package app.account.ui;

import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public interface LoginListener {
    //展示登录界面
    void showLoginView();

    //展示注册界面
    void showRegisterView();

    //展示手机注册界面
    void showPhoneRegisterView();

    //展示重置密码界面
    void showResetPwdView();

    //关闭当前界面
    void closeFragment(Fragment fragment);

    //返回
    void backFragment(Fragment fragment);

    void exitGame(int delayTime);

    //登录成功回调
    void loginSuccess(JSONObject object);

    void showRealNameFragment(String data, boolean canClose);

    void onSuccess();

    void onFail(String message);

    void realNameNotify(boolean isAdult, String msg);

    void switchAccount();

    //展示加载界面
    void showLoadingView();

    //隐藏加载界面
    void hideLoadingView();

    //展示轻量提示
    void showToast(String msg);

    boolean openMyUrl(String url, boolean close);

    //打开客服
    void showKeFuFragment();

    //隐藏网页
    void hideWebFragment();

    void showWebFragment(String title, final String url, boolean isBackWeb, boolean isShowTitle);

}
