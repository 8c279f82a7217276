/*
 * onCreate sets this activity into static fields of the fragment classes and picks the first
 * screen from the tag. The fragments then report back through LoginListener, and every path that
 * ends with a result goes through answer. Result codes: 31 carries the login JSON, 32 an int code
 * of 0 or 203, 34 the exit code, 35 a boolean plus a message, and 30 a switch. Plain screens
 * replace one another in the container, while web pages are added on a back stack that
 * backFragment unwinds before it closes the activity.
 */
package com.zalbetix.sdk.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import app.account.ui.AccountRegisterFragment;
import app.account.ui.BaseFragment;
import app.account.ui.BindPhoneFragment;
import app.account.ui.LoginCallback;
import app.account.ui.LoginFragment;
import app.account.ui.LoginListener;
import app.account.ui.PhoneRegisterFragment;
import app.account.ui.RealNameFragment;
import app.account.ui.ResetPwdFragment;
import app.account.ui.UntitledWebFragment;
import app.account.ui.WebFragment;
import app.util.SdkUtils;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.mysdk.utils.LoadingProgressDialog;
import com.zalbetix.sdk.api.network.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's account screens, started by FloatManager.startSdkActivity with SHOW_TAG_FRAGMENT:
 * 31 login, 42 silent sign-in, 43 quick account, 34 exit, 35 real name, 39 account page. It
 * answers XYChannel.onActivityResult with setResult and hosts the fragments as their listener.
 */
public class XYYXActivity extends FragmentActivity implements LoginListener {
    public static final String SHOW_TAG_FRAGMENT = "SHOW_TAG_FRAGMENT";
    public static final String ACTIVITY_SEND_DATA = "ACTIVITY_SEND_DATA";
    public static final String ACTIVITY_SEND_CODE = "ACTIVITY_SEND_CODE";

    public LoadingProgressDialog loadingDialog;
    public int containerId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(SdkUtils.getLayoutResId(this, "xy_activity_xyyx"));
        containerId = SdkUtils.getIdResId(this, "xy_xyyx_main_fl_login");
        // These static fields are set before any branch below creates a fragment.
        LoginFragment.appContext = this;
        PhoneRegisterFragment.appContext = this;
        AccountRegisterFragment.appContext = this;
        ResetPwdFragment.appContext = this;
        RealNameFragment.appContext = this;
        BindPhoneFragment.context = this;
        UntitledWebFragment.activity = this;

