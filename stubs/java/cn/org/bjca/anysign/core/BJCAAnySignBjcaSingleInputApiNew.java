// Stand-in for the BJCA AnySign SDK's copy-sign input (抄录): a dialog over the host's screen
// shows the text to copy; each character written on the board is checked at the hand-writing
// recognition server (BJCAAnySignOCRObj, the address the host sets with setOCRCapture) against
// the character due, and only a matching one is added to the copy; confirm hands the host the
// copy's image and point tracks.
package cn.org.bjca.anysign.core;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import cn.org.bjca.anysign.Interface.BJCAAnySignOnConfirmListener;
import cn.org.bjca.anysign.core.UI.DrawingView;
import cn.org.bjca.anysign.core.UI.SignatureEditText;
import cn.org.bjca.anysign.core.UI.SignatureSpan;

public class BJCAAnySignBjcaSingleInputApiNew extends BJCAAnySignAbsSingleInputApi {
    /** ocrHandler: the server's code for the character written (obj). */
    static final int RECOGNIZED = 0;

    final Activity activityContext;
    final CharSequence signText;
    int minInputCount;
    final SignatureEditText signEditText;
    final DrawingView writingView;
    final TextView promptTextView;
    boolean noInput = true;
    boolean isConfirmed = false;
    final List<String> pointTracks = new ArrayList<>();
    final InputHandler inputHandler;
    final Handler ocrHandler;
    BJCAAnySignOnConfirmListener inputListener;

    private boolean inputComplete = false;
    private final Dialog dialog;
    final Button confirmButton;
    final Button cancelButton;
    final ImageButton deleteButton;

    public BJCAAnySignBjcaSingleInputApiNew(Activity context, BJCAAnySignSignatureObj objToShow, CharSequence signText) throws Throwable {
        super(context, objToShow);
        activityContext = context;
        this.signText = signText;
        minInputCount = signText.length();
        writingView = touch_view;
        writingView.setTouchViewCallback(this);
        inputHandler = new InputHandler(this);
        ocrHandler = new Handler(Looper.getMainLooper(), this::onRecognized);

        promptTextView = new TextView(context);
        signEditText = new SignatureEditText(context);
        signEditText.setOnSpanDeleted(index -> {
            if (index < pointTracks.size()) pointTracks.remove(index);
            updateSpans();
            prompt();
        });
        confirmButton = new Button(context);
        confirmButton.setText("确定");
        cancelButton = new Button(context);
        cancelButton.setText("取消");
        deleteButton = new ImageButton(context);
        deleteButton.setContentDescription("删除");
        deleteButton.setTag("删除");
        ButtonTouchListener buttons = new ButtonTouchListener(this, confirmButton, cancelButton, deleteButton);
        confirmButton.setOnTouchListener(buttons);
        cancelButton.setOnTouchListener(buttons);
        deleteButton.setOnTouchListener(buttons);

        LinearLayout row = new LinearLayout(context);
        row.addView(cancelButton);
        row.addView(deleteButton);
        row.addView(confirmButton);
        LinearLayout page = new LinearLayout(context);
        page.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(context);
        title.setText(objToShow.title);
        page.addView(title);
        page.addView(promptTextView);
        page.addView(signEditText);
        page.addView(writingView);
        page.addView(row);
        dialog = new Dialog(context);
        dialog.setContentView(page);
        dialog.setCancelable(false);
    }

    /** Shows the input over the host's screen. */
    public void showInput() {
        prompt();
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public DrawingView getWritingView() {
        return writingView;
    }

    public CharSequence getCopiedCount() {
        return String.valueOf(signEditText.length() / 4);
    }

    @Override
    public void setOnConfirmListener(BJCAAnySignOnConfirmListener listener) {
        super.setOnConfirmListener(listener);
        inputListener = listener;
    }

    void setInputComplete(boolean complete) {
        inputComplete = complete;
    }

    /** The pen rested after a character: check it (InputHandler 6) unless the copy is complete. */
    @Override
    public void onPenPaused() {
        if (signEditText.length() / 4 >= signText.length()) {
            inputHandler.sendEmptyMessage(4);
            return;
        }
        inputHandler.sendEmptyMessage(6);
    }

    private boolean onRecognized(Message msg) {
        switch (msg.what) {
            case RECOGNIZED:
                if (BJCAAnySignOCRObj.getSingleton().SUCCESS.equals(msg.obj)) {
                    accept();
                } else {
                    writingView.clear();
                    Toast.makeText(activityContext, "书写有误，请按提示书写“" + due() + "”", Toast.LENGTH_LONG).show();
                }
                return true;
            case 1: // a character recognition does not check (punctuation): taken as written
                accept();
                return true;
            case 2:
                writingView.clear();
                Toast.makeText(activityContext, "网络不可用，请检查网络设置", Toast.LENGTH_LONG).show();
                return true;
            case 3:
                writingView.clear();
                Toast.makeText(activityContext, "请书写完整的字", Toast.LENGTH_LONG).show();
                return true;
            default:
                return false;
        }
    }

    private void accept() {
        noInput = false;
        inputHandler.obtainMessage(1, writingView.getSignatureBitmap(null)).sendToTarget();
        inputHandler.post(() -> {
            if (signEditText.length() / 4 >= signText.length()) inputHandler.sendEmptyMessage(4);
            else prompt();
        });
    }

    private String due() {
        int at = signEditText.getCursorPosition() / 4;
        return at < signText.length() ? signText.subSequence(at, at + 1).toString() : "";
    }

    private void prompt() {
        promptTextView.setText("请照抄：" + signText + (due().isEmpty() ? "" : "　请书写“" + due() + "”"));
    }

    /** Numbers the written characters in their order in the text. */
    void updateSpans() {
        Editable e = signEditText.getEditableText();
        SignatureSpan[] spans = e.getSpans(0, e.length(), SignatureSpan.class);
        for (SignatureSpan s : spans) s.index = e.getSpanStart(s) / 4;
    }

    /** Removes any text between two written characters (null: the text's start or end). */
    void deleteBetweenSpans(SignatureSpan before, SignatureSpan after) {
        Editable e = signEditText.getEditableText();
        int start = before == null ? 0 : e.getSpanEnd(before);
        int end = after == null ? e.length() : e.getSpanStart(after);
        if (start >= 0 && end > start) e.delete(start, end);
        updateSpans();
    }

    @Override
    public void confirm() {
        if (!inputComplete) return;
        BJCAAnySignSignatureObj obj = getmToShow_sign();
        if (obj != null) {
            obj.signature = copyImage();
            obj.encodeImage();
            obj.pointStrackString = TextUtils.join("\n", pointTracks);
        }
        if (inputListener != null) inputListener.onConfirm();
        dialog.dismiss();
        writingView.clear();
    }

    void closeInput() {
        dialog.dismiss();
        writingView.clear();
        signEditText.setText("");
        pointTracks.clear();
        noInput = true;
    }

    /** The written characters side by side, in their order. */
    private Bitmap copyImage() {
        Editable e = signEditText.getEditableText();
        SignatureSpan[] spans = e.getSpans(0, e.length(), SignatureSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(s -> s.index));
        int width = 0, height = 1;
        for (SignatureSpan s : spans) {
            width += s.getImage().getWidth();
            height = Math.max(height, s.getImage().getHeight());
        }
        Bitmap out = Bitmap.createBitmap(Math.max(1, width), height, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(out);
        int x = 0;
        for (SignatureSpan s : spans) {
            c.drawBitmap(s.getImage(), x, 0, null);
            x += s.getImage().getWidth();
        }
        return out;
    }
}
