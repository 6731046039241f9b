// Stand-in for the DalreLia secure keyboard SDK: the keyboard window of a DalreLiaEdit. Its keys
// are the SDK's PGButtons (tagged with what they type, "DEL", "DONE", "SWITCH"), in rows held by
// MyLineaery, under a DalreLiaLL that closes it on back. Digits are shuffled on every show when the
// field asks for chaos.
package cn.dalrelia;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DalreLiaKeyBoard extends PopupWindow {

    private static final String LETTERS = "qwertyuiopasdfghjklzxcvbnm";

    private final DalreLiaEdit edit;
    private final DalreLiaLL root;
    private boolean numbers;
    private boolean upper;

    DalreLiaKeyBoard(Context context, DalreLiaEdit edit) {
        super(context);
        this.edit = edit;
        root = new DalreLiaLL(context, this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFD8DCE0);
        setContentView(root);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setBackgroundDrawable(new ColorDrawable(0xFFD8DCE0));
        setFocusable(false);
        setOnDismissListener(edit::keyboardHidden);
    }

    void show(View anchor, boolean numbersFirst, boolean chaos, boolean outside) {
        numbers = numbersFirst;
        setOutsideTouchable(outside);
        build(chaos);
        if (!isShowing()) {
            showAtLocation(anchor.getRootView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void build(boolean chaos) {
        root.removeAllViews();
        List<String> keys = new ArrayList<>();
        if (numbers) {
            for (char c = '0'; c <= '9'; c++) {
                keys.add(String.valueOf(c));
            }
            if (chaos) {
                Collections.shuffle(keys, new SecureRandom());
            }
            for (int row = 0; row < 3; row++) {
                addRow(keys.subList(row * 3, row * 3 + 3), chaos);
            }
            List<String> last = new ArrayList<>();
            last.add("SWITCH");
            last.add(keys.get(9));
            last.add("DEL");
            addRow(last, chaos);
        } else {
            for (char c : LETTERS.toCharArray()) {
                keys.add(String.valueOf(upper ? Character.toUpperCase(c) : c));
            }
            addRow(keys.subList(0, 10), chaos);
            addRow(keys.subList(10, 19), chaos);
            List<String> third = new ArrayList<>();
            third.add("SHIFT");
            third.addAll(keys.subList(19, 26));
            third.add("DEL");
            addRow(third, chaos);
        }
        List<String> bottom = new ArrayList<>();
        if (!numbers) {
            bottom.add("SWITCH");
        }
        bottom.add("DONE");
        addRow(bottom, chaos);
    }

    private void addRow(List<String> keys, boolean chaos) {
        MyLineaery row = new MyLineaery(root.getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (String k : keys) {
            PGButton b = new PGButton(root.getContext(), label(k));
            b.setTag(k);
            b.setContentDescription(k.length() == 1 ? "" : k);
            b.setOnClickListener(v -> press((String) v.getTag(), chaos));
            row.addView(b, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        root.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    private static String label(String k) {
        switch (k) {
            case "SWITCH":
                return "ABC/123";
            case "DEL":
                return "\u232B";
            case "DONE":
                return "完成";
            case "SHIFT":
                return "\u21E7";
            default:
                return k;
        }
    }

    private void press(String k, boolean chaos) {
        switch (k) {
            case "SWITCH":
                numbers = !numbers;
                build(chaos);
                break;
            case "SHIFT":
                upper = !upper;
                build(chaos);
                break;
            case "DEL":
                edit.deleteOne();
                break;
            case "DONE":
                dismiss();
                break;
            default:
                edit.typeOne(k.charAt(0));
                break;
        }
    }
}
