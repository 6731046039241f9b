/*
 * Binds the views of a CommonActivity layout into the activity's fields with ButterKnife, and
 * wires the quit and retry text views to the activity's click handlers. The constructor looks up
 * each view by id under the given root and fails if a required view is absent. It keeps the two
 * clickable views so unbind can detach their listeners later. unbind nulls every bound field and
 * may run only once; a second call throws.
 */
package cn.com.solvetec.eid.unify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import cn.com.solvetec.eid.unify.cuswidget.ProgressLine;

import com.solvetec.froadeid.base.libs.R;

public class CommonActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; null afterwards marks the bindings as cleared.
   */
  private CommonActivity target;

  /**
   * Kept so unbind can remove the quit view's click listener; retryView plays the same role for
   * the retry view.
   */
  private View quitView;

  private View retryView;

  @UiThread
  public CommonActivity_ViewBinding(CommonActivity target) {
    // The window's decor view is the search root, so ids anywhere in the activity's content are
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonActivity_ViewBinding(final CommonActivity target, View source) {
    this.target = target;

    View view;
    target.mTvFailedTip = Utils.findRequiredViewAsType(source, R.id.tv_failed_tip, "field 'mTvFailedTip'", TextView.class);
    target.mIvCommonTip = Utils.findRequiredViewAsType(source, R.id.iv_common_tip, "field 'mIvCommonTip'", ImageView.class);
    // The quit view is both a field and a click source, so it is fetched once as a plain View,
    // cast for the field, then reused for the listener.
    view = Utils.findRequiredView(source, R.id.tv_quit, "field 'mTvQuit' and method 'onViewClicked'");
    target.mTvQuit = Utils.castView(view, R.id.tv_quit, "field 'mTvQuit'", TextView.class);
    quitView = view;
    // DebouncingOnClickListener ignores a click that follows another too closely, so rapid taps
    // reach onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.mTvBoldCommTip = Utils.findRequiredViewAsType(source, R.id.tv_bold_comm_tip, "field 'mTvBoldCommTip'", TextView.class);
    // This field, textView15_layout and mTvDistance are bound as plain View, with no type check.
    target.mViewBgSecond = Utils.findRequiredView(source, R.id.view_bg_second, "field 'mViewBgSecond'");
    view = Utils.findRequiredView(source, R.id.tv_retry, "field 'mTvRetry' and method 'onViewRetryClicked'");
    target.mTvRetry = Utils.castView(view, R.id.tv_retry, "field 'mTvRetry'", TextView.class);
    retryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewRetryClicked();
      }
    });
    target.mEidCommonOpeningLayout = Utils.findRequiredViewAsType(source, R.id.eid_common_opening_layout, "field 'mEidCommonOpeningLayout'", LinearLayout.class);
    target.textView15_layout = Utils.findRequiredView(source, R.id.textView15_layout, "field 'textView15_layout'");
    target.mProgressLine = Utils.findRequiredViewAsType(source, R.id.progressLine, "field 'mProgressLine'", ProgressLine.class);
    target.mTvDistance = Utils.findRequiredView(source, R.id.tv_distance, "field 'mTvDistance'");
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonActivity target = this.target;
    // The target is read into a local so the field can be cleared before the activity's views are
    // nulled; a later unbind finds null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvFailedTip = null;
    target.mIvCommonTip = null;
    target.mTvQuit = null;
    target.mTvBoldCommTip = null;
    target.mViewBgSecond = null;
    target.mTvRetry = null;
    target.mEidCommonOpeningLayout = null;
    target.textView15_layout = null;
    target.mProgressLine = null;
    target.mTvDistance = null;
    target.mProgressLayout = null;

    // Listeners are removed before the references are dropped, so the views no longer hold
    // callbacks into the activity.
    quitView.setOnClickListener(null);
    quitView = null;
    retryView.setOnClickListener(null);
    retryView = null;
  }
}
