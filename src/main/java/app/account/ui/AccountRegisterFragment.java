/*
 * Builds the account registration form and turns its clicks into actions: createView inflates the
 * layout and binds each widget by resource name, initViews attaches this fragment as their click
 * listener, and onViewClick dispatches on the clicked id. For the register button it checks the
 * agreement box and the input, then posts a register request whose RegisterCallback also carries a
 * parameter object for logging in with the same credentials. initViews relies on the fields
 * createView assigns. On a 200 response the callback saves a PNG of the visible form, named after
 * the account, before passing the response on to LoginCallback.
 */
package app.account.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.log.LogHelper;
import app.util.SdkUtils;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.http.api.ResponseData;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册页面
 */
public class AccountRegisterFragment extends BaseFormFragment {

    public TextView phoneTv;
    public TextView loginTv;
    public EditText accountEt;
    public EditText passwordEt;
    public ImageView pwdToggleIv;
    /**
     * Tracks the eye-icon toggle; it starts true and each tap on pwdToggleIv flips it.
     */
    public boolean passwordHidden = true;
    public Button loginButton;
    public CheckBox agreeCheckBox;
    public TextView agreementTv;
    public TextView privacyTv;
    /**
     * Static, so every instance shares it; both the register request and its callback receive this
     * context rather than the fragment.
     */
    public static Context appContext;
    public LinearLayout layout;

