/*
 * Shows the bind-phone form inside the titled base screen and submits the number with its SMS
 * code. createContentView inflates the form and keeps its fields. setupViews wires the send-code
 * and bind buttons into the shared onClick and picks the bound or unbound state from the stored
 * account info. onOtherClick checks the inputs, then either starts a code countdown or posts the
 * binding request, and the nested callback hides loading and closes or toasts when the reply
 * arrives. The countdown is reset whenever a state is redrawn and when the view is destroyed.
 */
package app.account.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.zalbetix.sdk.api.network.HttpUtils;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;

import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

import app.overlay.SmsCodeTimer;
import app.util.SdkUtils;

public class BindPhoneFragment extends BaseTitleFragment {
   public static Context context;
   public EditText phoneInput;
   public EditText codeInput;
   public TextView sendCodeButton;
   public TextView tipView;
   public Button bindButton;
   public SmsCodeTimer countdown;

   /**
    * Holds the fragment only weakly, so a pending request does not keep a destroyed screen alive;
    * each handler does nothing once the fragment has been collected.
    */
   public static class BindPhoneCallback implements OpenCallBack {
      public WeakReference<BindPhoneFragment> fragmentRef;

      public BindPhoneCallback(BindPhoneFragment fragment, boolean showLoading) {
         this.fragmentRef = new WeakReference<>(fragment);
      }

      @Override
      public void onFail(int code, String message) {
         if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            BindPhoneFragment fragment = this.fragmentRef.get();
            fragment.listener.hideLoadingView();
            fragment.listener.showToast(message);
         }

      }

      @Override
      public void onSuccess(ResponseData responseData) {
         // Code 200 closes the screen and shows the server message; any other code only toasts the
         // message and leaves the form open.
         if (responseData.getCode() == 200) {
            if (this.fragmentRef == null || this.fragmentRef.get() == null) {
               return;
            }

            BindPhoneFragment fragment = this.fragmentRef.get();
            fragment.listener.hideLoadingView();
            fragment.listener.closeFragment(fragment);
            fragment.listener.showToast(responseData.getMsg());
         } else if (this.fragmentRef != null && this.fragmentRef.get() != null) {
            BindPhoneFragment fragment = this.fragmentRef.get();
            fragment.listener.showToast(responseData.getMsg());
            fragment.listener.hideLoadingView();
         }

      }
   }

   @Override
   public void onOtherClick(int viewId) {
      String phoneNum;
      if (viewId == getIdResId("xy_bind_txt_yzm")) {
         phoneNum = phoneInput.getText().toString().trim();
         if (TextUtils.isEmpty(phoneNum)) {
            listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));

         } else {
            // In the bound state the field is disabled, and the timer receives an empty string
            // instead of the number shown.
            if (!phoneInput.isEnabled()) {
               phoneNum = "";
            }

            // Each tap builds a new timer and drops the reference to the previous one, so later
            // resets reach only the latest timer.
            countdown = new SmsCodeTimer(getActivity().getApplicationContext(), sendCodeButton, phoneNum, 2);
         }
      } else if (viewId == getIdResId("xy_bindphone_btn_bind")) {
         phoneNum = phoneInput.getText().toString().trim();
         if (TextUtils.isEmpty(phoneNum)) {
            listener.showToast(getString(getStringResId("xy_fragment_resetpwd_sjhbnwk")));
         } else {
            String codeNum = codeInput.getText().toString().trim();
            if (TextUtils.isEmpty(codeNum)) {
               listener.showToast(getString(getStringResId("xy_bindphone_hint_yzm")));
            } else {
               //  网络请求
               listener.showLoadingView();
               // The request uses the static context field, not this fragment's activity.
               HttpUtils.postAccountPhoneNumber(context, phoneNum, codeNum, new BindPhoneCallback(this, true));
            }
         }
      }
   }

   @Override
   public void onContentReady(FrameLayout frameLayout) {

   }

   @Override
   public View createContentView() {
      View view = View.inflate(getActivity(), getLayoutResId("xy_fragment_bindphone"), null);
      phoneInput = view.findViewById(getIdResId("xy_bindphone_et_phone"));
      codeInput = view.findViewById(getIdResId("xy_bindphone_et_yzm"));
      sendCodeButton = view.findViewById(getIdResId("xy_bind_txt_yzm"));
      bindButton = view.findViewById(getIdResId("xy_bindphone_btn_bind"));
      tipView = view.findViewById(getIdResId("xy_bind_tv_tishi"));

      return view;
   }

   @Override
   public void setupViews() {
      this.setTitleRes(getStringResId("xy_fragment_bindphone_title"));
      sendCodeButton.setOnClickListener(this);
      bindButton.setOnClickListener(this);
      // Arguments must be set before this runs, because getArguments() is dereferenced directly; a
      // tag of "2" also hides the close button.
      String tag = getArguments().getString("TAG_FRAGMENT");
      if (!TextUtils.isEmpty(tag)) {
         if (tag.equals("2")) {
            setCloseHidden(true);
         }
      }
      // Back is hidden in every case.
      setBackHidden(true);

      try {
         JSONObject accountData = SdkUtils.getAccountUserInfo();
         // A missing object, a JSON null or an empty string all count as unbound; the isNull check
         // comes first so that a JSON null is never read as text.
         if (accountData == null || accountData.isNull("mobile") || TextUtils.isEmpty(accountData.getString("mobile"))) {
            showUnboundState();
         } else {
            String phone = accountData.getString("mobile");
            showBoundPhone(phone);
         }
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }

   /**
    * Locks the number field, keeps its current text when phone is empty, and switches the bind
    * button and tip to their bound-state strings.
    */
   public final void showBoundPhone(String phone) {
      if (!TextUtils.isEmpty(phone)) {
         phoneInput.setText(phone);
      }
      phoneInput.setEnabled(false);
      codeInput.setText("");
      if (countdown != null) {
         countdown.reset();
      }

      sendCodeButton.setText(getStringResId("xy_fragment_bindphone_hqyzm"));
      sendCodeButton.setEnabled(true);
      bindButton.setText(getStringResId("xy_fragment_bindphone_ghsjh"));

      tipView.setVisibility(View.VISIBLE);
      tipView.setText(getStringResId("xy_fragment_bindphone_tishi"));
   }

   /**
    * Clears and unlocks the number field so that a new number can be typed, and uses the
    * unbound-state button label and tip.
    */
   public final void showUnboundState() {
      phoneInput.setText("");
      phoneInput.setEnabled(true);
      codeInput.setText("");
      if (countdown != null) {
         countdown.reset();
      }

      sendCodeButton.setText(getStringResId("xy_fragment_bindphone_hqyzm"));
      sendCodeButton.setEnabled(true);
      bindButton.setText(getStringResId("xy_fragment_bindphone_title"));

      tipView.setVisibility(View.VISIBLE);
      tipView.setText(getStringResId("xy_fragment_bindphone_tishi1"));
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      if (countdown != null) {
         countdown.reset();
      }
   }
}
