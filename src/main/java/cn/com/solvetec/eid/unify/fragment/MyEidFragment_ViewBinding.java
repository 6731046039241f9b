/*
 * Connects MyEidFragment's layout to its fields and click handlers. The constructor finds the
 * failure panel, the QR image and the look-info view in source, and stores the first two into the
 * fragment. It gives the failure panel and look-info views debouncing listeners that call
 * onQrcodeFailedClicked and onViewClicked. unbind undoes all of this exactly once.
 */
package cn.com.solvetec.eid.unify.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.solvetec.froadeid.base.libs.R;

public class MyEidFragment_ViewBinding implements Unbinder {
    private MyEidFragment target;

    private View mLlQrcodeFailedView;

    @UiThread
    public MyEidFragment_ViewBinding(final MyEidFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails when the id is missing, and the description string names the
        // field and method in that failure.
        view = Utils.findRequiredView(source, R.id.ll_qrcode_failed, "field 'mLlQrcodeFailed' and method 'onQrcodeFailedClicked'");
        target.mLlQrcodeFailed = Utils.castView(view, R.id.ll_qrcode_failed, "field 'mLlQrcodeFailed'", LinearLayout.class);
        mLlQrcodeFailedView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onQrcodeFailedClicked();
            }
        });
        target.mIvQc = Utils.findRequiredViewAsType(source, R.id.iv_qc, "field 'mIvQc'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.tv_look_info, "method 'onViewClicked'");
        mTvLookInfoView = view;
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
        MyEidFragment target = this.target;
        // target is nulled before the fields are cleared, so a second unbind throws instead of
        // clearing twice.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mLlQrcodeFailed = null;
        target.mIvQc = null;

        mLlQrcodeFailedView.setOnClickListener(null);
        mLlQrcodeFailedView = null;
        mTvLookInfoView.setOnClickListener(null);
        mTvLookInfoView = null;
    }

    /**
     * The look-info view is kept only so that unbind can remove its listener.
     */
    private View mTvLookInfoView;
}
