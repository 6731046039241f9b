/*
 * Builds a cancelable picker whose content is a row of cancel and confirm buttons stacked above a
 * WheelView filled from the list. Either button dismisses the picker, and confirm then reports the
 * wheel's settled index. The picker is already shown when it is returned.
 */
package com.brinevik.mbank.app.utils.config.timepicker;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

/** A bottom picker over a list of strings (accounts, kinds): 确定 hands back the chosen index. */
public class WheelDialogUtil {

    public interface WheelViewListener {
        void onItemSelect(int position);
    }

    public static BasePickerView showWheelDialog(Context context, List<String> items, final WheelViewListener listener) {
        final BasePickerView picker = new BasePickerView(context);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        LinearLayout buttons = new LinearLayout(context);
        Button cancel = new Button(context);
        cancel.setText("取消");
        Button submit = new Button(context);
        submit.setText("确定");
        // A width of 0 with weight 1 on both buttons splits the row into two equal halves,
        // whatever the text lengths.
        buttons.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttons.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        final WheelView wheel = new WheelView(context);
        wheel.setAdapter(new ListWheelAdapter<>(items));
        root.addView(buttons);
        root.addView(wheel, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        picker.contentContainer.addView(root);
        cancel.setOnClickListener(v -> picker.dismiss());
        submit.setOnClickListener(v -> {
            picker.dismiss();
            // The picker is dismissed before the listener runs. The index is reported only when
            // there is a listener and a non-empty list.
            if (listener != null && items != null && !items.isEmpty()) {
                // The current index changes only when a drag is released, so a drag still in
                // progress does not affect the value reported here.
                listener.onItemSelect(wheel.getCurrentItem());
            }
        });
        picker.setCancelable(true);
        picker.show();
        return picker;
    }
}
