/*
 * Binds UserInfoNextStepFragment's two text views by id and routes their clicks to lookInfo and
 * resetPin, keeping each view so unbind can remove its listener.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class UserInfoNextStepFragment_ViewBinding implements Unbinder {
  private UserInfoNextStepFragment target;

  /**
   * Held only so unbind can detach the click listener; the field on the target is nulled
   * separately.
   */
  private View lookInfoView;

  private View resetPinView;

  @UiThread
  public UserInfoNextStepFragment_ViewBinding(final UserInfoNextStepFragment target, View source) {
    this.target = target;

    View view;
    // One lookup serves both the field and the click handler, so the id is resolved once and the
    // cast checks the type.
    view = Utils.findRequiredView(source, R.id.tv_look_info, "field 'mTvLookInfo' and method 'lookInfo'");
    target.mTvLookInfo = Utils.castView(view, R.id.tv_look_info, "field 'mTvLookInfo'", TextView.class);
    lookInfoView = view;
    // The debouncing listener drops taps that arrive right after an accepted one, so a double tap
    // does not run lookInfo or resetPin twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.lookInfo();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_resetPin, "field 'mTvResetPin' and method 'resetPin'");
    target.mTvResetPin = Utils.castView(view, R.id.tv_resetPin, "field 'mTvResetPin'", TextView.class);
    resetPinView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.resetPin();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    UserInfoNextStepFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTvLookInfo = null;
    target.mTvResetPin = null;

    // Removing the listeners stops clicks from reaching a fragment whose bindings are cleared.
    lookInfoView.setOnClickListener(null);
    lookInfoView = null;
    resetPinView.setOnClickListener(null);
    resetPinView = null;
  }
}
