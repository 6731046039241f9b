/*
 * Offers the same password entry as a DialogFragment. onCreateView inflates the shared password
 * layout, wires both buttons to this fragment and configures the DalreLiaEdit with the key and
 * license read from BKCfgSet. Unlike PwdDialog, it takes no callback, does not set the numeric
 * keyboard flag or clear focus, and has no accessor for the field.
 */
package com.brinevik.android.dialog;

import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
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

public class PwdDialogFragment extends DialogFragment implements View.OnClickListener {

    private static final String TAG = PwdDialogFragment.class.getSimpleName();
    private Context context;
    private TextView tvTitle;
    private DalreLiaEdit pwdEt;
    private LinearLayout llSelectBtn;

    public PwdDialogFragment() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_pwd_layout, container);
        // context must be assigned before initPwdEdit runs, because both initPwdEdit and
        // setDalreLiaListen read the configuration through it.
        context = getActivity();
        tvTitle = (TextView) view.findViewById(R.id.tv_title);
        pwdEt = (DalreLiaEdit) view.findViewById(R.id.login_et_passwd);
        llSelectBtn = (LinearLayout) view.findViewById(R.id.ll_select_btn);

        view.findViewById(R.id.btn_cancel).setOnClickListener(this);
        view.findViewById(R.id.btn_ok).setOnClickListener(this);


        initPwdEdit();

        return view;
    }

    private void initPwdEdit() {
        Logs.d(TAG, "initDalreLia");
        setDalreLiaListen();

        pwdEt.setEccKey(BKCfgSet.getInstance().init(context).KEYBOARD_ECCKEY);//此处设置秘钥
        pwdEt.setMaxLength(20);//最大输入长度为20
        pwdEt.setButtonPress(false);
        pwdEt.needScrollView(false);
        pwdEt.setWatchOutside(true);
        pwdEt.setClip(false);
        pwdEt.setEncrypt(true);
        pwdEt.setNumberReorder(DalreLiaEdit.KEY_CHAOS_SWITCH_VIEW);
        pwdEt.initDalreLiaKeyBoard();
        pwdEt.setInputType(InputType.TYPE_NULL);


    }

    /**
     * Sets the license statically on DalreLiaEdit before initPwdEdit applies the field options.
     */
    private void setDalreLiaListen() {
        // 设置授权码
        DalreLiaEdit.setLicense(BKCfgSet.getInstance().init(context).KEYBOARD_LICENSE);
        DalreLiaEdit.setNO_OFF(true);
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();
        if (id == R.id.btn_cancel) {
        } else if (id == R.id.btn_ok) {
        }

    }
}
