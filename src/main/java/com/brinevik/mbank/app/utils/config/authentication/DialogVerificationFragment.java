/*
 * Shows a centered dialog that hosts one child verification fragment, picked by a string type
 * code, and a switcher list for changing the code. Callers set the code, the code list and the
 * listeners before the dialog's view is built, because onCreateView reads them. doSecurity maps
 * the code to a child fragment, and onCreateView commits it into ll_fragment_verification. For the
 * code 000000000000001 the child is installed later: a background thread opens a channel through
 * VkInstanceFactory, and the callback posts 0x14 to mHandler, which creates and commits the
 * fragment. Tapping a list row goes through MyCLickDetailItemListener, which swaps the child and
 * notifies onVerChangedListener.
 */
package com.brinevik.mbank.app.utils.config.authentication;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.callback.OpenChannelCallBack;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityDialogFragment;
import com.brinevik.mbank.app.utils.config.authentication.base.BaseSecurityFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleBlueToothKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleConfirmCodeVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleFinterVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleSMSVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SingleVKeyVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.singleverification.SoftVerificationFragment;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.utils.CommonUtils.DensityUtil;

import java.util.ArrayList;

public class DialogVerificationFragment extends DialogFragment
        implements BaseSecurityDialogFragment.DialogFragmentDataImp, PermissionsUtils.IPermissionsResult {
    private final static String TAG = DialogVerificationFragment.class.getSimpleName();

    /**
     * Static, so each newInstance call overwrites it for every instance; the same value is also
     * kept per instance in the "type" argument.
     */
    public static int mType;

    /**
     * Writes the argument both to the static mType and to the fragment's arguments bundle under
     * "type".
     */
    public static DialogVerificationFragment newInstance(int args) {
        mType = args;
        Bundle args1 = new Bundle();
        DialogVerificationFragment fragment = new DialogVerificationFragment();
        args1.putInt("type", args);
        fragment.setArguments(args1);
        return fragment;
    }

    /**
     * The listener runs before the base class handles the dismissal.
     */
    @Override
    public void onDismiss(DialogInterface dialog) {
        if (onDialogDismissListener != null) {
            onDialogDismissListener.doOnDialogDismiss();
        }
        super.onDismiss(dialog);
    }

    private BaseSecurityFragment mSecurityFragment;

    private RelativeLayout rl_bton;
    private RelativeLayout rl_top;

    public Button btnEnsure;
    public TextView tv_dialog_trans_money;

    /**
     * Stays empty unless setVerificationType or changeVerificationType sets it; with an empty
     * value no branch of doSecurity matches, so no child fragment is committed.
     */
    public String verificationType = "";//验证类型：101 短信+交易密码，000000000000001 V盾，00000000000001 蓝牙Key，001 交易密码，0000000000000001 软证书，00001 指纹

    public Button getEnsureBtn() {
        return btnEnsure;
    }

    public OnGetClickEnSureListener onGetClickEnSureListener;
    public OnDialogDismissListener onDialogDismissListener;

    /**
     * Binds the views, wires the three click handlers, sets the switcher link's visibility, then
     * runs doSecurity and commits the child it chose. For example, a list of two codes shows the
     * link, while a list of one code or a null list hides it.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = inflater.inflate(R.layout.fragment_verification_layout, null);
        btnEnsure = (Button) view.findViewById(R.id.bt_ensure);
        tv_dialog_trans_money = (TextView) view.findViewById(R.id.tv_dialog_trans_money);
        tv_verification_title = (TextView) view.findViewById(R.id.tv_verification_title);
        tv_change_verification = (TextView) view.findViewById(R.id.tv_change_verification);
        ll_change_verification = view.findViewById(R.id.ll_change_verification);
        ll_change_verification_list = view.findViewById(R.id.ll_change_verification_list);
        iv_cancel = view.findViewById(R.id.iv_cancel);
        lv_change_verification_list = (ListView) view.findViewById(R.id.lv_change_verification_list);
        rl_bton = (RelativeLayout) view.findViewById(R.id.rl_bton);
        rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
        btnEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onGetClickEnSureListener != null) {
                    onGetClickEnSureListener.enSure();
                }
            }
        });

        //根据安全认证方式显示对应显示控件：
        if (certificationList != null && certificationList.size() > 1) {
            tv_change_verification.setVisibility(View.VISIBLE);
        } else {
            tv_change_verification.setVisibility(View.GONE);
        }

        tv_change_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeVerification();
            }
        });

        iv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancelVerification();
            }
        });

        // Must come after rl_bton is bound, because doSecurity sets its visibility.
        doSecurity();

        // Stays null on the 000000000000001 path, where mHandler commits the child later, and for
        // any code doSecurity does not match.
        if (mSecurityFragment != null) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_fragment_verification, mSecurityFragment)
                    .commit();
        }
        return view;
    }

    /**
     * Sets gravity to BOTTOM, but the attributes written next set it to CENTER, so the dialog ends
     * up centered. The width is the screen width minus DensityUtil.dip2px(30). If that returns 90
     * on a 1080-pixel screen, the width is 990.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getDialog().getWindow().setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;
        lp.width = DensityUtil.getScreenWidthPx(getActivity()) - DensityUtil.dip2px(getActivity(), 30);
        getDialog().getWindow().setAttributes(lp);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * 安全认证
     */
    private void doSecurity() {
        if ("101".equals(verificationType)) {//短信+交易密码
            rl_bton.setVisibility(View.VISIBLE);
            mSecurityFragment = SingleSMSVerificationFragment.newInstance(21);
        } else if ("000000000000001".equals(verificationType)) { //V盾

            // With the permission granted, the channel is opened off the main thread and the child
            // is installed by mHandler. Without it, only a permission request is made, and
            // passPermissions below repeats the channel opening.
            if (PermissionsUtils.getInstance().checkPermissionNew(getActivity(), ServiceCode.PERMISSIONS_CAPTURE_1)) {

                new Thread() {
                    @Override
                    public void run() {
                        mIVCardApiInterface = VkInstanceFactory.getBTInstance(getActivity());
                        mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
                                                            @Override
                                                            public void openChannelResult(boolean b, String s) {
                                                                // Gives the callback's thread its own looper and
                                                                // then blocks that thread in loop(). The message
                                                                // itself goes to mHandler's looper, and it is sent
                                                                // as 0x14 whatever the result flag b is.
                                                                Looper.prepare();
                                                                Message msg = mHandler.obtainMessage();
                                                                msg.what = 0x14;
                                                                mHandler.sendMessage(msg);
                                                                Looper.loop();
                                                            }
                                                        }
                        );
                    }
                }.start();

            } else {
                PermissionsUtils.getInstance().requestPermission(getActivity(), ServiceCode.PERMISSIONS_CAPTURE_1);
            }


        } else if ("00000000000001".equals(verificationType)) {//蓝牙Key
            rl_bton.setVisibility(View.VISIBLE);
            mSecurityFragment = SingleBlueToothKeyVerificationFragment.newInstance(21);

        } else if ("001".equals(verificationType)) {//交易密码
            rl_bton.setVisibility(View.VISIBLE);
            mSecurityFragment = SingleConfirmCodeVerificationFragment.newInstance(21);
        } else if ("0000000000000001".equals(verificationType)) {//软证书
            rl_bton.setVisibility(View.VISIBLE);
            mSecurityFragment = SoftVerificationFragment.newInstance(21);
        } else if ("00001".equals(verificationType)) {//指纹
            rl_bton.setVisibility(View.GONE);
            mSecurityFragment = SingleFinterVerificationFragment.newInstance(21);
        }
    }

    private IVCardApiInterface mIVCardApiInterface;

    /**
     * The no-argument Handler binds to the looper of the thread that builds this fragment. Only
     * 0x14 is acted on, so 0x15 and its error string in obj have no effect here.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0x14) {
                rl_bton.setVisibility(View.VISIBLE);
                mSecurityFragment = SingleVKeyVerificationFragment.newInstance(21);
                getChildFragmentManager().beginTransaction()
                        .replace(R.id.ll_fragment_verification, mSecurityFragment)
                        .commit();
            }
        }
    };

    /**
     * Returns null until a child has been chosen, for example while the 000000000000001 channel is
     * still opening.
     */
    public BaseSecurityFragment getSecurityFragment() {
        return mSecurityFragment;
    }

    /**
     * Lets a child fragment close its host dialog through the DialogFragmentDataImp interface.
     */
    @Override
    public void closeDialog() {
        dismiss();
    }

    /**
     * Repeats the channel opening from doSecurity, but this callback reports failure as 0x15 with
     * the message s in obj.
     */
    @Override
    public void passPermissions() {
        new Thread() {
            @Override
            public void run() {
                mIVCardApiInterface = VkInstanceFactory.getBTInstance(getActivity());
                mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
                                                    @Override
                                                    public void openChannelResult(boolean isOpen, String s) {
                                                        Looper.prepare();
                                                        Message msg = mHandler.obtainMessage();
                                                        if (isOpen) {
                                                            msg.what = 0x14;// V 盾插入成功
                                                        } else {
                                                            msg.what = 0x15;// V盾未插入， 返回错误信息。
                                                            msg.obj = s;
                                                        }
                                                        mHandler.sendMessage(msg);
                                                        Looper.loop();
                                                    }
                                                }
                );
            }
        }.start();
    }

    /**
     * Resets the selected row to 0, so a later tap on row 0 does not reload the child.
     */
    @Override
    public void forbitPermissions() {
        Log.i("test", "currentPosition = " + currentPosition);
        currentPosition = 0;

    }

    public interface OnGetClickEnSureListener {
        void enSure();
    }

    public void setGetClickEnSureListener(OnGetClickEnSureListener onGetClickEnSureListener) {
        this.onGetClickEnSureListener = onGetClickEnSureListener;
    }

    public void setOnDialogDismissListener(OnDialogDismissListener onDialogDismissListener) {
        this.onDialogDismissListener = onDialogDismissListener;
    }

    public interface OnDialogDismissListener {
        void doOnDialogDismiss();
    }

    /**
     * Works only after onCreateView has bound tv_dialog_trans_money. The amount is formatted by
     * NetUtil.getStandardMoneyWithNoUnit and prefixed with the yuan sign.
     */
    public void setTransMoneyShow(boolean isShow, String strAmount) {
        if (isShow) {
            tv_dialog_trans_money.setVisibility(View.VISIBLE);
            tv_dialog_trans_money.setText("¥" + NetUtil.getStandardMoneyWithNoUnit(strAmount));
        } else {
            tv_dialog_trans_money.setVisibility(View.GONE);
        }
    }

    /**
     * Only stores the code and changes no view, so it has effect when called before the view is
     * built.
     */
    public void setVerificationType(String verificationType) {
        this.verificationType = verificationType;
    }

    /**
     * Rebuilds the child at once. The 000000000000001 code is excluded from the commit because its
     * child arrives through mHandler once the channel opens.
     */
    public void changeVerificationType(String verificationType) {
        this.verificationType = verificationType;
        doSecurity();
        if (!verificationType.equals("000000000000001")) {
            getChildFragmentManager().beginTransaction()
                    .replace(R.id.ll_fragment_verification, mSecurityFragment)
                    .commit();
        }
    }

    //安全认证信息
    public DialogVerificationListAdapter verificationListAdapter;
    /**
     * The codes offered in the switcher list; onCreateView reads its size and changeVerification
     * feeds it to the adapter.
     */
    public ArrayList<String> certificationList;
    /**
     * Index of the active row, compared in MyCLickDetailItemListener so that tapping the current
     * row does not rebuild the child.
     */
    public int currentPosition = 0;

    public void setVerificationTypeList(ArrayList<String> certificationList) {
        this.certificationList = certificationList;
    }

    /**
     * True while the switcher list is showing; changeVerification and cancelVerification use it to
     * toggle back to the verification panel.
     */
    public boolean isInCheckView = false;

    public View ll_change_verification;
    public View ll_change_verification_list;
    public View iv_cancel;
    public ListView lv_change_verification_list;

    /**
     * Each call flips between the verification panel and the list. The adapter is created on the
     * first showing and refreshed with updateData plus notifyDataSetChanged after that. With a
     * null or empty list the list panel still opens, but the adapter is left untouched.
     */
    public void changeVerification() {
        if (isInCheckView) {
            ll_change_verification.setVisibility(View.VISIBLE);
            ll_change_verification_list.setVisibility(View.GONE);
            tv_change_verification.setVisibility(View.VISIBLE);
            tv_verification_title.setText("安全认证");
            isInCheckView = false;
            return;
        }
        ll_change_verification.setVisibility(View.GONE);
        ll_change_verification_list.setVisibility(View.VISIBLE);
        tv_change_verification.setVisibility(View.GONE);
        tv_verification_title.setText("认证方式");
        if (certificationList != null && certificationList.size() != 0) {
            if (verificationListAdapter == null) {
                verificationListAdapter = new DialogVerificationListAdapter(getActivity(), certificationList);
                verificationListAdapter.setHandleToDetailBtnClick(new MyCLickDetailItemListener());
                lv_change_verification_list.setAdapter(verificationListAdapter);
            } else {
                verificationListAdapter.updateData(getActivity(), certificationList);
                verificationListAdapter.notifyDataSetChanged();
            }
        }
        isInCheckView = true;
    }

    /**
     * Three cases: close the list if it is open; for the fingerprint code, call closeFinter and
     * dismiss, but only when closeFinter is set (otherwise nothing happens); for any other code,
     * dismiss.
     */
    public void cancelVerification() {
        if (isInCheckView) {
            ll_change_verification.setVisibility(View.VISIBLE);
            ll_change_verification_list.setVisibility(View.GONE);
            tv_change_verification.setVisibility(View.VISIBLE);
            tv_verification_title.setText("安全认证");
            isInCheckView = false;
        } else if ("00001".equals(verificationType)) {
            if (closeFinter != null) {
                closeFinter.closeFinter();
                dismiss();
            }
        } else {
            dismiss();
        }
    }


    /**
     * A tap on a different row swaps the verification type and records the row. A tap on the
     * current row only returns to the verification panel, and in both cases onVerChangedListener
     * is told the code.
     */
    class MyCLickDetailItemListener implements DialogVerificationListAdapter.HandleToDetailBtnClick {
        @Override
        public void excute(String strCertMeth, int position) {
            if (position != currentPosition) {
                setVerificationType(strCertMeth);
                changeVerificationType(strCertMeth);
                currentPosition = position;
            }

            ll_change_verification.setVisibility(View.VISIBLE);
            ll_change_verification_list.setVisibility(View.GONE);
            tv_change_verification.setVisibility(View.VISIBLE);
            tv_verification_title.setText("安全认证");
            isInCheckView = false;
            if (onVerChangedListener != null) {
                onVerChangedListener.doByVerChange(strCertMeth);
            }
        }
    }

    public interface OnGetCheckCodeListener {
        void getCheckCode();
    }

    public interface OnVerChangedListener {
        void doByVerChange(String strCertMeth);
    }

    public OnVerChangedListener onVerChangedListener;

    public void setVerChangedListener(OnVerChangedListener onVerChangedListener) {
        this.onVerChangedListener = onVerChangedListener;
    }

    public TextView tv_verification_title;
    public TextView tv_change_verification;

    public interface CloseFinter {
        public void closeFinter();
    }

    public CloseFinter closeFinter;

    public void setCloseFinter(CloseFinter closeFinter) {
        this.closeFinter = closeFinter;
    }

    /**
     * Forwards the call to the current child, casting by the same code-to-class mapping as
     * doSecurity. The 001 and 00001 codes get no call.
     */
    public void updateDalreLia() {
        if (mSecurityFragment != null) {
            if ("101".equals(verificationType)) {//短信+交易密码
                ((SingleSMSVerificationFragment) mSecurityFragment).updateDalreLia();
            } else if ("000000000000001".equals(verificationType)) { //V盾
                ((SingleVKeyVerificationFragment) mSecurityFragment).updateDalreLia();
            } else if ("00000000000001".equals(verificationType)) {//蓝牙Key
                ((SingleBlueToothKeyVerificationFragment) mSecurityFragment).updateDalreLia();
            } else if ("0000000000000001".equals(verificationType)) {//软证书
                ((SoftVerificationFragment) mSecurityFragment).updateDalreLia();
            }
        }
    }
}
