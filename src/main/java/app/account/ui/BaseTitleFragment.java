/*
 * Provides a base for screens with a title bar. initViews finds the back, close and title views,
 * inflates the subclass's createContentView into the content frame, routes clicks on all three
 * title views to onClick, then calls onContentReady with the filled frame. onClick matches the
 * clicked id against the title ids and hands any other id to onOtherClick, so subclasses register
 * their own buttons with this same listener. Back and close forward to the inherited listener only
 * when it is set, and a title tap does nothing unless overridden.
 */
package app.account.ui;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

public abstract class BaseTitleFragment extends BaseFragment implements View.OnClickListener {
   //标题控件
   public ImageView backButton;
   public ImageView closeButton;
   public TextView titleView;

   public FrameLayout contentLayout;
   public abstract View createContentView();

   public abstract void onContentReady(FrameLayout frameLayout);

   @Override
   public int getLayoutId() {
      return getLayoutResId("xy_fragment_base_title_back");
   }

   @Override
   public void initViews(View view) {
      View titleBar = view.findViewById(getIdResId("xy_main_in_title"));
      backButton = titleBar.findViewById(getIdResId("xy_title_back"));
      closeButton = titleBar.findViewById(getIdResId("xy_title_close"));
      titleView = titleBar.findViewById(getIdResId("xy_title_tv_title"));
      contentLayout = view.findViewById(getIdResId("xy_base_title_fl_content"));

      // Content is added before onContentReady runs, so the subclass's views already exist when
      // that hook is called.
      contentLayout.addView(createContentView());
      backButton.setOnClickListener(this);
      closeButton.setOnClickListener(this);
      titleView.setOnClickListener(this);
      onContentReady(contentLayout);
   }

   public void setTitleRes(int titleResId) {
      // Zero clears the text, because setText with resource id 0 would throw a resource-not-found
      // error.
      if (titleResId == 0) {
         titleView.setText("");
      } else {
         titleView.setText(titleResId);
      }
   }

   public void setBackHidden(boolean hidden) {
      backButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
   }

   public void setCloseHidden(boolean hidden) {
      closeButton.setVisibility(hidden ? View.GONE : View.VISIBLE);
   }

   public void onBackClicked() {
      if (listener != null) {
         listener.backFragment(this);
      }
   }

   public void onCloseClicked() {
      if (listener != null) {
         listener.closeFragment(this);
      }
   }

   public void onTitleClicked() {
   }

   public abstract void onOtherClick(int viewId);

   @Override
   public void onClick(View view) {
      int viewId = view.getId();
      if (viewId == getIdResId("xy_title_back")) {
         onBackClicked();
      } else if (viewId == getIdResId("xy_title_close")) {
         onCloseClicked();
      } else if (viewId == getIdResId("xy_title_tv_title")) {
         this.onTitleClicked();
      } else {
         this.onOtherClick(viewId);
      }

   }
}
