/*
 * Full-screen dialog for PIN entry that combines a title, an optional message, a CircleView
 * showing how many digits are entered, a loading indicator and commit/cancel buttons. The
 * constructor inflates the layout by resource name, sizes the window and wires the buttons.
 * Callers then configure the dialog through the chaining setters and register callbacks with
 * setOnClickListener. Tapping the circle row clears the count and hands the current activity,
 * pwdRule and this dialog to UIManager.realShowKeyboard. The entered length is stored through
 * setInputLength and read through getInputLength.
 */
package com.solvetec.eid.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.eid.manager.SDKActivityManager;
import com.solvetec.eid.manager.UIManager;
import com.solvetec.eid.utils.ResourcesUtils;
import com.solvetec.eid.utils.ScreenUtils2;

public class MCPopDialog extends Dialog {

    /**
     * Button layouts accepted as btnkind: MB_OK hides the cancel button, and MB_CANCELOK shows
     * both buttons.
     */
    public static final int MB_OK = 0x00000000;

    public static final int MB_CANCELOK = 0x00000001;

    /**
     * Selectors for setOnClickListener: YES targets the commit button and NO targets the cancel
     * button.
     */
    public static final int NO = 0;
    public static final int YES = 1;
    View.OnClickListener cancelListener;

    View.OnClickListener commitListener;

    private TextView dialog_message;

    private TextView bt_cancel;

    private TextView bt_commit;

    private TextView tvTittle;

    private CircleView circleView;

    private View viewLoading;
    /**
     * Passed unchanged to UIManager.realShowKeyboard each time the circle row is tapped.
     */
    int pwdRule;


    public MCPopDialog(Context ctx, final int btnkind, @StyleRes final int theme, final String title, int pwdRule) {
        super(ctx, theme);

        this.pwdRule = pwdRule;
        this.initView(ctx, btnkind, title);
    }


    private void initView(final Context ctx, final int btnkind, String title) {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE); //无标题
        // Views are looked up by resource name through ResourcesUtils, so the layout must define
        // ids with exactly these names.
        final View root = View.inflate(ctx, ResourcesUtils.getLayoutId("eid_dialog_self_layout"), null);
        View viewPop = root.findViewById(ResourcesUtils.getId("cl"));
        tvTittle = root.findViewById(ResourcesUtils.getId("tv_tittle"));
        viewLoading = root.findViewById(ResourcesUtils.getId("view_loading"));
        viewLoading.setVisibility(View.GONE);
        // An empty or null title keeps whatever text the layout already holds.
        if (!TextUtils.isEmpty(title)) {
            tvTittle.setText(title);
        }
        // The cast requires the parent of the cl view to be a RelativeLayout. The margin is set
        // before setContentView so it applies on the first layout.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewPop.getLayoutParams();
        // On API 17 and later the real display size is used. The top margin is 28% of the height,
        // so a 2000 px screen gives 560.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowService = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowService.getDefaultDisplay().getRealSize(point);
            layoutParams.topMargin = (int) (((double) point.y) * 0.28);
        } else {
            layoutParams.topMargin = (int) (ScreenUtils2.getScreenHeight(getContext()) * 0.28);
        }


        this.setContentView(root);
        this.dialog_message = root.findViewById(ResourcesUtils.getId("dialog_message"));
        this.bt_cancel = root.findViewById(ResourcesUtils.getId("bt_cancel"));
        this.bt_commit = root.findViewById(ResourcesUtils.getId("bt_commit"));
        this.circleView = root.findViewById(ResourcesUtils.getId("myCircleview"));

        this.circleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Activity activity = SDKActivityManager.getAppManager().currentActivity();
                // Clears the indicator before reopening the keyboard, so a new entry starts from
                // zero.
                MCPopDialog.this.setInputLength(0);
                UIManager.getInstance().realShowKeyboard(activity, pwdRule, MCPopDialog.this);
            }
        });

        this.bt_commit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Commit does not dismiss the dialog; closing it is up to the registered listener.
                if (MCPopDialog.this.commitListener != null) {
                    MCPopDialog.this.commitListener.onClick(v);
                }

            }
        });

        this.bt_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {


                if (MCPopDialog.this.cancelListener != null) {
                    MCPopDialog.this.cancelListener.onClick(v);
                }
                // Cancel always dismisses the dialog, after running the listener if one is set.
                MCPopDialog.this.dismiss();
            }
        });


        // Any btnkind other than MB_OK leaves both buttons visible.
        switch (btnkind) {
            case MB_OK:
                this.bt_cancel.setVisibility(View.GONE);
                break;
            case MB_CANCELOK:
                break;

        }

        // Sizes the dialog window to the full screen, using the same API-level split as the top
        // margin.
        final Window dialogWindow = this.getWindow();
        final WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            WindowManager windowService = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
            Point point = new Point();
            windowService.getDefaultDisplay().getRealSize(point);
            lp.width = point.x;
            lp.height = point.y;
        } else {
            lp.width = ScreenUtils2.getScreenWidth(getContext());
            lp.height = ScreenUtils2.getScreenHeight(getContext());
        }
        dialogWindow.setAttributes(lp); //设置生效
        // Touches outside the window cannot close the dialog; only the cancel button dismisses it
        // here.
        this.setCanceledOnTouchOutside(false); //触摸Dialog外面时不使其消失
    }

    /**
     * Reports the filled-circle count, so it returns whatever setInputLength last stored,
     * including values above six.
     */
    public int getInputLength() {
        return circleView.getSolidCircleNumber();
    }

    public MCPopDialog setInputLength(int i) {
        circleView.setPassWord(i);
        return this;
    }

    /**
     * Empty text clears and hides the message line so it takes no space. Otherwise the line is
     * made visible and shows the text.
     */
    public MCPopDialog setMessage(final String text) {
        if (TextUtils.isEmpty(text)) {
            this.dialog_message.setText("");
            this.dialog_message.setVisibility(View.GONE);

        } else {
            this.dialog_message.setVisibility(View.VISIBLE);
            this.dialog_message.setText(text);
        }
        return this;
    }

    /***
     * @param listener      listener
     * @param YesOrCancelit MCPopDialog.YES 或者 MCPopDialog.NO
     * @return this dialog
     */
    public MCPopDialog setOnClickListener(final View.OnClickListener listener, final int YesOrCancelit) {
        // Any value other than YES or NO is ignored, leaving both listeners unchanged.
        if (YesOrCancelit == YES) {
            this.commitListener = listener;
        } else if (YesOrCancelit == NO) {
            this.cancelListener = listener;
        }

        return this;
    }

    public MCPopDialog setTvTittle(String tittle) {
        this.tvTittle.setText(tittle);
        return this;
    }

    /**
     * The commit button is disabled while loading is shown and enabled again when it is hidden.
     */
    public MCPopDialog showLoading(boolean isShow) {
        if (isShow) {
            viewLoading.setVisibility(View.VISIBLE);
        } else {
            viewLoading.setVisibility(View.GONE);
        }
        bt_commit.setEnabled(!isShow);
        return this;
    }

}
