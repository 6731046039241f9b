/*
 * Binds AgreedSetupEidActivity's views. The constructor finds the checkbox and setup view under
 * the given root, by default the activity's decor view, and stores them in the activity's fields.
 * It also sends setup clicks through a debouncing listener to onViewClicked. unbind reverses all
 * of this and may run only once.
 */
package cn.com.solvetec.eid.unify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class AgreedSetupEidActivity_ViewBinding implements Unbinder {
  private AgreedSetupEidActivity target;

  private View setupView;

  @UiThread
  public AgreedSetupEidActivity_ViewBinding(AgreedSetupEidActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AgreedSetupEidActivity_ViewBinding(final AgreedSetupEidActivity target, View source) {
    this.target = target;

    target.mCbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'mCbAgree'", CheckBox.class);
    View view;
    // A single lookup serves both the field and the click handler; if the view is missing, the
    // lookup fails here with the quoted description.
    view = Utils.findRequiredView(source, R.id.tv_setup, "field 'mTvSetup' and method 'onViewClicked'");
    target.mTvSetup = Utils.castView(view, R.id.tv_setup, "field 'mTvSetup'", TextView.class);
    setupView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    AgreedSetupEidActivity target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCbAgree = null;
    target.mTvSetup = null;

    setupView.setOnClickListener(null);
    setupView = null;
  }
}
