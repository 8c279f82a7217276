package app.account.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.xy.sdk.http.api.ApiUrl;

public class FatigueInfoSpan extends ClickableSpan {
    public final RealNameFragment mWF;

    public FatigueInfoSpan(RealNameFragment fragment) {
        mWF = fragment;
    }

    @Override
    public void onClick(View widget) {
        String title = mWF.getString(mWF.getStringId("xy_realname_title_msg1"));
        String url = ApiUrl.XY_FATIGUE_INFO;
        mWF.listener.showWebFragment(title, url, false, true);
    }
}
