/*
 * Shows a dialog whose message is chosen by the constructor's tag, with two buttons, exit and
 * retry. Each button forwards to a listener set by the caller and then dismisses the dialog.
 * Listeners are read when a button is pressed, so they may be set after the dialog is shown. Back
 * presses and outside touches are ignored, so a button with a listener is the only way the dialog
 * closes itself.
 */
package hc.mhis.paic.com.essclibrary.dialog;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import hc.mhis.paic.com.essclibrary.R;

@SuppressLint("ValidFragment")
public class TimeOutDialog extends DialogFragment implements DialogInterface.OnKeyListener {
    private TextView tvExit, tvReStart;
    private onExitClickListener onExitClickListener;
    private onReDetectClickListener onReDetectListener;
    private View mDialog;
    /**
     * Chooses the message: 1 gives the failed-check text and 0 the timeout text; any other value
     * keeps the text from the layout.
     */
    private int tag;

    public TimeOutDialog(int tag) {
        super();
        this.tag = tag;
    }

    private void initEvent() {
        tvExit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnExitClickListener(onExitClickListener);
                // With no listener set, the press does nothing and the dialog stays open.
                if (null != onExitClickListener) {
                    onExitClickListener.onExitClick();
                    dismiss();
                }
            }
        });
        tvReStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setOnReDetectClickListener(onReDetectListener);
                if (null != onReDetectListener) {
                    onReDetectListener.onReDetectClick();
                    dismiss();
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The dialog has no title, outside touches don't close it, and key events go to onKey
        // below.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(false);
        getDialog().setOnKeyListener(this);
        mDialog = inflater.inflate(R.layout.essc_dialog_time_out, container);
        tvExit = mDialog.findViewById(R.id.tv_exit);
        tvReStart = mDialog.findViewById(R.id.tv_re_start);
        TextView tvTip = mDialog.findViewById(R.id.tv_tip);
        if (tag == 1) {
            tvTip.setText("检测不通过，请重试一次");
        } else if (tag == 0) {
            tvTip.setText("操作超时");
        }
        initEvent();
        return mDialog;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        // Returning true consumes the back key so it can't cancel the dialog; every other key gets
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    public void setOnExitClickListener(onExitClickListener onExitClickListener) {
        this.onExitClickListener = onExitClickListener;
    }

    public void setOnReDetectClickListener(onReDetectClickListener onReDetectListener) {
        this.onReDetectListener = onReDetectListener;
    }


    public interface onExitClickListener {
        void onExitClick();
    }

    public interface onReDetectClickListener {
        void onReDetectClick();
    }
}
