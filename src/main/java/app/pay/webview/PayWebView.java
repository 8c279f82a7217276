package app.pay.webview;

import app.account.ui.PayCallback;
import app.account.ui.PayJsBridge;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogHelper;

import com.xy.sdk.http.api.ApiUrl;
import com.xy.sdk.mysdk.utils.LoadingProgressDialog;
import com.xy.sdk.mysdk.utils.LogUtil;

import java.util.HashMap;

/**
 * 网页加载
 */
@SuppressLint("SetJavaScriptEnabled")
public class PayWebView extends WebView {

    /**
     * Kept so the link handler sends payment-app URLs to the same callback that the bridge uses.
     */
    public PayCallback callback;
    //webView加载dialog
    public LoadingProgressDialog loadingDialog;

    /**
     * Called from the constructor; because it is final, subclasses cannot change this setup.
     */
    public final void initWebView(Context context, PayCallback callback) {
        this.callback = callback;
        loadingDialog = new LoadingProgressDialog(context);
        // The dialog appears as soon as the view is built, before any URL is loaded, and stays up
        // until onPageFinished.
        loadingDialog.show();
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21, hence the version check.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小

        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);

        // Scripts reach the bridge as window.XYModel, for example XYModel.onPayFail('text'). The
        // bridge is given this.callback, so the callback must be assigned first, as it is above.
        this.addJavascriptInterface(new PayJsBridge(this.callback), "XYModel");
        setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        // Hosts install their own WebChromeClient, as UntitledWebFragment does in setupViews.
        setWebViewClient(webViewClient);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }




    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page finishing is the point at which the loading dialog from initWebView is
            // dismissed.
            super.onPageFinished(view, url);
            LogUtil.w("onPageFinished====="+url);
            if(loadingDialog!=null||loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            LogHelper.log("shouldOverrideUrlLoading====="+url);
            if (url.startsWith("weixin://")){ //如果是weixin://wap/pay?xxxxx
                LogUtil.w("-------weixin---");
                //**** 注意：start 打开微信的支付页面
                callback.openUrl(url,true);
                return true;
            }else if(url.startsWith("alipays://")){
                LogUtil.w("-------alipays---");
                callback.openUrl(url,true);
                return true;
            }

            // Other URLs are loaded here with the Referer header instead of letting WebView follow
            // them, so every in-page navigation carries that header. Returning true stops a second
            // load that would lack it.
            HashMap<String, String> extraHeaders = new HashMap<String, String>();
            extraHeaders.put("Referer", ApiUrl.XY_PAY_REFERER);
            view.loadUrl(url, extraHeaders);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogUtil.w("onPageStarted====="+url);

        }

        @Override
        public void onReceivedError(WebView view,  WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogUtil.w("onReceivedError====="+error);
            // getDescription needs API 23, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogUtil.w("加载异常：" + request.getMethod() + "===" + request.getUrl().toString() + "***ERR***" + error.getDescription().toString());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogUtil.w("加载异常：" + request.getMethod() + "===" + request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogUtil.w("onReceivedSslError====="+error);

        }


    };

    private WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            LogUtil.w("加载进度"+newProgress);
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message,
                                 final JsResult result) {
            LogUtil.w("onJsAlert");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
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

    };



    /**
     * All setup runs in the constructor, so a new instance is ready for loadUrl.
     */
    public PayWebView(Context context, PayCallback callback) {
        super(context);
        initWebView(context, callback);
    }




}
