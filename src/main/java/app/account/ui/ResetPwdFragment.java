/*
 * Runs the password-reset form: createView inflates and binds the widgets by resource name,
 * initViews registers this fragment as their click listener, and onViewClick dispatches on the
 * clicked id. The reset button validates phone, new password and code, then posts a
 * change-password request whose LoginCallback receives login parameters built from the same phone
 * and password. The send-code control starts an SmsCodeTimer bound to sendCodeTv. The last timer
 * is kept in smsTimer so onDestroyView can reset it.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import app.overlay.SmsCodeTimer;

import com.zalbetix.sdk.api.network.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 重置密码页面
 */
public class ResetPwdFragment extends BaseFormFragment {

    public TextView sendCodeTv;
    public TextView registerTv;
    public TextView loginTv;
    public EditText phoneEt;
    public EditText codeEt;
    public EditText newPwdEt;
    public ImageView pwdToggleIv;
    public boolean passwordHidden = true;
    public Button resetButton;
    /**
     * Static and shared by every instance; it is the context passed to the change-password request
     * and its callback.
     */
    public static Context appContext;
    /**
     * Holds only the most recent timer; each send-code tap replaces it.
     */
    public SmsCodeTimer smsTimer;

    @Override
    public void onViewClick(int clickId) {
        // Without a listener, no click is handled, including the local password toggle.
        if (listener == null)
            return;

        // Checks run in order and stop at the first failure. For example, a phone plus the
        // password "abc12" shows only the length message, and the empty code is not reported.
        if (clickId == getIdResId("xy_resetpwd_btn_reset")) {//重置密码按钮
            String phone = phoneEt.getText().toString().trim();
            String password = newPwdEt.getText().toString().trim();
            String verifyCode = codeEt.getText().toString().trim();
            if (TextUtils.isEmpty(phone)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            if (TextUtils.isEmpty(password)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_xmmbnwk")));
                return;
            }
            if (password.length() < 6) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_mmcdbns")));
                return;
            }
            if (TextUtils.isEmpty(verifyCode)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_yzmbnwk")));
                return;
            }
            // The reset request sends the password under new_user_password, while the login object
            // uses user_password with the phone as user_name.
            JSONObject postParam = new JSONObject();
            JSONObject loginPostParam = new JSONObject();
            try {
                postParam.put("user_name", phone);
                postParam.put("new_user_password", password);
                postParam.put("verify_code", verifyCode);
                postParam.put("source", "KD");

                loginPostParam.put("user_name", phone);
                loginPostParam.put("user_password", password);
                loginPostParam.put("is_aut_login", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The listener is captured now by LoginCallback, which also receives the login object
            // built above.
            HttpUtils.postChangePassword(appContext, postParam, new LoginCallback(appContext, listener, loginPostParam));
            return;
        }

        if (clickId == getIdResId("xy_resetpwd_tv_djyzm")) {//点击获取验证码按钮


            // Only a non-empty phone is required before the timer starts; the password and code
            // fields are not checked here.
            String phone = phoneEt.getText().toString().trim();

            if (TextUtils.isEmpty(phone)) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
                return;
            }
            //开启倒计时
            smsTimer = new SmsCodeTimer(getActivity().getApplicationContext(), sendCodeTv, phone, 3);
            return;
        }

        if (clickId == getIdResId("xy_resetpwd_tv_register")) {//注册
            listener.showRegisterView();
            return;
        }

        if (clickId == getIdResId("xy_resetpwd_tv_login")) {//登录
            listener.showLoginView();
            return;
        }
        if (clickId == getIdResId("xy_resetpwd_pwd_ishide")) {//切换密码可见不可见
            if (passwordHidden) {
                showPassword(pwdToggleIv, newPwdEt);
                passwordHidden = false;
            } else {
                hidePassword(pwdToggleIv, newPwdEt);
                passwordHidden = true;
            }
            // Moves the cursor to the end of the text after the visibility change.
            int length = newPwdEt.getText().toString().length();
            newPwdEt.setSelection(length);

            return;
        }

    }

    @Override
    public View createView() {
        // Uses the same resource names that onViewClick compares against.
        View view = View.inflate(getActivity(), getLayoutResId("xy_fragment_resetpwd"), null);
        sendCodeTv = (TextView) view.findViewById(getIdResId("xy_resetpwd_tv_djyzm"));
        registerTv = (TextView) view.findViewById(getIdResId("xy_resetpwd_tv_register"));
        loginTv = (TextView) view.findViewById(getIdResId("xy_resetpwd_tv_login"));
        phoneEt = (EditText) view.findViewById(getIdResId("xy_resetpwd_et_phone"));
        codeEt = (EditText) view.findViewById(getIdResId("xy_resetpwd_et_yzm"));
        newPwdEt = (EditText) view.findViewById(getIdResId("xy_resetpwd_et_pwd"));
        pwdToggleIv = (ImageView) view.findViewById(getIdResId("xy_resetpwd_pwd_ishide"));
        resetButton = (Button) view.findViewById(getIdResId("xy_resetpwd_btn_reset"));
        return view;
    }

    @Override
    public void initViews() {
        resetButton.setOnClickListener(this);
        sendCodeTv.setOnClickListener(this);
        registerTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        pwdToggleIv.setOnClickListener(this);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Resets the last timer created, if any, when the view is torn down.
        if (smsTimer != null) {
            smsTimer.reset();
        }
    }



}
