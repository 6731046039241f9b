/*
 * Collects an old PIN, a new PIN and a confirmation through a secure six-digit numeric keyboard,
 * then asks the eID manager to change the PIN. Each of the three input fields opens the keyboard
 * when a touch is released. The field itself shows only asterisks, while the keyboard's callbacks
 * hand back PswdEntity objects that are kept in three fields. Text watchers enable the confirm
 * button once every field shows more than five characters. btnKeyboardChangePin checks the
 * entities, compares their hashes and calls changeEidPIN. The outcome goes to a static callback if
 * one was set, or to a toast otherwise, and onDestroy reports a cancel if the callback is still
 * pending.
 */
package cn.com.solvetec.eid.unify.activity;

import android.annotation.SuppressLint;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import cn.com.solvetec.eid.unify.utils.ReferenceTool;
import cn.com.solvetec.eid.unify.utils.dialog.DialogFragUtil;

import com.solvetec.eid.bean.KeyboardInputType;
import com.solvetec.eid.bean.KeyboardOutputType;
import com.solvetec.eid.manager.keyboard.EIDKeyboardManager;
import com.solvetec.eid.manager.keyboard.EIDOnKeyDismissListener;
import com.solvetec.eid.manager.keyboard.PswdEntity;
import com.solvetec.eid.manager.keyboard.PswdKeyboard;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.eiddemo.utils.ToastHelper;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;
import com.solvetec.froadeid.base.libs.sdk.FFTEIDManager;
import com.solvetec.froadeid.base.libs.utils.CommonUtils;

import java.util.List;

//修改签名密码
public class ChangePwdActivity extends EidBaseActivity {
    private static final String TAG = "ResetPwdActivity";
    /**
     * Intent extra keys built from TAG, e.g. "ResetPwdActivity_KEY_KEYBOARD_ALLOW_STR_EXTRA".
     * initData reads both string lists under these keys and hands them unchanged to every keyboard
     * it opens.
     */
    public static final String allowStrExtraKey = TAG + "_KEY_KEYBOARD_ALLOW_STR_EXTRA";
    public static final String compareStrExtraKey = TAG + "_KEY_KEYBOARD_COMPARE_STR_STR_EXTRA";
    /**
     * Static, so it is shared by every instance and outlives any one activity. It is consumed at
     * most once: readResult or onDestroy passes a result to it and then sets it to null, so the
     * other path sees null and stays silent.
     */
    private static volatile DataCallBack resultCallback;
    /**
     * Must be called before the activity starts if the caller wants the raw result; a later call
     * replaces any callback still pending.
     */
    public static void setResultCallback(DataCallBack resultCallback) {
        ChangePwdActivity.resultCallback = resultCallback;
    }

    /**
     * These views are assigned by ChangePwdActivity_ViewBinding. The root layout is used only for
     * its long-press handler, which dismisses the keyboard.
     */
    @BindView(com.solvetec.froadeid.base.libs.R.id.frag_change_pwd_root_ll)
    LinearLayout frag_change_pwd_root_ll;
    @BindView(com.solvetec.froadeid.base.libs.R.id.et_old_pin)
    EditText mEtOldPin;//旧密码输入框
    @BindView(com.solvetec.froadeid.base.libs.R.id.et_new_pin)
    EditText mEtNewPin;//新密码输入框
    @BindView(com.solvetec.froadeid.base.libs.R.id.et_new_pin_confirm)
    EditText mEtNewPinConfirm;//确认新密码输入框
    @BindView(com.solvetec.froadeid.base.libs.R.id.tv_change_pin)
    TextView mTvChangePin;//确认修改按钮

    /**
     * Each entity is null until its field's keyboard reports through onDismiss or onCompleted, and
     * each report replaces the last. btnKeyboardChangePin uses getPwdHash for comparisons and
     * getInputPwd for the change call.
     */
    private PswdEntity oldEntity = null;
    private PswdEntity newEntity = null;
    private PswdEntity confirmEntity = null;
    /**
     * Lengths of the visible asterisk strings, updated by the text watchers; they only gate
     * whether the confirm button is enabled.
     */
    private int oldPinLength = 0;
    private int newPinLength = 0;
    private int confirmPinLength = 0;
    /**
     * getStringArrayListExtra returns null when the extra is absent, so these can be null when
     * passed to the keyboard.
     */
    private List<String> allowStrList;
    private List<String> compareStrList;

