/*
 * Shows a password dialog whose entry field is a DalreLiaEdit set up for encrypted input from its
 * own numeric keyboard. Views are looked up only in onCreate, which also configures the field
 * through initPwdEdit and then resets the content view to 80% of the screen width. Cancel and OK
 * taps are routed by view id to an optional OnPwdDialogClick. getPwdEt exposes the field to
 * callers and returns null until onCreate has run.
 */
package com.brinevik.android.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.dalrelia.DalreLiaEdit;

import com.brinevik.basic.R;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.util.BKCfgSet;
import com.brinevik.utils.ScreenUtils;

/**
 * Password dialog built around a DalreLiaEdit with cancel and OK buttons. The click callback may
 * be null.
 */
public class PwdDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = PwdDialog.class.getSimpleName();
    private TextView tvTitle;
    private DalreLiaEdit pwdEt;
    private LinearLayout llSelectBtn;
    private LayoutInflater inflater;
    private OnPwdDialogClick onPwdDialogClick;


    public PwdDialog(@NonNull Context context,OnPwdDialogClick onPwdDialogClick) {
        this(context,R.style.MyDialog,onPwdDialogClick);
    }

    public PwdDialog(@NonNull Context context,int themeResId,OnPwdDialogClick onPwdDialogClick) {
        super(context, themeResId);
        inflater = LayoutInflater.from(context);
        this.onPwdDialogClick = onPwdDialogClick;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View view = inflater.inflate(R.layout.dialog_pwd_layout,null);
        setContentView(view);
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        pwdEt = (DalreLiaEdit) view.findViewById(R.id.login_et_passwd);

        llSelectBtn = (LinearLayout) view.findViewById(R.id.ll_select_btn);

        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_ok).setOnClickListener(this);
        initPwdEdit();
        // Setting the content view a second time, with explicit layout params, fixes the dialog
        // width while the height follows the content. For example, a 1080 px wide screen gives
        // (int) (0.8 × 1080) = 864 px.
        setContentView(view, new ViewGroup.LayoutParams((int) (0.8f * ScreenUtils.getScreenWidth(getContext())), ViewGroup.LayoutParams.WRAP_CONTENT));
    }



    /**
     * The license is set first through setDalreLiaListen, and every field option is applied before
     * initDalreLiaKeyBoard. Input type and focus are set only after that call.
     */
    private void initPwdEdit() {
        Logs.d(TAG, "initDalreLia");
        setDalreLiaListen();

        pwdEt.setEccKey(BKCfgSet.getInstance().init(getContext()).KEYBOARD_ECCKEY);//此处设置秘钥
        pwdEt.setMaxLength(20);//最大输入长度为20
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setShowNumKeyboard(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        // TYPE_NULL keeps the system input method from treating the field as text, so entry comes
        // through the DalreLia keyboard.
        pwdEt.setInputType(InputType.TYPE_NULL);
        // Clearing focus here leaves the field unfocused when the dialog first appears.
        pwdEt.clearFocus();


    }



    /**
     * Both calls are static on DalreLiaEdit rather than on this dialog's field, and they run
     * before the field is configured.
     */
    private void setDalreLiaListen() {
        // 设置授权码
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(getContext()).KEYBOARD_LICENSE);
        DalreLiaEdit.setNO_OFF(true);
    }

    /**
     * Only the two button ids are handled. Neither branch calls dismiss, so the dialog stays open
     * unless the callback closes it.
     */
    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_cancel) {
            if (onPwdDialogClick != null) {
                onPwdDialogClick.onCancel();
            }
        } else if (id == R.id.btn_ok) {
            if (onPwdDialogClick != null) {
                onPwdDialogClick.onOkClick();
            }
        }

    }

    public DalreLiaEdit getPwdEt() {
        return pwdEt;
    }

    public interface OnPwdDialogClick {
        void onCancel();

        void onOkClick();
    }
}
