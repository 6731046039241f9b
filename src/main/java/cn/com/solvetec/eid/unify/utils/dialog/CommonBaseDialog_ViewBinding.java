/*
 * Wires a CommonBaseDialog's views into its fields, sends clicks on its right, left and alert text
 * views to its onViewClick, and undoes all of this in unbind. Views are looked up under a source
 * view, by default the dialog window's decor view, so binding must happen after the dialog's
 * layout is set. A lookup fails with an error naming the field if the id is absent or of the wrong
 * type. The binding keeps its own references to the clickable views so it can clear their
 * listeners after the dialog's fields are nulled.
 */
package cn.com.solvetec.eid.unify.utils.dialog;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class CommonBaseDialog_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private CommonBaseDialog target;

  private View rightTvView;
  private View leftTvView;
  private View alertTvView;

  @UiThread
  public CommonBaseDialog_ViewBinding(CommonBaseDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CommonBaseDialog_ViewBinding(final CommonBaseDialog target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.right_tv, "field 'right_tv' and method 'onViewClick'");
    target.right_tv = Utils.castView(view, R.id.right_tv, "field 'right_tv'", TextView.class);
    rightTvView = view;
    // Debounced: after one click, further clicks are ignored until a reset posted to the main
    // thread runs, so a double tap calls onViewClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.left_tv, "field 'left_tv' and method 'onViewClick'");
    target.left_tv = Utils.castView(view, R.id.left_tv, "field 'left_tv'", TextView.class);
    leftTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
    target.contentText = Utils.findRequiredViewAsType(source, R.id.common_dialog_title, "field 'contentText'", TextView.class);
    // The button containers are bound as plain Views with no listener; only the three text views
    // get click handling.
    target.oneButton = Utils.findRequiredView(source, R.id.one_button_container, "field 'oneButton'");
    target.twoButton = Utils.findRequiredView(source, R.id.two_buttons_container, "field 'twoButton'");
    view = Utils.findRequiredView(source, R.id.alert_tv, "field 'alert_tv' and method 'onViewClick'");
    target.alert_tv = Utils.castView(view, R.id.alert_tv, "field 'alert_tv'", TextView.class);
    alertTvView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    CommonBaseDialog target = this.target;
    // Unbind may run only once; the target reference is dropped first, so a repeat call fails
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.right_tv = null;
    target.left_tv = null;
    target.contentText = null;
    target.oneButton = null;
    target.twoButton = null;
    target.alert_tv = null;

    // Listeners are removed through the binding's own view references, because the dialog's fields
    // were nulled just above.
    rightTvView.setOnClickListener(null);
    rightTvView = null;
    leftTvView.setOnClickListener(null);
    leftTvView = null;
    alertTvView.setOnClickListener(null);
    alertTvView = null;
  }
}
