/*
 * Wires IntroduceEidFragment's annotated fields to views found under the given source view and
 * routes clicks on its two link TextViews to onViewClicked. The constructor runs on the UI thread
 * and fills every field before the fragment uses them. unbind nulls those fields again and
 * detaches both listeners, and a second unbind call throws.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class IntroduceEidFragment_ViewBinding implements Unbinder {
  private IntroduceEidFragment target;

  /**
   * Kept so unbind can still reach this view and remove its listener after the fragment's own
   * field has been set to null.
   */
  private View viewHowToUseEid;

  private View viewHowToUseElectronicCertificate;

  @UiThread
  public IntroduceEidFragment_ViewBinding(final IntroduceEidFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is missing from the layout, so a layout lacking any of
    // these views fails here instead of leaving a null field.
    target.introduce_eid_bottom_layout = Utils.findRequiredView(source, R.id.introduce_eid_bottom_layout, "field 'introduce_eid_bottom_layout'");
    view = Utils.findRequiredView(source, R.id.tv_how_to_use_eid, "field 'mTvHowToUseEid' and method 'onViewClicked'");
    target.mTvHowToUseEid = Utils.castView(view, R.id.tv_how_to_use_eid, "field 'mTvHowToUseEid'", TextView.class);
    viewHowToUseEid = view;
    // The debouncing listener filters repeated clicks that arrive back to back, then forwards the
    // clicked view so onViewClicked can tell the two links apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mLine1 = Utils.findRequiredView(source, R.id.line1, "field 'mLine1'");
    view = Utils.findRequiredView(source, R.id.tv_how_to_use_electronic_certificate, "field 'mTvHowToUseElectronicCertificate' and method 'onViewClicked'");
    target.mTvHowToUseElectronicCertificate = Utils.castView(view, R.id.tv_how_to_use_electronic_certificate, "field 'mTvHowToUseElectronicCertificate'", TextView.class);
    viewHowToUseElectronicCertificate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.mTvBoldTip = Utils.findRequiredViewAsType(source, R.id.tv_bold_tip, "field 'mTvBoldTip'", TextView.class);
    target.mTvContentTip = Utils.findRequiredViewAsType(source, R.id.tv_content_tip, "field 'mTvContentTip'", TextView.class);
    target.mViewLine1 = Utils.findRequiredView(source, R.id.view_line_1, "field 'mViewLine1'");
    target.mWebviewContentTip = Utils.findRequiredViewAsType(source, R.id.webview_content_tip, "field 'mWebviewContentTip'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntroduceEidFragment target = this.target;
    // Clearing target marks the binding as released, so a repeated unbind fails here instead of
    // nulling fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.introduce_eid_bottom_layout = null;
    target.mTvHowToUseEid = null;
    target.mLine1 = null;
    target.mTvHowToUseElectronicCertificate = null;
    target.mTvBoldTip = null;
    target.mTvContentTip = null;
    target.mViewLine1 = null;
    target.mWebviewContentTip = null;

    // Listeners are removed through the saved views because the fragment's fields were set to null
    // just above.
    viewHowToUseEid.setOnClickListener(null);
    viewHowToUseEid = null;
    viewHowToUseElectronicCertificate.setOnClickListener(null);
    viewHowToUseElectronicCertificate = null;
  }
}
