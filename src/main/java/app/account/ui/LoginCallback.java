/*
 * Handles the login reply. A failure either reopens the login view for an auto-login or toasts the
 * message. A 200 reply is parsed and passed to the listener's loginSuccess; then a record of
 * token, bound mobile, user name, submitted password, source, time and uid is built. That record
 * is stored as the current account info, and also as a saved login under the uid when a password
 * was given. Any other code only toasts the server message.
 */
package app.account.ui;

import android.content.Context;

import com.xy.sdk.data.BaseCache;
import com.xy.sdk.http.api.ResponseData;
import com.xy.sdk.http.api.client.OpenCallBack;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginCallback implements OpenCallBack {
   public LoginListener listener;
   public JSONObject loginParams;

   public LoginCallback(Context context, LoginListener listener, int type, JSONObject loginParams) {
      this.listener = listener;
      this.loginParams = loginParams;
   }

   public LoginCallback(Context context, LoginListener listener, JSONObject loginParams) {
      this.listener = listener;
      this.loginParams = loginParams;
   }

   @Override
   public void onFail(int code, String message) {
      // With is_aut_login set in the request parameters, a failure falls back to the login form
      // without a toast.
      if (this.loginParams.optBoolean("is_aut_login")) {
         this.listener.showLoginView();
      } else {
         this.listener.showToast(message);
      }

   }

   @Override
   public void onSuccess(ResponseData responseData) {
      JSONObject responseJson;
      if (responseData.getCode() == 200) {
         responseJson = null;

         try {
            responseJson = new JSONObject(responseData.getData());
         } catch (JSONException e) {
            e.printStackTrace();
         }

         listener.loginSuccess(responseJson);
         // the token in the response is not logged
         LogUtil.w("LoginBaseCallback---->" + responseJson.optString("uinfo"));

         try {
            JSONObject jsonObject = new JSONObject();
            JSONObject userInfo = new JSONObject(responseJson.getString("uinfo"));
            jsonObject.put("access_token", responseJson.optString("access_token"));
            LogUtil.w("LoginBaseCallback bindinfo--->" + userInfo.getString("bind_info"));
            // A bind_info whose text is "[]" counts as no binding and stores an empty mobile; any
            // other value is read as an object holding the mobile field.
            if (userInfo.getString("bind_info") != null && !userInfo.getString("bind_info").equals("[]")) {
               jsonObject.put("mobile", userInfo.getJSONObject("bind_info").optString("mobile"));
            } else {
               jsonObject.put("mobile", "");
            }

            jsonObject.put("user_name", userInfo.optString("uname"));
            jsonObject.put("user_password", this.loginParams.optString("user_password"));
            jsonObject.put("source", "KD");
            // A fixed locale keeps the timestamp format independent of the device's locale
            // settings.
            jsonObject.put("time", (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CANADA)).format(new Date(System.currentTimeMillis())));
            jsonObject.put("uid", userInfo.optString("uid"));
            // password and token are left out of the log
            JSONObject loggedInfo = new JSONObject(jsonObject.toString());
            loggedInfo.remove("user_password");
            loggedInfo.remove("access_token");
            LogUtil.w("LoginBaseCallback---->" + loggedInfo.toString());

            // a sign-in without a password (the device's) is not a saved account
            if (!this.loginParams.optString("user_password").isEmpty()) {
               BaseCache.CACHE.addPRElogin(userInfo.optString("uid"), jsonObject.toString());
            }
            // Written on every successful login, replacing the previous current-account record.
            BaseCache.CACHE.put("account_userinfo", jsonObject.toString());
         } catch (JSONException e) {
            e.printStackTrace();
         }

      } else {
         this.listener.showToast(responseData.getMsg());
      }
   }

}
