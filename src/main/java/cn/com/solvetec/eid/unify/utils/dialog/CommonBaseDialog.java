/*
 * Stores the text and button labels at construction and applies them only in onCreate, once the
 * layout is set. The isAlert flag decides which of the one-button and two-button groups is
 * visible. Clicks arrive through onViewClick, which dismisses the dialog before it tells the
 * listener.
 */
package cn.com.solvetec.eid.unify.utils.dialog;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.solvetec.froadeid.base.libs.R;

import butterknife.ButterKnife;

/**
 * The SDK's message dialog: a text and either one button (alert) or two (left / right). The
 * listener hears which button was pressed.
 */
public class CommonBaseDialog extends BaseDialog {
    TextView right_tv;
    TextView left_tv;
    TextView contentText;
    View oneButton;
    View twoButton;
    TextView alert_tv;

    private final boolean isAlert;
    private final CharSequence message;
    private final CharSequence leftText;
    private final CharSequence rightText;
    private onDialogBtnListener listener;

    public CommonBaseDialog(Context context, boolean isAlert, CharSequence message, CharSequence leftText, CharSequence rightText) {
        super(context);
        this.isAlert = isAlert;
        this.message = message;
        this.leftText = leftText;
        this.rightText = rightText;
    }

    /**
     * Both ids must name string resources, because they are resolved here, before the dialog is
     * shown.
     */
    public CommonBaseDialog(Context context, boolean isAlert, CharSequence message, int leftRes, int rightRes) {
        this(context, isAlert, message, context.getString(leftRes), context.getString(rightRes));
    }

    public void setOnDialogBtnListener(onDialogBtnListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.eid_dialog_common_base);
        ButterKnife.bind(this);
        contentText.setText(message);
        oneButton.setVisibility(isAlert ? View.VISIBLE : View.GONE);
        twoButton.setVisibility(isAlert ? View.GONE : View.VISIBLE);
        // The single alert button prefers the right label and falls back to the left one, so a
        // caller that passes only a left label still gets text on it.
        alert_tv.setText(rightText != null ? rightText : leftText);
        left_tv.setText(leftText);
        right_tv.setText(rightText);
    }

    void onViewClick(View v) {
        dismiss();
        if (listener == null) {
            return;
        }
        // Only the left button reports as left; the right button and the single alert button both
        // reach onRightComplete.
        if (v.getId() == R.id.left_tv) {
            listener.onLeftComplete(this, v);
        } else {
            listener.onRightComplete(this, v);
        }
    }

    public CharSequence getMessage() {
        return message;
    }
}
