package com.xy.sdk.mysdk.utils;

import android.app.Dialog;
import android.content.Context;

import com.xy.sdk.mysdk.privacy.ResUtil;

/**
 * The "加载中..." dialog shown while a request or a page loads.
 */
public class LoadingProgressDialog extends Dialog {
    public LoadingProgressDialog(Context context) {
        super(context, ResUtil.getStyleResId(context, "MyDialog"));
        setContentView(ResUtil.getLayoutResId(context, "xy_dialog_loading"));
        // A tap outside leaves it up; the back key can still cancel it.
        setCanceledOnTouchOutside(false);
    }
}
