package com.brinevik.mbank.app.utils.config.authentication.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.brinevik.android.activity.YTBaseFragmentActivity;
import com.brinevik.android.newloaddialog.ProgressView;
import com.brinevik.basic.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.wang.avi.dialog.ProgressDialogUtil;

import java.util.HashMap;

/**
 * One factor of the transaction security dialog (SMS, confirm code, bluetooth key, V-key,
 * fingerprint, soft certificate). The dialog shows the factor's view, asks it to check its inputs,
 * and hands its security map (what the bank checks) to the screen's request.
 */
public abstract class BaseSecurityFragment extends Fragment {

    protected Context mContext;
    protected MyApplication myApplication;

    /** Called by a factor once its inputs are complete; the screen then sends its request. */
    public interface OnSecurityListener {
        void startVerification(String data);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        myApplication = (MyApplication) context.getApplicationContext();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initData();
    }

    public void showProgress() {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.showLoadingDialog(getActivity());
        } else {
            // the host screen's progress (its key): the screen hides it when the bank answers
            ProgressDialogUtil.getInstense().showDialog(getActivity(), "加载中...", false, false,
                    getActivity().getClass().getSimpleName(), null);
        }
    }

    public void hideProgress() {
        if (getActivity() == null) {
            return;
        }
        if ("yes".equals(getString(R.string.newLoading))) {
            ProgressView.cancelLoading();
        } else {
            try {
                ProgressDialogUtil.getInstense().hideDialog(getActivity().getClass().getSimpleName());
            } catch (Exception e) {
                e.printStackTrace();
                ProgressDialogUtil.getInstense().remove(getActivity().getClass().getSimpleName());
            }
        }
    }

    /** Is the app built for this bank (bank number prefix). */
    public boolean isCurrentBank(String prefix) {
        return myApplication.isCurrentBank(prefix);
    }

    public abstract View initView();

    public abstract void initData();

    /** Shows or hides the factor's input fields. */
    public abstract void setVerificationLayout(boolean isShow);

    public abstract void clearDynamicPassView();

    /** Are the inputs complete; if not, the factor tells the user what is missing. */
    public abstract boolean checkSecurityInputView();

    public abstract BaseSecurityBean getSecurityBean();

    /** The fields the bank checks for this factor, to be put into the transaction's request. */
    public abstract HashMap<String, Object> getSecurityMap();

    public abstract void clearSSecurityInputViewContent();

    /** The confirm tap: check the inputs, then call the listener. */
    public abstract void setListener(OnSecurityListener listener);

    /** Opens the next screen as YTBaseFragmentActivity.transActivity does (result code 1100). */
    public void transActivity(Context mContext, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent();
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        intent.setClass(mContext, cls);
        startActivityForResult(intent, YTBaseFragmentActivity.DEFAULT_REQUEST_CODE);
    }
}
