/*
 * Gets the same setup as PayWebView: JavaScript, storage, cookies, a loading dialog, and a
 * PayJsBridge exposed as XYModel. It has no shouldOverrideUrlLoading override, so links follow
 * WebView's default handling and no Referer header is added. PayWebPopup creates it with itself as
 * the callback. Page events and errors are written through LogHelper.
 */
package app.pay.webview;

import app.account.ui.PayCallback;
import app.account.ui.PayJsBridge;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.log.LogHelper;

import com.xy.sdk.mysdk.utils.LoadingProgressDialog;

/**
 * 网页加载
 */
@SuppressLint("SetJavaScriptEnabled")
public class SimpleWebView extends WebView {

    /**
     * Passed to the bridge, so it is set before addJavascriptInterface in initWebView.
     */
    public PayCallback callback;
    //webView加载dialog
    public LoadingProgressDialog loadingDialog;

    public final void initWebView(Context context, PayCallback callback) {
        this.callback = callback;
        loadingDialog = new LoadingProgressDialog(context);
        // Shown at construction and dismissed in onPageFinished.
        loadingDialog.show();
        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        CookieManager.getInstance().setAcceptCookie(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setAcceptThirdPartyCookies exists only from API 21.
            CookieManager.getInstance().setAcceptThirdPartyCookies(this, true);
        }
        webSettings.setUseWideViewPort(true); //将图片调整到适合webView的大小

        webSettings.setLoadsImagesAutomatically(true); // 支持自动加载图片
        webSettings.setAppCacheEnabled(true);
        webSettings.setAllowFileAccess(true); // 设置允许访问文件数据

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);


        // Page scripts call native code through window.XYModel; the bridge needs the callback
        // assigned at the top of this method.
        this.addJavascriptInterface(new PayJsBridge(this.callback), "XYModel");
        setLayerType(WebView.LAYER_TYPE_SOFTWARE, null);

        setWebViewClient(webViewClient);
        setVerticalScrollBarEnabled(false);
        setHorizontalScrollBarEnabled(false);
    }


    public WebViewClient webViewClient = new WebViewClient() {

        @Override
        public void onPageFinished(WebView view, String url) {
            // The page finishing is the point at which the construction-time loading dialog is
            // dismissed.
            super.onPageFinished(view, url);
            LogHelper.log("onPageFinished====="+url);
            if(loadingDialog!=null||loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }

        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            LogHelper.log("onPageStarted====="+url);
        }

        @Override
        public void onReceivedError(WebView view,  WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            LogHelper.log("onReceivedError====="+error);
            // getDescription needs API 23, hence the version split.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                LogHelper.log("加载异常：" + request.getMethod() + "===" + request.getUrl().toString() + "***ERR***" + error.getDescription().toString());
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                LogHelper.log("加载异常：" + request.getMethod() + "===" + request.getUrl().toString());
            }
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            LogHelper.log("onReceivedSslError====="+error);

        }


    };



    /**
     * All setup runs in the constructor, so the view is configured before the popup adds it to its
     * container.
     */
    public SimpleWebView(Context context, PayCallback callback) {
        super(context);
        initWebView(context, callback);
    }


}