    /**
     * Registers the same keyboard flow on all three fields, varying only the field and the entity
     * field it fills; only the old-PIN keyboard also gets setPwdRule(-1).
     */
    @SuppressLint("ClickableViewAccessibility")
    public void setupPinTouchListeners() {
        mEtOldPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent arg1) {
                // ACTION_DOWN only logs. The keyboard opens on ACTION_UP, so each tap opens it
                // once.
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    TMKeyLog.d(TAG, "mEtOldPin onTouch ACTION_DOWN");
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    TMKeyLog.d(TAG, "mEtOldPin onTouch ACTION_UP");
                    ((EditText) view).setText("");
                    KeyboardOutputType eKeyboardOutputType = KeyboardOutputType.OUTPUT_PWD_SM2;
                    // The system keyboard is hidden for this field. Min and max length are both 6
                    // and input is numeric, so a completed entry has exactly six digits; output
                    // type OUTPUT_PWD_SM2 governs what the entity carries.
                    EIDKeyboardManager.getInstance(ChangePwdActivity.this, getWindow().getDecorView()).hideSystemKeyborad((EditText) view).setPwdRule(-1)
                            .setMinInputLen(6).setMaxInputLen(6)
                            .setmKeyboardInputType(KeyboardInputType.INPUT_TYPE_NUMBER)
                            .setmKeyboardOutputType(eKeyboardOutputType)
                            .setAllowStrList(allowStrList).setCompareStrList(compareStrList)
                            .setOnTextChangeListener(new PswdKeyboard.OnTextChangeListener() {
                                @Override
                                public void onTextChange(boolean isAdd) {
                                    TMKeyLog.d(TAG, "onTextChange>>>isAdd:" + isAdd);
                                    // The keyboard reports only whether a key added or removed a
                                    // character, never the digit. The field mirrors the count:
                                    // "**" plus an add gives "***", and a remove then gives "**".
                                    if (isAdd) {
                                        ((EditText) view).append("*");
                                    } else {
                                        EditText v = (EditText) view;
                                        String pStr = v.getText().toString();
                                        int pStrLen = pStr.length();
                                        TMKeyLog.d(TAG, "onTextChange>>>pStrLen:" + pStrLen);
                                        // A remove on an empty field is ignored, which keeps
                                        // substring from getting a negative end index.
                                        if (pStrLen > 0) {
                                            --pStrLen;
                                            pStr = pStr.substring(0, pStrLen);
                                            pStrLen = pStr.length();
                                            v.setText(pStr);
                                            // setText moves the cursor to the start, so it is put
                                            // back at the end of the shortened string.
                                            v.setSelection(pStrLen);
                                        }
                                    }
                                }
                            }).setOnDismissListener(new EIDOnKeyDismissListener() {
                        @Override
                        public void onDismiss(PswdEntity oldEntity) {
                            // Stores the entity whether it is valid or not. If both onDismiss and
                            // onCompleted fire, the later one wins.
                            ChangePwdActivity.this.oldEntity = oldEntity;
                            TMKeyLog.d(TAG, "onDismiss>>>oldEntity:" + oldEntity);
                            // On an invalid entry the field is cleared, which triggers its text
                            // watcher, sets the length to 0 and disables the button. The error
                            // text has "6-6" replaced by "6", and a null message shows an empty
                            // toast.
                            if (!oldEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtOldPin != null) {
                                    mEtOldPin.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.oldEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.oldEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).setOnCompletedListener(new EIDKeyboardManager.OnCompletedListener() {
                        @Override
                        public void onCompleted(PswdEntity oldEntity) {
                            // Same handling as onDismiss, so a completed entry and a dismissed one
                            // are judged by the same isFlag check.
                            ChangePwdActivity.this.oldEntity = oldEntity;
                            TMKeyLog.d(TAG, "onCompleted>>>oldEntity:" + ChangePwdActivity.this.oldEntity);
                            if (!ChangePwdActivity.this.oldEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtOldPin != null) {
                                    mEtOldPin.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.oldEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.oldEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).showEncryptKeyboard();
                }
                // Returning false leaves the touch unconsumed, so the EditText still handles it in
                // its usual way.
                return false;
            }
        });

        // Same flow as the old-PIN field, without setPwdRule; results go to newEntity and clearing
        // affects mEtNewPin.
        mEtNewPin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    TMKeyLog.d(TAG, "mEtNewPin onTouch ACTION_DOWN");
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    TMKeyLog.d(TAG, "mEtNewPin onTouch ACTION_UP");
                    ((EditText) view).setText("");
                    KeyboardOutputType eKeyboardOutputType = KeyboardOutputType.OUTPUT_PWD_SM2;
                    EIDKeyboardManager.getInstance(ChangePwdActivity.this, getWindow().getDecorView()).hideSystemKeyborad((EditText) view)
                            .setMinInputLen(6).setMaxInputLen(6)
                            .setmKeyboardInputType(KeyboardInputType.INPUT_TYPE_NUMBER)
                            .setmKeyboardOutputType(eKeyboardOutputType)
                            .setAllowStrList(allowStrList).setCompareStrList(compareStrList)
                            .setOnTextChangeListener(new PswdKeyboard.OnTextChangeListener() {
                                @Override
                                public void onTextChange(boolean isAdd) {
                                    TMKeyLog.d(TAG, "onTextChange>>>isAdd:" + isAdd);
                                    if (isAdd) {
                                        ((EditText) view).append("*");
                                    } else {
                                        EditText v = (EditText) view;
                                        String pStr = v.getText().toString();
                                        int pStrLen = pStr.length();
                                        TMKeyLog.d(TAG, "onTextChange>>>pStrLen:" + pStrLen);
                                        if (pStrLen > 0) {
                                            --pStrLen;
                                            pStr = pStr.substring(0, pStrLen);
                                            pStrLen = pStr.length();
                                            v.setText(pStr);
                                            v.setSelection(pStrLen);
                                        }
                                    }
                                }
                            }).setOnDismissListener(new EIDOnKeyDismissListener() {
                        @Override
                        public void onDismiss(PswdEntity newEntity) {
                            // Overwrites newEntity on every report, so btnKeyboardChangePin always
                            // sees the latest new-PIN session.
                            ChangePwdActivity.this.newEntity = newEntity;
                            TMKeyLog.d(TAG, "onDismiss>>>newEntity:" + newEntity);
                            if (!newEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtNewPin != null) {
                                    mEtNewPin.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.newEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.newEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).setOnCompletedListener(new EIDKeyboardManager.OnCompletedListener() {
                        @Override
                        public void onCompleted(PswdEntity newEntity) {
                            ChangePwdActivity.this.newEntity = newEntity;
                            TMKeyLog.d(TAG, "onCompleted>>>newEntity:" + ChangePwdActivity.this.newEntity);
                            if (!ChangePwdActivity.this.newEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtNewPin != null) {
                                    mEtNewPin.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.newEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.newEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).showEncryptKeyboard();
                }
                return false;
            }
        });

        // Same flow again for the confirmation field; results go to confirmEntity.
        mEtNewPinConfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View view, MotionEvent arg1) {
                if (arg1.getAction() == MotionEvent.ACTION_DOWN) {
                    TMKeyLog.d(TAG, "mEtNewPinConfirm onTouch ACTION_DOWN");
                } else if (arg1.getAction() == MotionEvent.ACTION_UP) {
                    TMKeyLog.d(TAG, "mEtNewPinConfirm onTouch ACTION_UP");
                    ((EditText) view).setText("");
                    KeyboardOutputType eKeyboardOutputType = KeyboardOutputType.OUTPUT_PWD_SM2;
                    EIDKeyboardManager.getInstance(ChangePwdActivity.this, getWindow().getDecorView()).hideSystemKeyborad((EditText) view)
                            .setMinInputLen(6).setMaxInputLen(6)
                            .setmKeyboardInputType(KeyboardInputType.INPUT_TYPE_NUMBER)
                            .setmKeyboardOutputType(eKeyboardOutputType)
                            .setAllowStrList(allowStrList).setCompareStrList(compareStrList)
                            .setOnTextChangeListener(new PswdKeyboard.OnTextChangeListener() {
                                @Override
                                public void onTextChange(boolean isAdd) {
                                    TMKeyLog.d(TAG, "onTextChange>>>isAdd:" + isAdd);
                                    if (isAdd) {
                                        ((EditText) view).append("*");
                                    } else {
                                        EditText v = (EditText) view;
                                        String pStr = v.getText().toString();
                                        int pStrLen = pStr.length();
                                        TMKeyLog.d(TAG, "onTextChange>>>pStrLen:" + pStrLen);
                                        if (pStrLen > 0) {
                                            --pStrLen;
                                            pStr = pStr.substring(0, pStrLen);
                                            pStrLen = pStr.length();
                                            v.setText(pStr);
                                            v.setSelection(pStrLen);
                                        }
                                    }
                                }
                            }).setOnDismissListener(new EIDOnKeyDismissListener() {
                        @Override
                        public void onDismiss(PswdEntity sureEntity) {
                            // confirmEntity is compared by hash with newEntity before any change
                            // is attempted.
                            ChangePwdActivity.this.confirmEntity = sureEntity;
                            TMKeyLog.d(TAG, "onDismiss>>>sureEntity:" + sureEntity);
                            if (!sureEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtNewPinConfirm != null) {
                                    mEtNewPinConfirm.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.confirmEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.confirmEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).setOnCompletedListener(new EIDKeyboardManager.OnCompletedListener() {


                        @Override
                        public void onCompleted(PswdEntity sureEntity) {
                            ChangePwdActivity.this.confirmEntity = sureEntity;
                            TMKeyLog.d(TAG, "onCompleted>>>sureEntity:" + ChangePwdActivity.this.confirmEntity);
                            if (!ChangePwdActivity.this.confirmEntity.isFlag()) {
                                //弹出错误信息
                                if (mEtNewPinConfirm != null) {
                                    mEtNewPinConfirm.setText("");
                                }
                                ToastHelper.showToast(ChangePwdActivity.this, (ChangePwdActivity.this.confirmEntity.getErrMsg() == null ? "" : ChangePwdActivity.this.confirmEntity.getErrMsg().replaceAll("6-6", "6")));
                            }
                        }
                    }).showEncryptKeyboard();
                }

                return false;
            }
        });
    }



    /**
     * 校验输入的密码并修改密码
     * @param view
     */
    public void btnKeyboardChangePin(View view) {
        // The checks run in a fixed order and the first failure shows its toast and returns: old,
        // new, confirm, new vs confirm, then old vs new. The field lengths on screen are not used
        // here, only the entities.
        TMKeyLog.d(TAG,"btnKeyboardChangePin: oldEntity " + oldEntity + " newEntity " + newEntity);
        // An entity must exist, be flagged valid and report a length of at least 6. A field that
        // was never opened leaves its entity null and fails here.
        if (oldEntity == null || !oldEntity.isFlag() || oldEntity.getPwdLen() < 6) {
            ToastHelper.showToast(this, "旧密码输入有误，请重新输入");
            return;
        }
        if (newEntity == null || !newEntity.isFlag() || newEntity.getPwdLen() < 6) {
            ToastHelper.showToast(this, "新密码输入有误，请重新输入");
            return;
        }
        if (confirmEntity == null || !confirmEntity.isFlag() || confirmEntity.getPwdLen() < 6) {
            ToastHelper.showToast(this, "确认密码输入有误，请重新输入");
            return;
        }
        //判断2次密码hash值是否一致
        if (!newEntity.getPwdHash().equalsIgnoreCase(confirmEntity.getPwdHash())) {
            ToastHelper.showToast(this, "两次输入的签名密码不一致，请重新输入");
            return;//两次输入得签名密码不一致
        }

        //判断新密码和旧密码是否一致
        if (oldEntity.getPwdHash().equalsIgnoreCase(newEntity.getPwdHash())) {
            ToastHelper.showToast(this, "新密码和旧密码不能相同，请重新输入");
            return;
        }
        //尝试修改密码
        DialogFragUtil.showLoadingDialog();//显示Dialog
        // Only the old and new input values are sent, because the confirmation has already been
        // matched by hash. The loading dialog shown just before stays up until readResult runs.
        FFTEIDManager.getInstance().changeEidPIN(oldEntity.getInputPwd(), newEntity.getInputPwd(), new DataCallBack(){

            @Override
            public void readResult(boolean isSuccess, String value) {
                // Hides the dialog first on every outcome.
                DialogFragUtil.hideLoadingDialog();//隐藏Dialog
                // When a caller registered a callback, it gets the raw success flag and value
                // instead of a toast. It is then cleared, so onDestroy, which follows finish(),
                // does not report a cancel.
                if (resultCallback != null) {
                    resultCallback.readResult(isSuccess, value);
                    resultCallback = null;
                } else {
                    if (isSuccess) {
                        Toast.makeText(ChangePwdActivity.this, "修改密码成功", Toast.LENGTH_SHORT).show();
                    } else {
                        // On failure the value is read as JSON for errCode and errMsg. A value
                        // holding errMsg "x" and errCode "y" gives the toast "修改密码失败,x[y]".
                        DataJsonObject data = new DataJsonObject();
                        String errCode = data.get(value, "errCode");
                        String errMsg = data.get(value, "errMsg");
                        Toast.makeText(ChangePwdActivity.this, "修改密码失败," + errMsg + "[" + errCode + "]", Toast.LENGTH_SHORT).show();
                    }
                }
                // Finishes on success and on failure alike, so a retry needs a new launch of the
                // activity.
                finish();
            }
        });
    }

    @Override
    protected int getLayoutId() {
        // The layout must contain every view ID bound in ChangePwdActivity_ViewBinding.
        return com.solvetec.froadeid.base.libs.R.layout.activity_change_pwd;
    }

    @Override
    protected void initData() {

        //标题头部
        setHeaderStyle(0);
        setTitleText(ReferenceTool.getString(com.solvetec.froadeid.base.libs.R.string.eid_change_pin_title));

        // Read before setupPinTouchListeners runs. The touch handlers read the fields again at
        // touch time, so they always see these values.
        allowStrList = getIntent().getStringArrayListExtra(allowStrExtraKey);
        compareStrList=getIntent().getStringArrayListExtra(compareStrExtraKey);

        mEtOldPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher recomputes the same condition. The button enables only when all
                // three fields hold at least six asterisks, which is exactly six given the
                // keyboard's max length.
                oldPinLength = s.length();
                mTvChangePin.setEnabled(oldPinLength > 5 && newPinLength > 5 && confirmPinLength > 5);
            }
        });

        mEtNewPin.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                newPinLength = s.length();
                mTvChangePin.setEnabled(oldPinLength > 5 && newPinLength > 5 && confirmPinLength > 5);
            }
        });

        mEtNewPinConfirm.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                confirmPinLength = s.length();
                mTvChangePin.setEnabled(oldPinLength > 5 && newPinLength > 5 && confirmPinLength > 5);
            }
        });

        // A long press anywhere on the root dismisses the current keyboard. Returning false leaves
        // the press unconsumed.
        frag_change_pwd_root_ll.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                TMKeyLog.d(TAG, "frag_update_pwd_root_ll>>>onLongClick");
                //隐藏软键盘
                EIDKeyboardManager.getInstance(null, null).dismiss();
                return false;
            }
        });

        // Registered last, after the views are bound and both lists have been read.
        setupPinTouchListeners();

    }

    
    /**
     * 描述:页面销毁时若回调尚未通知，则以用户取消通知回调
     */
    @Override
    protected void onDestroy() {
        // If the activity goes away before any result was delivered, the pending callback gets the
        // failure "FFFC:用户取消" and is cleared, so it is notified only once.
        super.onDestroy();
        if (resultCallback != null) {
            CommonUtils.normaleIDFailCallBack("FFFC:用户取消", null, resultCallback);
            resultCallback = null;
        }
    }
}
