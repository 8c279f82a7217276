/*
 * Floating panel that shows a SimpleWebView above the host activity as a WindowManager window
 * rather than as a fragment. The constructor inflates the layout and sizes the web container by
 * screen orientation; showWebView then adds this view as an attached dialog window and loads the
 * URL. The host must be an SdkController, because openUrl, onClick and SwitchAccountClickListener
 * cast it to reach the controller and its float manager. close tears down the WebView and removes
 * the window, and switchAccount asks for confirmation before it logs out.
 */
package app.pay.webview;

import app.account.ui.PayCallback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.overlay.SdkController;
import app.util.SdkUtils;

public class PayWebPopup extends FrameLayout implements View.OnClickListener, PayCallback {

    public SimpleWebView webView;

    public FrameLayout webFl;
    public Activity activity;

    /**
     * PopupHost declares nothing, so all host behaviour comes from the casts to SdkController, and
     * any other host type fails at those casts.
     */
    public PopupHost host;

    public FrameLayout dialogWebContainer;


    public PayWebPopup(Activity activity, PopupHost host) {
        super(activity);
        this.activity = activity;
        this.host = host;
        // The layout is inflated with a null parent, so the root's own layout params are dropped;
        // addView below gives it MATCH_PARENT instead.
        View rootView = LayoutInflater.from(activity).inflate(SdkUtils.getLayoutResId(getContext(), "xy_main_webview"), null);
        webFl = rootView.findViewById(SdkUtils.getIdResId(getContext(), "xy_webview_fl"));
        dialogWebContainer = rootView.findViewById(SdkUtils.getIdResId(getContext(),"xy_dialog_web_fl_content"));

         // setupWebView needs dialogWebContainer, so it must follow the lookups above, and it
         // creates webView, which the next lines use.
         setupWebView();
        WebSettings webSettings = webView.getSettings();
        webSettings.setDatabaseEnabled(true);
        webView.setWebChromeClient(chromeClient);

        webFl.setOnClickListener(this);
        addView(rootView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    public WebChromeClient chromeClient = new WebChromeClient() {

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            if (webView == null) {
            }
        }

        @Override
        public boolean onJsAlert(WebView webView, String url, String message,
                                 final JsResult result) {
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




    public void setTitle(String titleStr) {

    }



    @Override
    public void hideWebFragment() {
        // Closing goes through onClick with webFl so that the floating panel is told the page
        // closed before close() runs.
        onClick(webFl);
    }

    @Override
    public void switchAccount() {
        // The dialog is shown first, so the content set on its window next replaces the default
        // AlertDialog layout instead of being overwritten when the dialog is created.
        AlertDialog dialog = new AlertDialog.Builder(activity).create();
        dialog.show();
        Window dialogWin = dialog.getWindow();
        dialogWin.setContentView(SdkUtils.getLayoutResId(getContext(), "xy_view_swich_test"));
        TextView content = dialogWin.findViewById(SdkUtils.getIdResId(getContext(), "tv_no"));
        content.setText("是否注销当前账户？");

        TextView ok = dialogWin.findViewById(SdkUtils.getIdResId(getContext(), "tv_ok"));
        // The OK button runs SwitchAccountClickListener, which closes this popup and notifies the
        // SDK callback.
        ok.setOnClickListener(new SwitchAccountClickListener(this, dialog));
        TextView cancel = dialogWin.findViewById(SdkUtils.getIdResId(getContext(), "tv_cancel"));
        cancel.setOnClickListener(new CancelClickListener(this, dialog));
    }

    //打开app(微信支付宝)
    @Override
    public boolean openUrl(String url,boolean isClose) {
                // Delegates to the controller; a host that is not an SdkController throws
                // ClassCastException here.
                return ((SdkController)this.host).openUrl(url,isClose);
    }

    @Override
    public void onSuccess() {

    }

    @Override
    public void onFail(String s) {

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == SdkUtils.getIdResId(getContext(), "xy_webview_fl")) {
            // The panel is notified only when a float view exists; the popup closes either way.
            if (((SdkController)this.host).sdkManager.floatManager.floatView != null) {
                ((SdkController)this.host).sdkManager.floatManager.floatView.panel.onWebClosed();
            }
            close();
        }
    }

    public void close(){
        if (webView != null) {
            SdkUtils.applyImmersiveMode(activity);
            ViewParent parent = webView.getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(webView);
            }
            // The WebView is detached before destroy(), and its field is set to null so a second
            // close skips this block.
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            webView.clearView();
            webView.removeAllViews();
            webView.destroy();
            webView = null;
        }

        try {
            // removeViewImmediate removes the window at once. Any failure is caught and printed,
            // for example a close() before showWebView set windowManager, or a second close after
            // it was set to null.
            windowManager.removeViewImmediate(this);
            windowManager = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }




    public void showWebView(String loadUrl){

        // The WindowManager is kept in a field so that close() can remove this same view later.
        windowManager =
                (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);

        DisplayMetrics dm = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(dm);

        // LayoutParams : attributes used to add and remove views from the window manager.
        WindowManager.LayoutParams windowParams = new WindowManager.LayoutParams();
        this.windowParams = windowParams;

        SdkUtils.setImmersiveFlags(activity,windowParams);

        // Bitmap format used to request a 32 bit RGBA_8888 format
        windowParams.format = PixelFormat.RGBA_8888;

        // FLAG_NOT_TOUCH_MODAL lets touches outside this window reach the windows behind it, and
        // FLAG_LAYOUT_NO_LIMITS lets the window extend past the screen bounds.
        windowParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        // topleft
        windowParams.gravity = Gravity.LEFT | Gravity.TOP;
        windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

        windowParams.x = 0;
        windowParams.y = 0;

        // An attached dialog window needs a parent token, and the decor view's token ties the
        // popup to the activity window, so that window must already be attached when this runs.
        windowParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;

        // attach the popup to the activity's window
        windowParams.token = activity.getWindow().getDecorView().getWindowToken();

        windowManager.addView(this, windowParams);

        // The WebView is created only in the constructor, so a call after close() adds the window
        // but loads nothing.
        if (null != webView) {
            webView.loadUrl(loadUrl);
        }
    }

    public WindowManager windowManager;
            public WindowManager.LayoutParams windowParams;
            public Configuration configuration ;
            public int orientation = Configuration.ORIENTATION_UNDEFINED;

    // web content width
    public int webWidth = 0;

    /**
     * Layout params for dialogWebContainer, built from webWidth in setupWebView.
     */
    public FrameLayout.LayoutParams contentParams;

    public static interface PopupHost {
    }


    public void setupWebView(){


        // The orientation is read once, at construction, so a later rotation does not resize the
        // container.
        configuration=getResources().getConfiguration();
        orientation = configuration.orientation;
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;  //屏幕宽（像素，如：480px）
        webWidth = screenWidth;
        // Example: a landscape screen 1920 pixels wide gives 960. A portrait screen 1080 pixels
        // wide gives 1080*7/8 = 945; multiplying before dividing keeps integer division from
        // turning 7/8 into 0. An undefined orientation keeps the full width.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            webWidth = screenWidth/2;
        }else if(orientation == Configuration.ORIENTATION_PORTRAIT){
            webWidth = screenWidth * 7 /8;
        }
        // The popup passes itself as the PayCallback, so bridge calls from the page reach
        // hideWebFragment, switchAccount and openUrl here.
        webView = new SimpleWebView(getContext(),this);
        contentParams = new FrameLayout.LayoutParams(webWidth, FrameLayout.LayoutParams.MATCH_PARENT);
        dialogWebContainer.setLayoutParams(contentParams);
        dialogWebContainer.addView(webView);

    }



}
