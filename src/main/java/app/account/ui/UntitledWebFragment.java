/*
 * Fragment that shows a payment page in a PayWebView inside its dialog container and passes the
 * page's requests on to the fragment's listener. initViews builds the WebView and reads the static
 * activity, so that field must be set beforehand. setupViews then attaches the chrome client and
 * loads the WEB_LOAD_URL argument with a Referer header. A file picker opened by the page is
 * started with request code 100, and when onActivityResult receives that code it answers the
 * stored filePathCallback. Tapping the outer container, or destroying the view, detaches and
 * destroys the WebView and sets the field to null.
 */
package app.account.ui;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import app.log.LogHelper;
import app.pay.webview.PayWebView;
import app.util.SdkUtils;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

public class UntitledWebFragment extends BaseFragment implements PayCallback, View.OnClickListener {

    /**
     * Static and read in initViews for the display metrics, so it must be assigned before the view
     * is created.
     */
    public static Activity activity;

    public PayWebView webView;
    public LinearLayout webFlContainer;
    public FrameLayout dialogWebContainer;

    /**
     * Holds the page's pending file-chooser callback between onShowFileChooser and
     * onActivityResult; it is null when no pick is pending.
     */
    public ValueCallback<Uri[]> filePathCallback;//回调文件地址

    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {
            }
        }

        @Override
        public boolean onJsAlert(WebView view, String url, String message,
                                 final JsResult result) {
            // Shows the JavaScript alert text in a dialog that cannot be cancelled. Returning true
            // tells WebView the alert is handled, and confirm() on OK lets the page's script
            // continue.
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(null);
            builder.setMessage(message);
            builder.setCancelable(false);
            builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    result.confirm();
                }
            });
            builder.show();
            return true;
        }

        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean onShowFileChooser(WebView view, ValueCallback<Uri[]> valueCallback, WebChromeClient.FileChooserParams fileChooserParams) {

            // Callback is already present, we cancel the previous one and set the new one to take it's place
            if(filePathCallback != null) {
                // An older pending pick is answered with null, which cancels it, before the new
                // callback takes its place.
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            filePathCallback = valueCallback;

            // Let's create a new intent, we will use this to have the user pick the image
            Intent intent = fileChooserParams.createIntent();

            try {
                // 100 is the request code that onActivityResult checks before it delivers the
                // result.
                getActivity().startActivityForResult(intent, 100);
            } catch (ActivityNotFoundException e) {
                // No application can handle the ACTION_GET_CONTENT type
                filePathCallback = null;
                Toast.makeText(getActivity(), "Cannot Open File Chooser", Toast.LENGTH_LONG).show();
                // The callback is cleared first, and returning false means WebView will not get an
                // answer through it.
                return false;
            }
            return true;
        }

    };


    @Override
    public void initViews(View view) {
        webFlContainer = view.findViewById(SdkUtils.getIdResId(getContext(), "xy_fragment_web_fl"));
        dialogWebContainer = view.findViewById(SdkUtils.getIdResId(getContext(),"xy_dialog_web_fl"));
        // The fragment passes itself as the PayCallback, so bridge calls from the page land in the
        // overrides below.
        webView = new PayWebView(getContext(), this);

        DisplayMetrics metrics = new DisplayMetrics();
        // The measured screen size is only logged; the layout does not use it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int screenWidth = metrics.widthPixels;  //屏幕宽（像素，如：480px）
        int screenHeight = metrics.heightPixels; //屏幕高（像素，如：800p）
        LogUtil.w("屏幕大小="+screenWidth+"/"+screenHeight);
        webFlContainer.setBackgroundColor(Color.TRANSPARENT);

        // The WebView goes into the dialog container, while webFlContainer only gets the tap
        // listener set in setupViews.
        dialogWebContainer.addView(webView);

    }

    @Override
    public void setupViews() {
        webFlContainer.setOnClickListener(this);
        webView.setWebChromeClient(chromeClient);
        Bundle bundle = getArguments();
        // getArguments() must be non-null; if the key is missing, getString gives null and that
        // null is passed to loadUrl.
        String loadUrl = bundle.getString("WEB_LOAD_URL");
        if(null!=webView){
                HashMap<String, String> extraHeaders = new HashMap<String, String>();
                // The same Referer header is sent here and on every link that PayWebView reloads
                // itself.
                extraHeaders.put("Referer", ApiUrl.XY_PAY_REFERER);
                webView.loadUrl(loadUrl, extraHeaders);

        }

    }



    @Override
    public int getLayoutId() {

        return getLayoutResId("xy_fragment_webview");
    }

    @Override
    public void hideWebFragment() {
        // Each PayCallback method forwards to the listener when one is set. Without a listener the
        // call is dropped, and openUrl returns false.
        if (null != listener) {
            listener.hideWebFragment();
        }
    }

    @Override
    public void switchAccount() {
        LogUtil.w("WebFragment--->switchAccount");
        if (null != listener) {
            listener.switchAccount();
        }
    }


    //打开app(微信支付宝)
    @Override
    public boolean openUrl(String url,boolean isClose) {
        if (null != listener) {
            return listener.openMyUrl(url,isClose);
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        // Only a tap on the outer container closes the page: the WebView is detached, its scripts
        // are switched off, it is destroyed, and the field is cleared so later code sees null.
        if (v.getId() == SdkUtils.getIdResId(getContext(), "xy_fragment_web_fl")) {
            LogUtil.w("WebViewFragment--->点击");
            if (webView != null) {
                ViewParent parent = webView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(webView);
                }
                webView.stopLoading();
                webView.getSettings().setJavaScriptEnabled(false);
                webView.clearHistory();
                webView.clearView();
                webView.removeAllViews();
                webView.destroy();
                webView =null;
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        LogHelper.log("onActivityResult*****"+requestCode+resultCode+intent);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Only request 100 with a pending callback is answered. parseResult turns the result
            // code and intent into the URI array, or into null when the pick was cancelled.
            if(requestCode != 100 || filePathCallback == null) {
                return;
            }
            filePathCallback.onReceiveValue(WebChromeClient.FileChooserParams.parseResult(resultCode, intent));

            // Clearing the callback keeps it from being answered twice.
            filePathCallback = null;
        } else {
            // Below Lollipop no callback is stored; any request code other than 2 shows a failure
            // toast.
            if(requestCode == 2) {
                return;
            }
            Toast.makeText(getActivity(), "Failed to Upload Image", Toast.LENGTH_LONG).show();

        }
    }

    @Override
    public void onDestroyView() {
        // This block is skipped when a container tap has already destroyed the WebView and set the
        // field to null.
        if (webView != null) {
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // clearCache(false) empties the in-memory cache but keeps the disk cache files.
            webView.clearCache(false);
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(String message) {

    }
}
