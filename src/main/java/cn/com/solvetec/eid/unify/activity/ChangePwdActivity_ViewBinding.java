/*
 * Wires the five views of ChangePwdActivity by resource ID into its fields, and clears them on
 * unbind. The one-argument constructor searches the activity's decor view, while the two-argument
 * one takes any root view.
 */
package cn.com.solvetec.eid.unify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class ChangePwdActivity_ViewBinding implements Unbinder {
  private ChangePwdActivity target;

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangePwdActivity_ViewBinding(ChangePwdActivity target, View source) {
    this.target = target;

    // Utils.findRequiredViewAsType throws if a view ID is missing from the layout or has the wrong
    // type, so a layout change that drops or retypes one of these IDs fails here, at bind time.
    target.frag_change_pwd_root_ll = Utils.findRequiredViewAsType(source, R.id.frag_change_pwd_root_ll, "field 'frag_change_pwd_root_ll'", LinearLayout.class);
    target.mEtOldPin = Utils.findRequiredViewAsType(source, R.id.et_old_pin, "field 'mEtOldPin'", EditText.class);
    target.mEtNewPin = Utils.findRequiredViewAsType(source, R.id.et_new_pin, "field 'mEtNewPin'", EditText.class);
    target.mEtNewPinConfirm = Utils.findRequiredViewAsType(source, R.id.et_new_pin_confirm, "field 'mEtNewPinConfirm'", EditText.class);
    target.mTvChangePin = Utils.findRequiredViewAsType(source, R.id.tv_change_pin, "field 'mTvChangePin'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ChangePwdActivity target = this.target;
    // A binding can be cleared only once; a second unbind throws instead of silently doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.frag_change_pwd_root_ll = null;
    target.mEtOldPin = null;
    target.mEtNewPin = null;
    target.mEtNewPinConfirm = null;
    target.mTvChangePin = null;
  }
}