    @Override
    public void onViewClick(int clickId) {
        // With no listener the method returns before any id is compared, so even the password
        // toggle and checkbox branches below do nothing.
        if (listener == null) {
            LogHelper.log("mCallback == null");
            return;
        }

        if (clickId == getIdResId("xy_register_tv_phone")) {
            listener.showPhoneRegisterView();
            return;
        }

        if (clickId == getIdResId("xy_register_tv_login")) {
            listener.showLoginView();
            return;
        }
        //点击的注册按钮
        if (clickId == getIdResId("xy_register_btn_login")) {

            // Taps that SdkUtils.isFastClick reports are dropped before any validation or request.
            if (SdkUtils.isFastClick()) {
                return;
            }
            //检查是否勾选服务条款复选框
            if (!agreeCheckBox.isChecked()) {
                listener.showToast(getString(getStringResId("xy_dialog_yhxy")));
                return;
            }

            //检查输入是否有误
            String username = accountEt.getText().toString().trim();
            String password = passwordEt.getText().toString().trim();

            // The hints are used only when both fields are blank. A hint counts only if it differs
            // from the listed string resources. For example, with hints "x123456" and "Xy7890" and
            // nothing typed, the credentials become "x123456" and "Xy7890". If only one field is
            // blank, the typed values are validated as they are.
            if (TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
                String usernameHint = accountEt.getHint().toString().trim();
                if (!usernameHint.equals(getString(getStringResId("xy_fragment_register_account_qsrzh"))) && !usernameHint.equals(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")))) {
                    username = usernameHint;
                    String passwordHint = passwordEt.getHint().toString().trim();
                    if (!passwordHint.equals(getString(getStringResId("xy_login_et_pwd"))))
                        password = passwordHint;
                }
            }
            if (TextUtils.isEmpty(username)) {
                listener.showToast(getString(getStringResId("xy_fragment_register_account_qsrzh")));
                return;
            }
            // matches() must cover the whole string, so this requires at least one ASCII letter
            // anywhere: "123456" is rejected and "a1" passes.
            if(Pattern.compile(".*[a-zA-Z]+.*").matcher(username).matches() == false){
                listener.showToast(getString(getStringResId("xy_fragment_register_account_zhbxbhygzm")));
                return;
            }
            // The length counts the trimmed text, so "Xy12" or "  12345 " is rejected.
            if (TextUtils.isEmpty(password) || password.length() < 6) {
                listener.showToast(getString(getStringResId("xy_fragment_resetpwd_mmcdbns")));
                return;
            }

            // Two objects are built: postParam goes to the register request, with is_login "0" and
            // source "KD". loginPostParam goes to the callback for the follow-up login. A
            // JSONException is only printed, and the request is still sent.
            JSONObject postParam = new JSONObject();
            JSONObject loginPostParam = new JSONObject();
            try {
                postParam.put("user_name", username);
                postParam.put("user_password", password);
                postParam.put("is_login", "0");
                postParam.put("source", "KD");

                loginPostParam.put("user_name", username);
                loginPostParam.put("user_password", password);
                loginPostParam.put("is_aut_login", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The callback holds the fragment only weakly, so the pending request does not keep a
            // closed fragment reachable.
            HttpUtils.postRegister(appContext, postParam, new RegisterCallback(appContext, this, loginPostParam));
            return;
        }

        // The URL defaults to the ApiUrl constant; a non-empty string resource with this name
        // replaces it.
        if (clickId == getIdResId("xy_register_tv_yhxy")) {//用户协议
            String url = ApiUrl.XY_USER_AGREEMENT;
            String value = getString(getStringResId("xy_register_yhxy"));
            if (!value.equals("")) {
                url = value;
            }

            android.util.Log.i("devlog", "打开用户协议界面");
            listener.showWebFragment(getString(getStringResId("xy_register_tv_yhxy")), url, true, false);
            return;
        }

        if (clickId == getIdResId("xy_register_tv_yszc")) {//隐私政策
            //打开Web窗口

            String url = ApiUrl.XY_USER_SERVICE;
            // Same override rule as the agreement link: a non-empty resource wins over
            // ApiUrl.XY_USER_SERVICE.
            String value = getString(getStringResId("xy_register_yszc"));
            if (!value.equals("")) {
                url = value;
            }

            android.util.Log.i("devlog", "打开隐私政策界面");
            listener.showWebFragment(getString(getStringResId("xy_register_tv_yszc")), url, true, false);
            return;
        }
        if (clickId == getIdResId("xy_register_pwd_ishide")) {
            if (passwordHidden) {
                showPassword(pwdToggleIv, passwordEt);
                passwordHidden = false;
            } else {
                hidePassword(pwdToggleIv, passwordEt);
                passwordHidden = true;
            }
            // The cursor is placed after the last character of the current text once the
            // visibility has changed.
            int length = passwordEt.getText().toString().length();
            passwordEt.setSelection(length);
            return;
        }

        if (clickId == getIdResId("xy_register_checkbox")) {
            //checkbox点击 选中 或 去除选中
            android.util.Log.i("devlog", "是否同意checkbox");
            // A CheckBox toggles its checked state before its click listener runs, so selected
            // ends up equal to the new checked value that the register branch reads.
            if (agreeCheckBox.isChecked()) {
                agreeCheckBox.setSelected(false);
            } else {
                agreeCheckBox.setSelected(true);
            }
            return;
        }
    }

    @Override
    public void initViews() {
        phoneTv.setOnClickListener(this);
        loginTv.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        agreementTv.setOnClickListener(this);
        privacyTv.setOnClickListener(this);
        pwdToggleIv.setOnClickListener(this);
        agreeCheckBox.setOnClickListener(this);
        // Makes the container able to take focus in touch mode as well as by key navigation.
        layout.setFocusable(true);
        layout.setFocusableInTouchMode(true);


        // The two parts range over 0..9999 and 0..1999999999, so the sum is at most 2000009998,
        // below Integer.MAX_VALUE, and never overflows.
        int random = (int) (Math.random() * 10000) + (int) (Math.random() * 2000000000);
        // The sum ranges from 0 to 109998, which gives password hints from "Xy0" to "Xy109998".
        int random2 = (int) (Math.random() * 10000) + (int) (Math.random() * 100000);
        accountEt.setHint("x" + random);
        passwordEt.setHint("Xy" + random2);
    }

    @Override
    public View createView() {
        // Layout and ids are resolved by name at runtime, and the same names are compared in
        // onViewClick.
        View view = View.inflate(getActivity(), getLayoutResId("xy_fragment_register"), null);
        layout = (LinearLayout) view.findViewById(getIdResId("xy_register_layout"));
        phoneTv = (TextView) view.findViewById(getIdResId("xy_register_tv_phone"));
        loginTv = (TextView) view.findViewById(getIdResId("xy_register_tv_login"));
        accountEt = (EditText) view.findViewById(getIdResId("xy_register_et_user"));
        passwordEt = (EditText) view.findViewById(getIdResId("xy_register_et_pwd"));
        pwdToggleIv = (ImageView) view.findViewById(getIdResId("xy_register_pwd_ishide"));
        agreeCheckBox = (CheckBox) view.findViewById(getIdResId("xy_register_checkbox"));
        agreementTv = (TextView) view.findViewById(getIdResId("xy_register_tv_yhxy"));
        privacyTv = (TextView) view.findViewById(getIdResId("xy_register_tv_yszc"));
        loginButton = (Button) view.findViewById(getIdResId("xy_register_btn_login"));
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * A static nested class, so it holds no implicit reference to the fragment; the fragment is
     * reached only through registerRef.
     */
    public static class RegisterCallback extends LoginCallback {

        public WeakReference<AccountRegisterFragment> registerRef;

        public RegisterCallback(Context context, AccountRegisterFragment registerFragment, JSONObject postParam) {
            // The fragment's listener is captured at construction; later changes to
            // fragment.listener do not reach LoginCallback.
            super(context, registerFragment.listener, postParam);
            this.registerRef = new WeakReference<>(registerFragment);
        }

        @Override
        public void onSuccess(ResponseData responseData) {
            // This is false once onFail has cleared the reference or the fragment has been
            // collected. In that case, and for any code other than 200, no image is saved and only
            // super.onSuccess runs.
            boolean fragmentAlive = !(registerRef == null || registerRef.get() == null);
            if (fragmentAlive && responseData.getCode() == 200) {
                AccountRegisterFragment fragment = registerRef.get();
                // loginParams is inherited from LoginCallback. Its user_name becomes the file
                // name, so account "x123456" gives "x123456.png".
                final String accountName = loginParams.optString("user_name");


                Activity activity = fragment.getActivity();
                // Every early exit here still calls super.onSuccess, so the login step runs once
                // on each path.
                if (activity == null) {
                    super.onSuccess(responseData);
                    return;
                }
                // The container found by this resource name in the activity is captured first; the
                // fragment's own contentView is used only when it is absent.
                View windowLoginContentView = activity.findViewById(SdkUtils.getIdResId(activity, "xy_xyyx_main_fl_login"));
                if (null == windowLoginContentView) {
                    windowLoginContentView = fragment.contentView;
                }
                if (windowLoginContentView == null) {
                    super.onSuccess(responseData);
                    return;
                }

                //截图
                Bitmap mBitmap = Bitmap.createBitmap(windowLoginContentView.getWidth(), windowLoginContentView.getHeight(), Bitmap.Config.ARGB_8888);
                // The saved image comes from the view's drawing cache. It is built here and
                // disabled again in the finally block.
                windowLoginContentView.setDrawingCacheEnabled(true);
                windowLoginContentView.buildDrawingCache();
                Bitmap bitmap = windowLoginContentView.getDrawingCache();

                Context applicationContext = activity.getApplicationContext();
                // getExternalFilesDir(null) is the app-specific external directory, and images go
                // into a fixed subfolder under it.
                File cacheDir = applicationContext.getExternalFilesDir(null);
                String filename = accountName + ".png";
                File folder = new File(cacheDir, "示例工作室");
                if (!folder.exists()) {
                    folder.mkdirs();
                }
                FileOutputStream fos = null;
                try {
                    File file = new File(folder, filename);
                    // FileOutputStream truncates an existing file, so registering the same account
                    // name again overwrites its image.
                    if (!file.exists()) {
                        file.createNewFile();
                    }
                    fos = new FileOutputStream(file);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                    fos.flush();
                    // The confirmation toast needs a listener, but the file is written either way.
                    if (fragment.listener != null) {
                        Toast.makeText(fragment.getContext(), "账号密码截图已保存", Toast.LENGTH_LONG).show();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    // Runs whether or not the write succeeded, so the view does not keep its
                    // drawing cache enabled.
                    windowLoginContentView.setDrawingCacheEnabled(false);
                }
            }
            super.onSuccess(responseData);
        }

        @Override
        public void onFail(int errorCode, String message) {
            super.onFail(errorCode,message);
            // Clearing the reference makes any later onSuccess on this instance skip the image
            // step.
            registerRef = null;
        }
    }
}