        // A missing extra means 31, the login screen; a tag outside the six handled values shows
        // nothing.
        int tag = getIntent().getIntExtra(SHOW_TAG_FRAGMENT, 31);
        // May be null; only tags 35 and 39 use it.
        String data = getIntent().getStringExtra(ACTIVITY_SEND_DATA);
        if (tag == 31) {
            if (!autoLogin()) {
                showLoginView();
            }
        } else if (tag == 42) {
            // The fallback is given an empty object, so it carries no is_aut_login and a failed
            // sign-in falls back to the login form.
            HttpUtils.postAlignLogin(this, new FormFallbackCallback(new JSONObject()));
        } else if (tag == 43) {
            if (!autoLogin()) {
                quickAccount();
            }
        } else if (tag == 34) {
            showExitDialog();
        } else if (tag == 35) {
            showRealNameFragment(data, true);
        } else if (tag == 39) {
            Bundle args = new Bundle();
            args.putString("TAG_FRAGMENT", data);
            showFragment(new BindPhoneFragment(), args, false);
        }
    }

    /**
     * Logs in with the saved default account (if that fails, the login form shows); returns false
     * without one.
     */
    public boolean autoLogin() {
        JSONObject account = BaseCache.CACHE.getPREloginDef();
        // optString gives "" for absent keys, so an account missing either its name or its
        // password is treated as no account.
        if (account == null || account.optString("user_name").isEmpty() || account.optString("user_password").isEmpty()) {
            return false;
        }
        JSONObject postJson = new JSONObject();
        JSONObject originalData = new JSONObject();
        try {
            postJson.put("user_name", account.optString("user_name"));
            postJson.put("user_password", account.optString("user_password"));
            // is_login goes to the server; is_aut_login below stays local and marks this as an
            // automatic attempt.
            postJson.put("is_login", "1");
            originalData.put("user_name", account.optString("user_name"));
            originalData.put("user_password", account.optString("user_password"));
            // true stops FormFallbackCallback.onFail from showing the form a second time.
            originalData.put("is_aut_login", true);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Returns true as soon as the request is queued; the reply arrives later on the main
        // thread.
        HttpUtils.postLogin(this, postJson, new FormFallbackCallback(originalData));
        return true;
    }

    /**
     * Registers a generated account (a name with a letter, a password of 8 or more) and logs in,
     * when no saved account can; if that fails, the login form shows.
     */
    public void quickAccount() {
        JSONObject postJson = new JSONObject();
        JSONObject originalData = new JSONObject();
        // Two random ints are added, for example 1234 + 567890123, giving "x567891357". The sum
        // stays below about 2.0 billion, so it cannot overflow an int.
        String name = "x" + ((int) (Math.random() * 10000) + (int) (Math.random() * 2000000000));
        // The random part runs from 100000 to 999999; for example 345678 gives "Xy345678", so the
        // password is always 8 characters.
        String password = "Xy" + ((int) (Math.random() * 900000) + 100000);
        try {
            postJson.put("user_name", name);
            postJson.put("user_password", password);
            originalData.put("user_name", name);
            originalData.put("user_password", password);
            // false makes a failed request fall back to the login form.
            originalData.put("is_aut_login", false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtils.postQuickAccount(this, postJson, new FormFallbackCallback(originalData));
    }

    /**
     * A login the player did not type in (auto-login, quick account, the device's silent sign-in):
     * if the server refuses it or cannot be reached, the login form shows (LoginCallback already
     * shows it for a failed auto-login).
     */
    public class FormFallbackCallback extends LoginCallback {
        public FormFallbackCallback(JSONObject originalData) {
            super(XYYXActivity.this, XYYXActivity.this, originalData);
        }

        @Override
        public void onSuccess(ResponseData responseData) {
            // Any reply code other than 200 counts as refused and shows the form, and
            // LoginCallback still handles every reply, 200 or not.
            if (responseData.getCode() != 200) {
                showLoginView();
            }
            super.onSuccess(responseData);
        }

        @Override
        public void onFail(int code, String msg) {
            super.onFail(code, msg);
            // optBoolean gives false when the key is absent, so only data marked true skips the
            // form here.
            if (!loginParams.optBoolean("is_aut_login")) {
                showLoginView();
            }
        }
    }

    public void showExitDialog() {
        // Not cancelable, so only the two buttons close it. 确定 answers 34 with 0, while 取消
        // finishes without setResult, so the caller receives RESULT_CANCELED.
        new AlertDialog.Builder(this)
                .setMessage("确定要退出游戏吗？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        exitGame(0);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        finish();
                    }
                })
                .show();
    }

    public void showFragment(BaseFragment fragment, Bundle args, boolean addToBackStack) {
        // The listener is set before the transaction, so the fragment can report back as soon as
        // it is attached.
        fragment.listener = this;
        fragment.setArguments(args);
        // Stacked fragments are added over the current one, which stays beneath; the others
        // replace the container's contents and add no back-stack entry.
        if (addToBackStack) {
            getSupportFragmentManager().beginTransaction().add(containerId, fragment).addToBackStack(null).commit();
        } else {
            getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commit();
        }
    }

    public void answer(int resultCode, Intent data) {
        // The result must be set before finish so that it reaches the caller's onActivityResult.
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void showLoginView() {
        showFragment(new LoginFragment(), new Bundle(), false);
    }

    @Override
    public void showRegisterView() {
        showFragment(new AccountRegisterFragment(), new Bundle(), false);
    }

    @Override
    public void showPhoneRegisterView() {
        showFragment(new PhoneRegisterFragment(), new Bundle(), false);
    }

    @Override
    public void showResetPwdView() {
        showFragment(new ResetPwdFragment(), new Bundle(), false);
    }

    @Override
    public void closeFragment(Fragment fragment) {
        // Closes the whole activity whichever fragment asks, and sets no result.
        finish();
    }

    @Override
    public void backFragment(Fragment fragment) {
        // Only fragments added with the back stack, which here are the web pages, are popped; from
        // a plain screen, back closes the activity.
        if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getSupportFragmentManager().popBackStack();
        } else {
            finish();
        }
    }

    @Override
    public void exitGame(int code) {
        // The exit code travels as an int under ACTIVITY_SEND_DATA.
        answer(34, new Intent().putExtra(ACTIVITY_SEND_DATA, code));
    }

    @Override
    public void loginSuccess(JSONObject object) {
        // The login JSON is sent as a string and has to be parsed again by the receiver.
        answer(31, new Intent().putExtra(ACTIVITY_SEND_DATA, object.toString()));
    }

    @Override
    public void showRealNameFragment(String data, boolean canClose) {
        Bundle args = new Bundle();
        args.putString("REAL_NAME_STATUS", data);
        // The flag is inverted: a page that cannot be closed is marked as shown from login.
        args.putBoolean("REAL_NAME_IS_LOGINFRAGMENT", !canClose);
        showFragment(new RealNameFragment(), args, false);
    }

    @Override
    public void onSuccess() {
        // Results 32 carry an int under ACTIVITY_SEND_CODE: 0 here and 203 in onFail.
        answer(32, new Intent().putExtra(ACTIVITY_SEND_CODE, 0));
    }

    @Override
    public void onFail(String msg) {
        answer(32, new Intent().putExtra(ACTIVITY_SEND_CODE, 203).putExtra(ACTIVITY_SEND_DATA, msg));
    }

    @Override
    public void realNameNotify(boolean isAdult, String msg) {
        // Here ACTIVITY_SEND_CODE holds a boolean, not an int, so it must be read with
        // getBooleanExtra.
        answer(35, new Intent().putExtra(ACTIVITY_SEND_CODE, isAdult).putExtra(ACTIVITY_SEND_DATA, msg));
    }

    @Override
    public void switchAccount() {
        // Like exit, the value 30 is also sent as an int under ACTIVITY_SEND_DATA.
        answer(30, new Intent().putExtra(ACTIVITY_SEND_DATA, 30));
    }

    @Override
    public void showLoadingView() {
        // Created on first use and reused, so repeated calls show the same dialog.
        if (loadingDialog == null) {
            loadingDialog = new LoadingProgressDialog(this);
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoadingView() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean openMyUrl(String url, boolean close) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (ActivityNotFoundException e) {
            showToast("请先安装对应的应用");
            return false;
        }
        // The activity closes only after a successful launch; if no app handles the URL, the toast
        // shows and it stays open.
        if (close) {
            finish();
        }
        return true;
    }

    @Override
    public void showKeFuFragment() {
        // The customer-service page has a title and a back button, so it is a WebFragment added on
        // the back stack.
        showWebFragment("客服中心", ApiUrl.XY_KEFU_CENTER, true, true);
    }

    @Override
    public void hideWebFragment() {
        // Pops the top web page, or closes the activity if none is stacked.
        backFragment(null);
    }

    @Override
    public void showWebFragment(String title, String url, boolean isBackWeb, boolean isShowTitle) {
        Bundle args = new Bundle();
        args.putString("WEB_TITLE", title);
        args.putString("WEB_LOAD_URL", url);
        // The flag is inverted: a page without in-web back is told to hide its back button.
        args.putBoolean("WEB_IS_HIDE_BACK", !isBackWeb);
        // Both kinds of web page go on the back stack, so backFragment returns to the screen
        // beneath them.
        showFragment(isShowTitle ? new WebFragment() : new UntitledWebFragment(), args, true);
    }
}
