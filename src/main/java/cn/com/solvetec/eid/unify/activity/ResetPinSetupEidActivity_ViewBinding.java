/*
 * Connects a ResetPinSetupEidActivity to its layout through ButterKnife. The constructor looks up
 * the status icon and texts, the next/retry button, the phone and card templates and the reqId
 * text field by id, and stores each in the activity's field of the same name. Button clicks are
 * routed to onViewClicked through a debouncing listener. unbind later nulls those fields and
 * removes the listener, and it may be called only once per binding.
 */
package cn.com.solvetec.eid.unify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class ResetPinSetupEidActivity_ViewBinding implements Unbinder {
  /**
   * Bound activity; unbind sets it to null, and a null value marks the binding as already
   * released.
   */
  private ResetPinSetupEidActivity target;

  /**
   * Kept so that unbind can remove the click listener without looking the view up again.
   */
  private View nextOrRetryView;

  @UiThread
  public ResetPinSetupEidActivity_ViewBinding(ResetPinSetupEidActivity target) {
    // Searches under the window's decor view, so the content layout must already be set; a
    // required view that is missing makes the lookup throw.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ResetPinSetupEidActivity_ViewBinding(final ResetPinSetupEidActivity target, View source) {
    this.target = target;

    View view;
    target.mIvReadStatus = Utils.findRequiredViewAsType(source, R.id.iv_read_status, "field 'mIvReadStatus'", ImageView.class);
    target.mTvReadStatus = Utils.findRequiredViewAsType(source, R.id.tv_read_status, "field 'mTvReadStatus'", TextView.class);
    target.mTvReadTip = Utils.findRequiredViewAsType(source, R.id.tv_read_tip, "field 'mTvReadTip'", TextView.class);
    // Looked up once as a plain View, then cast to TextView for the field and reused for the
    // listener.
    view = Utils.findRequiredView(source, R.id.tv_next_or_retry, "field 'mTvNextOrRetry' and method 'onViewClicked'");
    target.mTvNextOrRetry = Utils.castView(view, R.id.tv_next_or_retry, "field 'mTvNextOrRetry'", TextView.class);
    nextOrRetryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.iv_phone_template = Utils.findRequiredViewAsType(source, R.id.iv_phone_template, "field 'iv_phone_template'", ImageView.class);
    target.iv_id_card_template = Utils.findRequiredViewAsType(source, R.id.iv_id_card_template, "field 'iv_id_card_template'", ImageView.class);
    target.show_reqid_et = Utils.findRequiredViewAsType(source, R.id.show_reqid_et, "field 'show_reqid_et'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ResetPinSetupEidActivity target = this.target;
    // A second call throws, because the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mIvReadStatus = null;
    target.mTvReadStatus = null;
    target.mTvReadTip = null;
    target.mTvNextOrRetry = null;
    target.iv_phone_template = null;
    target.iv_id_card_template = null;
    target.show_reqid_et = null;

    // Removing the listener drops the view's reference back to the activity.
    nextOrRetryView.setOnClickListener(null);
    nextOrRetryView = null;
  }
}
