/*
 * Clickable text span that, when tapped, asks the owning real-name fragment's listener to open a
 * web page whose title comes from a string resource and whose address is ApiUrl.XY_FATIGUE_INFO.
 */
package app.account.ui;

import android.text.style.ClickableSpan;
import android.view.View;

import com.xy.sdk.http.api.ApiUrl;

public class FatigueInfoSpan extends ClickableSpan {
    public final RealNameFragment fragment;

    public FatigueInfoSpan(RealNameFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View widget) {
        String title = fragment.getString(fragment.getStringResId("xy_realname_title_msg1"));
        String url = ApiUrl.XY_FATIGUE_INFO;
        fragment.listener.showWebFragment(title, url, false, true);
    }
}
