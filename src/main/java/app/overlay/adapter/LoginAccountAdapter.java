/*
 * Adapts a list of saved accounts, each a JSONObject, for a list view. Count and items come
 * straight from accountList, and item ids are their positions. getView reuses convertView when one
 * is given, otherwise inflates the row layout by name, then shows the entry's user_name.
 */
package app.overlay.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import app.util.SdkUtils;

import java.util.List;

import org.json.JSONObject;

/**
 * The saved accounts listed under the login screen's account field.
 */
public class LoginAccountAdapter extends BaseAdapter {
    /**
     * Held by reference, not copied. Changes to it show only after the adapter is notified.
     */
    public List<JSONObject> accountList;
    public Context context;

    public LoginAccountAdapter(List<JSONObject> accountList, Context context) {
        this.accountList = accountList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return accountList.size();
    }

    @Override
    public Object getItem(int position) {
        return accountList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled rows keep their inflated layout and only get new text.
        if (view == null) {
            view = View.inflate(context, SdkUtils.getLayoutResId(context, "xy_item_login_account"), null);
        }
        TextView name = view.findViewById(SdkUtils.getIdResId(context, "xy_item_account_tv_name"));
        // optString gives an empty string when user_name is missing, so such a row shows blank
        // instead of failing.
        name.setText(accountList.get(position).optString("user_name"));
        return view;
    }
}
