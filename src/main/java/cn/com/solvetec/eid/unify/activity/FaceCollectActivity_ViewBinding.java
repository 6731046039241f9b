/*
 * Connects the start-collect view of a FaceCollectActivity layout to onViewClicked through a
 * debounced listener, and fails if the view is absent. unbind removes that listener and may run
 * once; a second call throws because target is already null.
 */
package cn.com.solvetec.eid.unify.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class FaceCollectActivity_ViewBinding implements Unbinder {
  private FaceCollectActivity target;

  /**
   * Kept only so unbind can detach the click listener.
   */
  private View startCollectView;

  @UiThread
  public FaceCollectActivity_ViewBinding(FaceCollectActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FaceCollectActivity_ViewBinding(final FaceCollectActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.tv_start_collect, "method 'onViewClicked'");
    startCollectView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    startCollectView.setOnClickListener(null);
    startCollectView = null;
  }
}
