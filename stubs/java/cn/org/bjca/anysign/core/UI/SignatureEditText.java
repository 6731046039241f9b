// Stand-in for the BJCA AnySign SDK's copy-sign text box: holds the written characters as image
// spans, 4 placeholder characters each; the delete key of the input removes the one before the
// cursor.
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

public class SignatureEditText extends EditText {
    /** Told the index of a deleted character. */
    public interface OnSpanDeleted {
        void onSpanDeleted(int index);
    }

    private OnSpanDeleted onSpanDeleted;

    public SignatureEditText(Context context) {
        super(context);
        setShowSoftInputOnFocus(false);
    }

    public void setOnSpanDeleted(OnSpanDeleted listener) {
        onSpanDeleted = listener;
    }

    public int getCursorPosition() {
        int at = getSelectionStart();
        return at < 0 ? length() : at;
    }

    public void appendSpan(CharSequence span) {
        append(span);
        setSelection(length());
    }

    public void insertSpan(int position, CharSequence span) {
        getEditableText().insert(position, span);
        setSelection(position + span.length());
    }

    /** Removes the written character before the cursor; false when there is none. */
    public boolean deleteSpan() {
        Editable e = getEditableText();
        int at = getCursorPosition();
        SignatureSpan[] spans = e.getSpans(0, at, SignatureSpan.class);
        SignatureSpan last = null;
        for (SignatureSpan s : spans) {
            if (e.getSpanEnd(s) <= at && (last == null || e.getSpanEnd(s) > e.getSpanEnd(last))) last = s;
        }
        if (last == null) return false;
        int start = e.getSpanStart(last), end = e.getSpanEnd(last), index = start / 4;
        e.removeSpan(last);
        e.delete(start, end);
        if (onSpanDeleted != null) onSpanDeleted.onSpanDeleted(index);
        return true;
    }
}
