/*
 * Presents the account login form, checks the typed name and password, and posts them through
 * HttpUtils.postLogin with a LoginCallback. createView inflates the layout and registers this
 * fragment as the click handler of the clickable views, and onViewClick dispatches by resource id.
 * initViews reads the cached logins, fills the form from the first one whose source is "KD", and
 * builds a dropdown of all cached accounts. Picking an entry either refills the form or hands the
 * entry straight to the listener as a finished login. onViewClick and onDismiss keep the
 * dropdown's arrow icon in step with whether the popup is open.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import app.overlay.adapter.LoginAccountAdapter;
import app.util.SdkUtils;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.data.BaseCache;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginFragment extends BaseFormFragment implements AdapterView.OnItemClickListener, PopupWindow.OnDismissListener {

    public EditText et_user;
    public EditText et_pwd;
    public TextView tv_wjpwd;
    public TextView tv_register;
    public Button btn_login;
    public ImageView iv_popwindow;
    public ImageView iv_hide_pwd;

    /**
     * Created only in initViews, and only when at least one cached login exists; the arrow view
     * that opens it is hidden otherwise.
     */
    public ListPopupWindow pop;
    /**
     * True while the password is masked; flipped on each tap of the eye icon.
     */
    public boolean is_hide_pwd = true;


    public LoginAccountAdapter adapter;
    /**
     * Static context passed to HttpUtils and LoginCallback; it is read here but not assigned in
     * this class.
     */
    public static Context appContext;

    @Override
    public View createView() {
        View contentView = View.inflate(getActivity(), getLayoutResId("xy_fragment_login"), null);
        et_user = contentView.findViewById(getIdResId("xy_login_et_user"));
        et_pwd = contentView.findViewById(getIdResId("xy_login_et_pwd"));
        tv_wjpwd = contentView.findViewById(getIdResId("xy_login_tv_wjpwd"));
        tv_register = contentView.findViewById(getIdResId("xy_login_tv_register"));
        btn_login = contentView.findViewById(getIdResId("xy_login_btn_login"));
        iv_popwindow = contentView.findViewById(getIdResId("xy_login_iv_popwindow"));
        iv_hide_pwd = contentView.findViewById(getIdResId("xy_login_pwd_ishide"));
        tv_wjpwd.setOnClickListener(this);
        tv_register.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        iv_popwindow.setOnClickListener(this);
        iv_hide_pwd.setOnClickListener(this);
        return contentView;
    }

    @Override
    public void onViewClick(int id) {
        // Every branch goes through the listener, so clicks are ignored until one is attached.
        if (listener == null) {
            return;
        }
        if (id == getIdResId("xy_login_tv_wjpwd")) {
            listener.showResetPwdView();
        } else if (id == getIdResId("xy_login_btn_login")) {
            // Returns early when SdkUtils.isFastClick reports a rapid repeat tap, so a double tap
            // does not send two login requests.
            if (SdkUtils.isFastClick()) {
                return;
            }
            // Both fields are trimmed, so a password made only of spaces counts as empty and shows
            // the toast.
            String usernameString = et_user.getText().toString().trim();
            String passwordString = et_pwd.getText().toString().trim();
            if (TextUtils.isEmpty(usernameString)) {
                listener.showToast(getString(getStringResId("xy_login_et_user")));
                return;
            }
            if (TextUtils.isEmpty(passwordString)) {
                listener.showToast(getString(getStringResId("xy_login_et_pwd")));
                return;
            }
            // postJson is the request body with is_login "1"; originalData goes to the callback
            // and carries is_aut_login false instead. If a put throws, the trace is printed and
            // the request still goes out with the keys added so far.
            JSONObject postJson = new JSONObject();
            JSONObject originalData = new JSONObject();
            try {
                postJson.put("user_name", usernameString);
                postJson.put("user_password", passwordString);
                postJson.put("is_login", "1");

                originalData.put("user_name", usernameString);
                originalData.put("user_password", passwordString);
                originalData.put("is_aut_login", false);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            HttpUtils.postLogin(appContext, postJson, new LoginCallback(appContext, listener, originalData));
        } else if (id == getIdResId("xy_login_tv_register")) {
            listener.showRegisterView();
        } else if (id == getIdResId("xy_login_iv_popwindow")) {

            // Tapping the arrow opens or closes the dropdown and swaps the arrow icon to match;
            // onDismiss also resets the icon when the popup closes some other way.
            if (pop.isShowing()) {
                pop.dismiss();
                iv_popwindow.setImageResource(getDrawableId("xy_ic_popwindow_bottom"));
            } else {
                pop.show();
                ListView listView = pop.getListView();

                if (listView != null) {
                    listView.setVerticalScrollBarEnabled(false);
                }

                iv_popwindow.setImageResource(getDrawableId("xy_ic_popwindow_top"));
            }
        } else if (id == getIdResId("xy_login_pwd_ishide")) {
            if (is_hide_pwd) {
                showPassword(iv_hide_pwd, et_pwd);
                is_hide_pwd = false;
            } else {
                hidePassword(iv_hide_pwd, et_pwd);
                is_hide_pwd = true;
            }

            // Moves the caret to the end after the toggle, for example to index 8 for an
            // 8-character password.
            int index = et_pwd.getText().toString().length();

            et_pwd.setSelection(index);
        }
    }


    @Override
    public void initViews() {
        // optString yields an empty string when source is absent, so entries without a source are
        // skipped by the check below.
        ArrayList<JSONObject> jsonObjectList = BaseCache.CACHE.getPREAllLogin();//获取所有登陆帐号
        if (jsonObjectList.size() > 0) {
            for (JSONObject jsonObject : jsonObjectList) {
                String source = jsonObject.optString("source");
                if (TextUtils.isEmpty(source) == false) {
                    // Only the first "KD" entry fills the form; the break runs even when getString
                    // throws for a missing key, which leaves the fields partly or wholly unfilled.
                    if (source.equals("KD")) {
                        try {
                            et_user.setText(jsonObject.getString("user_name"));
                            et_pwd.setText(jsonObject.getString("user_password"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        break;
                    }
                }
            }
            // With 11 or more cached logins the register link is hidden; with exactly 10 it stays
            // visible.
            if (jsonObjectList.size() > 10) {
                tv_register.setVisibility(View.GONE);
            }
            iv_popwindow.setVisibility(View.VISIBLE);
            adapter = new LoginAccountAdapter(jsonObjectList, getActivity());
            // Modal popup anchored under the username field, 2 dp below it, sized to wrap its
            // content, listing every cached entry through LoginAccountAdapter.
            pop = new ListPopupWindow(getActivity(), null, SdkUtils.getStyleResId(getActivity(), "xy_style_list_popstyle"));
            pop.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            pop.setAdapter(adapter);
            pop.setModal(true);
            pop.setAnchorView(et_user);
            pop.setVerticalOffset(SdkUtils.dp2px(getResources(), 2.0F));
            pop.setListSelector(getResources().getDrawable(getDrawableId("xy_de_list_item_pop")));
            pop.setBackgroundDrawable(getResources().getDrawable(getDrawableId("xy_bg_radius_white")));
            pop.setOnItemClickListener(this);
            pop.setOnDismissListener(this);
        } else {
            iv_popwindow.setVisibility(View.GONE);
        }
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Dismissing first also fires onDismiss, which restores the down arrow.
        pop.dismiss();
        // accountInfo is the element held in the adapter's own list, so the removals below change
        // the entry the adapter keeps.
        JSONObject accountInfo = adapter.accountList.get(position);
        String source = accountInfo.optString("source");
        // A "KD" entry only refills the form and waits for the login button; a missing password
        // clears the field rather than keeping the old text.
        if (SdkUtils.isEmptyOrNull(source) == false && source.equals("KD")) {
            String username = accountInfo.optString("user_name");
            et_user.setText(username);
            if (!TextUtils.isEmpty(accountInfo.optString("user_password"))) {
                et_pwd.setText(accountInfo.optString("user_password"));
            } else {
                et_pwd.setText("");
            }
        } else {
            //移除uid
            accountInfo.remove("uid");
            // Any other source skips the network: uid and time are stripped and the rest of the
            // entry is reported as a successful login.
            accountInfo.remove("time");
            listener.loginSuccess(accountInfo);

        }
    }


    @Override
    public void onDismiss() {
        // Runs on every close, whether from the arrow, an item pick or a tap outside the modal
        // popup.
        iv_popwindow.setImageResource(getDrawableId("xy_ic_popwindow_bottom"));
    }

}
