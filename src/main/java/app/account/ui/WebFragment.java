/*
 * Hosts a PayWebView inside the title fragment's content frame. Title, URL and back/close
 * visibility come from the arguments Bundle, and pages load with a Referer header. The PayCallback
 * methods are forwarded to the listener when one is set. Back and close first show the
 * customer-service dialog described by pendingDialogJson when it is non-null. A page's
 * file-chooser request is kept in filePathCallback until onActivityResult with request code 100
 * answers it. onDestroyView detaches and destroys the web view.
 */
package app.account.ui;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import app.log.LogHelper;
import app.pay.webview.ConfirmDialog;
import app.pay.webview.DialogModel;
import app.pay.webview.PayWebView;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * 加载Web页面的Fragment
 */
public class WebFragment extends BaseTitleFragment implements PayCallback {

    public PayWebView webView;
    /**
     * Static, so title taps are counted across every instance; nothing in this class resets it.
     */
    public static int adminAttempts = 0;
    /**
     * Holds the pending file-chooser request between onShowFileChooser and onActivityResult; null
     * when none is waiting.
     */
    public ValueCallback<Uri[]> filePathCallback;

    /**
     * 存储暂时的联系客服的弹窗JSON
     */
    public JSONObject pendingDialogJson;

    @Override
    public void onContentReady(FrameLayout contentFrame) {
        ViewGroup.LayoutParams layoutParams = contentFrame.getLayoutParams();
        Resources resources = getResources();
        Context context = getActivity();
        int dimenId = 0;
        try {
            // The dimen is looked up by name at runtime, and the frame's existing LayoutParams
            // object gets its height.
            dimenId = context.getResources().getIdentifier("xy_win_html_height", "dimen", context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e("devlog", "获取color资源ID失败" + "xy_win_html_height");
        }
        layoutParams.height = resources.getDimensionPixelSize(dimenId);
    }

    @Override
    public void setupViews() {
        webView.setWebChromeClient(chromeClient);

        // Reads WEB_TITLE, WEB_IS_HIDE_BACK, WEB_IS_HIDE_CLOSE and WEB_LOAD_URL; both hide flags
        // default to false.
        Bundle bundle = getArguments();
        String webTitle = bundle.getString("WEB_TITLE");
        if (titleView != null)
            titleView.setText(webTitle);
        boolean isHideBack = bundle.getBoolean("WEB_IS_HIDE_BACK", false);
        boolean isHideClose = bundle.getBoolean("WEB_IS_HIDE_CLOSE", false);
        if (isHideBack) {
            setBackHidden(true);
        }
        if (isHideClose) {
            setCloseHidden(true);
        }

        String loadUrl = bundle.getString("WEB_LOAD_URL");
        if (webView != null) {
            HashMap<String, String> headerMap = new HashMap<>();
            // Every URL loaded here carries the ApiUrl.XY_PAY_REFERER value as Referer.
            headerMap.put("Referer", ApiUrl.XY_PAY_REFERER);
            webView.loadUrl(loadUrl, headerMap);
        }
    }

    @Override
    public void onOtherClick(int clickId) {

    }

    @Override
    public boolean openUrl(String url, boolean isBackAction) {
        // Returns false when no listener is set; otherwise the listener's answer is returned.
        if (listener != null) {
            return listener.openMyUrl(url, isBackAction);
        }
        return false;
    }

    @Override
    public void switchAccount() {
        LogUtil.w("WebFragment--->switchAccount");
        if (listener != null)
            listener.switchAccount();
    }

    @Override
    public void onSuccess() {
        if (listener != null)
            listener.onSuccess();
    }

    @Override
    public void onFail(String msg) {
        LogUtil.w("WebFragment--->pay fail");
        if (listener != null)
            listener.onFail(msg);
    }


    @Override
    public View createContentView() {
        webView = new PayWebView(getActivity(), this);
        return webView;
    }

    @Override
    public void onBackClicked() {
        // Order is: the pending dialog, then the web history, then leaving the fragment. Back does
        // not clear pendingDialogJson, so each back press shows the dialog again until it is
        // confirmed.
        if (pendingDialogJson != null) {
            showKeFuDialog(pendingDialogJson);
        } else if (webView.canGoBack()) {
            webView.goBack();
        } else {
            if (listener != null) {
                listener.backFragment(this);
            }
        }
    }

    @Override
    public void onTitleClicked() {
        adminAttempts++;
        // The check is > 6, so the seventh tap and every tap after it show the input dialog.
        if (adminAttempts > 6) {
            //弹出输入管理员密码框
            final EditText editText = new EditText(getActivity());
            AlertDialog.Builder inputDialog =
                    new AlertDialog.Builder(getActivity());
            inputDialog.setTitle("请输入管理员密码").setView(editText);
            inputDialog.setPositiveButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).show();
        }
    }

    @Override
    public void onCloseClicked() {
        // Close clears the pending JSON right after showing the dialog, so a second close falls
        // through to super.onCloseClicked.
        if (pendingDialogJson != null) {
            showKeFuDialog(pendingDialogJson);
            pendingDialogJson = null;
            return;
        }
        super.onCloseClicked();
    }

    public final void showKeFuDialog(JSONObject jsonObject) {
        // optString gives "" for any missing key, so a partial JSON still builds a dialog.
        String title = jsonObject.optString("title");
        String message = jsonObject.optString("message");
        String left = jsonObject.optString("leftButton");
        String right = jsonObject.optString("rightButton");

        DialogModel model = new DialogModel(title, message, left, right);
        ConfirmDialog dialog = new ConfirmDialog(getActivity(), model, new ConfirmDialog.ConfirmListener() {
            @Override
            public void onConfirm(View v) {
                // Confirming clears the pending state and calls the page's closeKeFu script;
                // cancelling leaves both unchanged.
                WebFragment.this.pendingDialogJson = null;
                webView.loadUrl("javascript:closeKeFu()");
            }

            @Override
            public void onCancel(View v) {
            }
        });
        dialog.show();
    }

    public WebChromeClient chromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {

            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
            // The dialog cannot be cancelled, so OK is the only way out, and it confirms the
            // JsResult. Returning true tells the WebView the alert is handled.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int w) {
                            result.confirm();
                        }
                    });

            builder.show();
            return true;
        }

        // For Android  >= 5.0
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> filePath, WebChromeClient.FileChooserParams fileChooserParams) {
            // An earlier unanswered request receives null before being replaced, so no chooser
            // callback is left pending.
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = filePath;
            Intent intent = fileChooserParams.createIntent();
            try {
                // The 100 here is the request code that onActivityResult checks.
                getActivity().startActivityForResult(intent, 100);
                return true;
            } catch (ActivityNotFoundException e) {
                // Returning false after clearing the callback reports the chooser as not handled.
                filePathCallback = null;
                Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                return false;
            }
        }
    };

    @Override
    public void hideWebFragment() {
        if (listener != null) {
            listener.hideWebFragment();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, final Intent intent) {
        LogHelper.log("onActivityResult*****" + requestCode + resultCode + intent);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (requestCode == 100) {
                if (filePathCallback == null) return;
                // parseResult yields null when the chooser was cancelled; the page then receives
                // null.
                Uri[] results = WebChromeClient.FileChooserParams.parseResult(resultCode, intent);
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        } else {
            // On versions before Lollipop, request code 2 is ignored and any other result shows
            // the upload-failure toast.
            if (requestCode == 2) {
                return;
            }
            Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // The view is removed from its parent before destroy(). clearCache(false) keeps files
            // on disk, and webView is set to null so later calls see it is gone.
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            webView.clearCache(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }
}
