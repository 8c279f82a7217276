/*
 * Shows the phone registration form, with phone number, password, SMS code and an agreement
 * checkbox, plus links to the login view, the other register view and two web pages. createView
 * looks up the views, initViews attaches this fragment as their click listener, and onViewClick
 * dispatches by resource id. Tapping the code link starts an SmsCodeTimer for the typed number.
 * The submit button checks the form in a fixed order and posts it through
 * HttpUtils.postPhoneRegister with a RegisterCallback. onDestroyView resets the most recently
 * created timer.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.log.LogHelper;
import app.overlay.SmsCodeTimer;
import app.util.SdkUtils;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

public class PhoneRegisterFragment extends BaseFormFragment {
    public TextView tvRegister;
    public TextView tvlogin;
    public TextView tvSendYzm;
    public EditText etPhone;
    public EditText etPwd;
    public EditText etYzm;
    public CheckBox agreeCheckBox;
    public TextView tvYhXY, tvYsZc;
    public Button registerButton;
    public ImageView iv_hide_pwd;

    public boolean is_hide_pwd = true;

    /**
     * Static context passed to HttpUtils and RegisterCallback; it is read here but not assigned in
     * this class.
     */
    public static Context appContext;

    /**
     * Replaced on each code request; onDestroyView resets only the latest instance.
     */
    public SmsCodeTimer smsCodeTimer;


    @Override
    public void onViewClick(int id) {
        // While no listener is attached, clicks are logged and ignored.
        if (listener == null) {
            LogHelper.log("mCallback == null");
            return;
        }
        if (id == getIdResId("xy_phoneregister_tv_djyzm")) {
            //获取验证码
            String phone = etPhone.getText().toString().trim();
            // An empty phone number shows a toast and starts no timer.
            if (TextUtils.isEmpty(phone)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            // Each tap builds a new timer from the application context, the code link view, the
            // phone number and the constant 1; the previous reference is overwritten.
            smsCodeTimer = new SmsCodeTimer(getActivity().getApplicationContext(), tvSendYzm, phone, 1);
        } else if (id == getIdResId("xy_phoneregister_tv_register")) {//注册
            listener.showRegisterView();
        } else if (id == getIdResId("xy_phoneregister_tv_login")) {//登录
            listener.showLoginView();
        } else if (id == getIdResId("xy_phoneregister_btn_reset")) {//注册
            if (SdkUtils.isFastClick()) {
                return;
            }
            // Checks run in the order agreement, phone, password, code, and the first failure
            // stops with its toast, so an unchecked box is reported even when every field is
            // empty.
            if (agreeCheckBox.isChecked() == false) {
                listener.showToast(getString(getStringResId("xy_dialog_yhxy")));
                return;
            }
            String user = etPhone.getText().toString().trim();
            if (TextUtils.isEmpty(user)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            String pwd = etPwd.getText().toString().trim();
            // Length is measured after trimming: " abc123 " passes with 6 characters, while
            // "12345" fails with 5.
            if (TextUtils.isEmpty(pwd) || pwd.length() < 6) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_mmcdbns")));
                return;
            }
            String verificationCode = etYzm.getText().toString().trim();
            if (TextUtils.isEmpty(verificationCode)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_yzmbnwk")));
                return;
            }
            // The body adds is_login "0" and source "SJ"; originalData matches the login flow,
            // with is_aut_login false, for the callback. A JSONException only prints its trace,
            // and the request is still sent.
            JSONObject postJson = new JSONObject();
            JSONObject originalData = new JSONObject();
            try {

                postJson.put("user_name", user);
                postJson.put("user_password", pwd);
                postJson.put("verify_code", verificationCode);
                postJson.put("is_login", "0");
                postJson.put("source", "SJ");

                originalData.put("user_name", user);
                originalData.put("user_password", pwd);
                originalData.put("is_aut_login", false);

            } catch (JSONException e) {
                e.printStackTrace();
            }
            // RegisterCallback delegates everything to LoginCallback, so a successful registration
            // is handled through the same path as a login.
            HttpUtils.postPhoneRegister(appContext, postJson, new RegisterCallback(appContext, PhoneRegisterFragment.this, originalData));
        } else if (id == getIdResId("xy_phoneregister_tv_yhxy")) {//用户协议
            Log.i("kora", "打开用户协议界面");
            String title = getString(getStringResId("xy_register_tv_yhxy"));
            // If the configured string resource is empty, ApiUrl.XY_USER_AGREEMENT is used
            // instead; the privacy link below falls back to ApiUrl.XY_USER_SERVICE the same way.
            String url = getString(getStringResId("xy_register_yhxy"));
            if (url.equals("")) {
                url = ApiUrl.XY_USER_AGREEMENT;
            }
            listener.showWebFragment(title, url, true, false);
        } else if (id == getIdResId("xy_phoneregister_tv_yszc")) {//隐私政策
            Log.i("kora", "打开隐私政策界面");
            String title = getString(getStringResId("xy_register_tv_yszc"));
            String url = getString(getStringResId("xy_register_yszc"));
            if (url.equals("")) {
                url = ApiUrl.XY_USER_SERVICE;
            }
            listener.showWebFragment(title, url, true, false);
        } else if (id == getIdResId("xy_phoneregister_pwd_ishide")) {
            if (is_hide_pwd) {
                showPassword(iv_hide_pwd, etPwd);
                is_hide_pwd = false;
            } else {
                hidePassword(iv_hide_pwd, etPwd);
                is_hide_pwd = true;
            }

            // Moves the caret to the end after the toggle, for example index 6 for a 6-character
            // password.
            int index = etPwd.getText().toString().length();

            etPwd.setSelection(index);

        } else if (id == getIdResId("xy_phoneregister_checkbox")) {
            Log.i("kora", "是否同意checkbox");
            if (agreeCheckBox.isChecked() == true) {
                agreeCheckBox.setSelected(false);
            } else {
                agreeCheckBox.setSelected(true);
            }
        }
    }


    @Override
    public View createView() {
        View contentView = View.inflate(getActivity(), getLayoutResId("xy_fragment_phoneregister"), null);
        LinearLayout layout = contentView.findViewById(getIdResId("phoneregister_layout"));
        tvRegister = contentView.findViewById(getIdResId("xy_phoneregister_tv_register"));
        tvlogin = contentView.findViewById(getIdResId("xy_phoneregister_tv_login"));
        tvSendYzm = contentView.findViewById(getIdResId("xy_phoneregister_tv_djyzm"));
        etPhone = contentView.findViewById(getIdResId("xy_phoneregister_et_phone"));
        etPwd = contentView.findViewById(getIdResId("xy_phoneregister_et_pwd"));
        iv_hide_pwd = contentView.findViewById(getIdResId("xy_phoneregister_pwd_ishide"));
        etYzm = contentView.findViewById(getIdResId("xy_phoneregister_et_yzm"));
        agreeCheckBox = contentView.findViewById(getIdResId("xy_phoneregister_checkbox"));
        tvYhXY = contentView.findViewById(getIdResId("xy_phoneregister_tv_yhxy"));
        tvYsZc = contentView.findViewById(getIdResId("xy_phoneregister_tv_yszc"));
        registerButton = contentView.findViewById(getIdResId("xy_phoneregister_btn_reset"));
        return contentView;
    }

    @Override
    public void initViews() {
        // Listeners are attached here rather than in createView, so this relies on createView
        // having already filled every field it uses.
        tvSendYzm.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvlogin.setOnClickListener(this);
        registerButton.setOnClickListener(this);
        tvYhXY.setOnClickListener(this);
        tvYsZc.setOnClickListener(this);
        iv_hide_pwd.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null until the first code request is made.
        if (smsCodeTimer != null) {
            smsCodeTimer.reset();
        }

    }

    /**
     * Registration callback built on LoginCallback with the fragment's listener; both overrides
     * hand the result unchanged to the parent.
     */
    public static class RegisterCallback extends LoginCallback {

        public RegisterCallback(Context context, PhoneRegisterFragment fragment, JSONObject originalData) {
            super(context, fragment.listener, originalData);
            new WeakReference<>(fragment);
        }

        @Override
        public void onFail(int code, String msg) {
            super.onFail(code, msg);
        }

        @Override
        public void onSuccess(ResponseData responseData) {
            super.onSuccess(responseData);
        }


    }

}
