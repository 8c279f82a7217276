/*
 * Gives SDK screens a fixed build order. onCreateView calls createView, passes its result to
 * initViews(View), runs setupViews, and returns the same view as rootView. By default createView
 * inflates getLayoutId(), which is 0 unless a subclass overrides it. The resource helpers resolve
 * names through getActivity(), so they are only usable while the fragment is attached.
 */
package app.account.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import app.util.SdkUtils;

/**
 * Base of the SDK's screens: builds the view from getLayoutId(), then runs initViews(View) and
 * setupViews(). Resources are found by name in the host app's package.
 */
public abstract class BaseFragment extends Fragment {
    public LoginListener listener;
    public View rootView;

    public int getLayoutId() {
        // Zero means no layout. A subclass that keeps this default must override createView
        // instead.
        return 0;
    }

    public View createView() {
        return View.inflate(getActivity(), getLayoutId(), null);
    }

    public void initViews(View view) {
    }

    public void setupViews() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // rootView is assigned before the hooks run, so both initViews and setupViews can read it.
        // initViews binds views before setupViews uses them.
        rootView = createView();
        initViews(rootView);
        setupViews();
        return rootView;
    }

    public int getIdResId(String name) {
        return SdkUtils.getIdResId(getActivity(), name);
    }

    public int getStringResId(String name) {
        // Looks up strings directly instead of through SdkUtils. It returns 0 when no string of
        // that name exists in the host package.
        return getActivity().getResources().getIdentifier(name, "string", getActivity().getPackageName());
    }

    public int getLayoutResId(String name) {
        return SdkUtils.getLayoutResId(getActivity(), name);
    }

    public int getDrawableId(String name) {
        return SdkUtils.getDrawableResId(getActivity(), name);
    }
}
