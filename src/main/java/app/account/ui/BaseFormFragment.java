/*
 * Narrows BaseFragment for form screens. createView stays abstract and the bound root is kept in
 * contentView. setupViews hands off to a no-argument initViews hook, and onClick reduces every
 * click to the clicked view's id before calling onViewClick. The two password helpers switch an
 * EditText between shown and masked text and set the eye icon to match.
 */
package app.account.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Base of the login-family screens: the view comes from createView(), initViews() binds it, and
 * clicks arrive in onViewClick(id).
 */
public abstract class BaseFormFragment extends BaseFragment implements View.OnClickListener {
    public View contentView;

    @Override
    public abstract View createView();

    @Override
    public void initViews(View view) {
        // Kept here because the no-argument initViews hook, run later by setupViews, has no
        // parameter to receive the view.
        contentView = view;
    }

    @Override
    public void setupViews() {
        initViews();
    }

    public void initViews() {
    }

    public void onViewClick(int id) {
    }

    @Override
    public void onClick(View view) {
        onViewClick(view.getId());
    }

    /**
     * Swaps the transformation method rather than the input type, so the typed text stays. The
     * drawable is found by name in the host app.
     */
    public void showPassword(ImageView eye, EditText password) {
        password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
        eye.setImageResource(getDrawableId("xy_ic_pwd_show"));
    }

    public void hidePassword(ImageView eye, EditText password) {
        password.setTransformationMethod(PasswordTransformationMethod.getInstance());
        eye.setImageResource(getDrawableId("xy_ic_pwd_hide"));
    }
}
