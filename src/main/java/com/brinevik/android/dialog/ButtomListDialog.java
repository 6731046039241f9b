/*
 * Bottom-anchored dialog that lists one clickable text row per string, separated by one-pixel grey
 * lines, above a cancel button. Rows and window size are built in onCreate, which runs on the
 * first show, so the list layout and cancel button exist only after that. Clicking a row reports
 * its index and text to the listener set with setDialogItemClick and then dismisses. The cancel
 * button calls cancel, which fires any cancel listener.
 */
package com.brinevik.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StyleRes;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.dialog.listener.OnDialogItemClick;
import com.brinevik.basic.R;
import com.brinevik.utils.ScreenUtils;
import com.brinevik.utils.StringUtil;

import java.util.List;

public class ButtomListDialog extends Dialog {
    private OnDialogItemClick dialogItemClick;
    private List<String> list;
    private Button cancelBtn;

    private LinearLayout dialogLLayout;

    private LayoutInflater inflater;

    /**
     * Rows are built from this list once, in onCreate.
     */
    public ButtomListDialog(@NonNull Context context, @StyleRes int themeResId, List<String> list) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);
        this.list = list;
    }

    public ButtomListDialog(@NonNull Context context, List<String> list) {
        this(context, R.style.MyDialog, list);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_buttom_list, null);

        LinearLayout.LayoutParams dialogParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // The side margin is 5% of the screen width, e.g. 54 px on a 1080 px screen. It applies to
        // both the list block and the cancel button through the shared groupParams.
        int dialogMargin = (int) (ScreenUtils.getScreenWidth(getContext()) * 0.05f);
        LinearLayout.LayoutParams chilrenParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams groupParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(view, dialogParams);
        dialogLLayout = view.findViewById(R.id.ll_list_layout);
        groupParams.setMargins(dialogMargin, 0, dialogMargin, 20);
        dialogLLayout.setLayoutParams(groupParams);
        if (list != null && list.size() > 0) {
            int size = list.size();
            for (int i = 0; i < size; i++) {
                TextView textView = new TextView(getContext());
                textView.setText(list.get(i));
                // Vertical padding goes through ResolutionManager scaling, while horizontal
                // padding stays at a raw 20 px.
                textView.setPadding(20, (int) ResolutionManager.getInstance().getSize(20), 20, (int) ResolutionManager.getInstance().getSize(20));
                textView.setGravity(Gravity.CENTER);
                textView.setLayoutParams(chilrenParams);
                textView.setTextSize(18);
                textView.setTextColor(Color.rgb(3, 124, 255));
                textView.setBackgroundColor(Color.TRANSPARENT);
                textView.setClickable(true);
                // Copy of the loop index, because the lambda needs an effectively final value.
                int finalI = i;
                textView.setOnClickListener(v -> {
                    // Without a listener, a click neither reports nor dismisses.
                    if (dialogItemClick != null) {
                        dialogItemClick.onItemClick(finalI, list.get(finalI));
                        dismiss();
                    }
                });
                dialogLLayout.addView(textView);
                // Dividers go only between rows: three strings give three rows and two lines.
                if (i != size - 1) {
                    ImageView imageView = new ImageView(getContext());
                    imageView.setBackgroundColor(0xff888888);
                    imageView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 1));
                    dialogLLayout.addView(imageView);
                }
            }
        }

        cancelBtn = view.findViewById(R.id.btn_buttom_cancel);
        cancelBtn.setText("取消");
        cancelBtn.setLayoutParams(groupParams);
        cancelBtn.setOnClickListener(v -> cancel());
        cancelBtn.setGravity(Gravity.CENTER);
        cancelBtn.setTextSize(18);
        cancelBtn.setTextColor(Color.rgb(0, 122, 255));
        cancelBtn.setPadding(20, (int) ResolutionManager.getInstance().getSize(20), 20, (int) ResolutionManager.getInstance().getSize(20));
        Window dialogWindow = this.getWindow();
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.MyDialog);  //添加动画
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.x = 0;    //新位置X坐标
        lp.y = -20;   //新位置Y坐标
        // The window spans the full display width.
        lp.width = this.getContext().getResources().getDisplayMetrics().widthPixels - 0; // 宽度
        // Measuring with zero specs means an unspecified size, so the window height becomes the
        // content's natural height.
        view.measure(0, 0);
        lp.height = view.getMeasuredHeight();

        dialogWindow.setAttributes(lp);
    }

    /**
     * Uses cancelBtn, which is set in onCreate, so call this after the dialog has been shown. An
     * empty text hides the button; any other text replaces the default label.
     */
    public void setOnCancelListener(@Nullable DialogInterface.OnCancelListener listener, String contentStr) {
        super.setOnCancelListener(listener);
        if (StringUtil.isEmpty(contentStr)) {
            cancelBtn.setVisibility(View.GONE);
        } else {
            cancelBtn.setText(contentStr);
        }

    }

    public void setDialogItemClick(OnDialogItemClick dialogItemClick) {
        this.dialogItemClick = dialogItemClick;
    }
}
