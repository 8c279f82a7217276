/*
 * Collects a real name and an ID number, submits them with HttpUtils.postRealNameAuth and reports
 * the outcome through listener.realNameNotify. setupViews reads a status and a login-flow flag
 * from the fragment arguments, and hides back and close when the flag is set. It also turns the
 * last four characters of a prompt into a colored link handled by FatigueInfoSpan. Closing or
 * skipping reports false, while a reply code other than 200 reopens this fragment with the same
 * status.
 */
package app.account.ui;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.overlay.FloatManager;
import app.util.SdkUtils;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.utils.LogUtil;

public class RealNameFragment extends BaseTitleFragment {
    public EditText et_name;//真实姓名
    public EditText et_rel_num;//真实的身份证
    public Button btn_tj;
    public Button btn_yksw;

    public TextView tv_kefu;
    public TextView tv_ts1;
    public static Context appContext;

    /**
     * Set from the REAL_NAME_STATUS argument in setupViews; the success handler compares it with
     * "1".
     */
    public String status = "";

    @Override
    public View createContentView() {
        View contentView = View.inflate(getActivity(), getLayoutResId("xy_fragment_realname"), null);
        et_name = contentView.findViewById(getIdResId("xy_realname_et_realname"));
        et_rel_num = contentView.findViewById(getIdResId("xy_realname_et_realnum"));
        btn_tj = contentView.findViewById(getIdResId("xy_realname_btn_tjrz"));
        btn_yksw = contentView.findViewById(getIdResId("xy_realname_btn_yksw"));
        tv_kefu = contentView.findViewById(getIdResId("xy_realname_tv_kefu"));
        tv_ts1 = contentView.findViewById(getIdResId("xy_realname_ts1"));
        return contentView;
    }


    @Override
    public void setupViews() {
        setTitleRes(getStringResId("xy_fragment_realname_title"));
        closeButton.setImageResource(getDrawableId("xy_ic_close_two"));
        status = getArguments().getString("REAL_NAME_STATUS");
        LogUtil.w("RealNameFragment--->" + status);
        // Defaults to false when the argument is absent; when true, neither back nor close is
        // shown, leaving the submit and skip buttons.
        boolean isLoginfragment = getArguments().getBoolean("REAL_NAME_IS_LOGINFRAGMENT", false);
        if (isLoginfragment) {
            setBackHidden(true);
            setCloseHidden(true);
        }
        btn_tj.setOnClickListener(this);
        btn_yksw.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);

        // Reads the prompt through the static appContext, so that field must be assigned before
        // setupViews runs.
        String ts = appContext.getString(getStringResId("xy_realname_tv_msg1"));
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
        spannableStringBuilder.append(ts);

        FatigueInfoSpan fatigueSpan = new FatigueInfoSpan(this);
        // Both spans cover the last four characters: for a 20-character prompt that is indices 16
        // to 20, with the end excluded.
        spannableStringBuilder.setSpan(fatigueSpan, ts.length() - 4, ts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_ts1.setText(spannableStringBuilder);

        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff7f50"));
        spannableStringBuilder.setSpan(colorSpan, ts.length() - 4, ts.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A ClickableSpan only receives taps when its TextView uses LinkMovementMethod.
        tv_ts1.setMovementMethod(LinkMovementMethod.getInstance());//解析spannableStringBuilder中的点击事件
        tv_ts1.setText(spannableStringBuilder);
    }

    @Override
    public void onContentReady(FrameLayout container) {

    }

    @Override
    public void onCloseClicked() {
        // Tells the listener the check was not completed before the base class closes the page.
        if (listener != null) {
            listener.realNameNotify(false, null);
        }
        super.onCloseClicked();
    }

    @Override
    public void onOtherClick(int id) {
        if (listener == null) {
            return;
        }
        if (id == getIdResId("xy_realname_btn_tjrz")) {
            if (SdkUtils.isFastClick()) {
                return;
            }

            // Only the ID number is trimmed; the name is sent as typed, so a name made only of
            // spaces passes the empty check.
            String realname = et_name.getText().toString();
            String realnum = et_rel_num.getText().toString().trim();
            if (TextUtils.isEmpty(realname)||TextUtils.isEmpty(realnum)){
                listener.showToast(getString(getStringResId("xy_dialog_sfxxnotnull")));
                return;
            }


            OpenCallBack callback = new OpenCallBack() {
                @Override
                public void onSuccess(ResponseData data) {

                    // Only code 200 counts as success: the listener gets the returned data, and
                    // status "1" also opens the account page with "1". Any other code reopens this
                    // fragment with the same status and shows the server message.
                    if (data.getCode() == 200) {
                        listener.realNameNotify(true, data.getData());
                        LogUtil.w(("status=" + status));
                        if (status.equals("1")) {
                            FloatManager.getInstance().openAccountPage("1");
                        }
                    } else {
                        listener.showRealNameFragment(status, true);
                        listener.showToast(data.getMsg());
                    }
                }

                @Override
                public void onFail(int code, String msg) {
                    // On failure the message is shown and false is reported, without reopening the
                    // form.
                    listener.showToast(msg);
                    listener.realNameNotify(false, null);
                }
            };
            HttpUtils.postRealNameAuth(appContext, realname, realnum, callback);
        } else if (id == getIdResId("xy_realname_btn_yksw")) {
            if (listener != null) {
                listener.realNameNotify(false, null);
            }
            // Calls the base close directly, so the onCloseClicked override above does not send a
            // second false notification.
            super.onCloseClicked();
        } else if (id == getIdResId("xy_realname_tv_kefu")) {

        }
    }


}
