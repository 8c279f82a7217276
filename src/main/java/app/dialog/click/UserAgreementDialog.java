/*
 * Shows a title and a text that may hold clickable links, with one or two buttons. Clicks go
 * through NoClickListener and OkClickListener to the public clickListener. The constructor stores
 * the texts and the mode. onCreate inflates the layout by resource name, binds the views and
 * applies the texts, so okText, noText and clickListener must be set before the dialog is first
 * shown.
 */
package app.dialog.click;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.xy.sdk.mysdk.privacy.ResUtil;

/**
 * 可点击的提示弹窗
 */
public class UserAgreementDialog extends Dialog {
    public TextView contentView;
    public TextView titleView;

    public View divider;
    public View.OnClickListener clickListener;

    public String okText;
    public String noText;
    public String contentText;
    public String titleText;

    public TextView confirmButton;
    /**
     * Static, and replaced by each new dialog, so resource lookups in onCreate use the context of
     * the most recently constructed dialog.
     */
    public static Context appContext;
    public TextView okButton;
    public TextView noButton;
    /**
     * True shows both buttons with a divider; false leaves a single button labelled 确定.
     */
    public boolean showCancel = false;

    public UserAgreementDialog(Context context, boolean showCancel, String contentText, String titleText) {
        super(context, ResUtil.getStyleResId(context, "MyDialog"));
        appContext = context;
        this.showCancel = showCancel;
        this.contentText = contentText;
        this.titleText = titleText;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(ResUtil.getLayoutResId(appContext, "layout_dialog_user"));
        okButton = (TextView) findViewById(ResUtil.getIdResId(appContext, "tv_dialog_ok"));

        titleView = (TextView) findViewById(ResUtil.getIdResId(appContext, "tv_sprint_title"));

        contentView = (TextView) findViewById(ResUtil.getIdResId(appContext, "tv_sprint_content"));

        noButton = (TextView) findViewById(ResUtil.getIdResId(appContext, "tv_dialog_no"));
        confirmButton = (TextView) findViewById(ResUtil.getIdResId(appContext, "tv_dialog_queding"));

        divider = findViewById(ResUtil.getIdResId(appContext, "line"));

        // Without this movement method, link spans in the content text would not respond to taps.
        contentView.setMovementMethod(LinkMovementMethod.getInstance());

        if (!TextUtils.isEmpty(noText)) {
            noButton.setText(noText);
        }
        if (!TextUtils.isEmpty(okText)) {
            okButton.setText(okText);
        }

        contentView.setTextColor(ResUtil.getColor(appContext, "color_a1a1a1"));
        setCanceledOnTouchOutside(false);
        // The back key still closes the dialog, but touches outside it do not; a back-key close
        // calls neither click listener.
        setCancelable(true);

        noButton.setOnClickListener(new NoClickListener(this));
        okButton.setOnClickListener(new OkClickListener(this));

        contentView.setText(contentText);
        titleView.setText(titleText);
        // This label overrides any noText applied above.
        if (!showCancel) {
            noButton.setText("确定");
            divider.setVisibility(View.GONE);
            okButton.setVisibility(View.GONE);
        }
        else {
            divider.setVisibility(View.VISIBLE);
            okButton.setVisibility(View.VISIBLE);
        }
    }
}
