/*
 * Configures and shows the SDK's secure PIN keyboard. Callers chain setters on a builder got from
 * getInstance, then call showEncryptKeyboard. That call hands the stored lengths, types, rule and
 * string lists to a PswdKeyBoardWin kept in a static field, so dismiss() on any builder reaches
 * it. The OK listener passes the entity to the completed listener and closes the window. The
 * popup's dismiss listener reports the keyboard's entity, or a failed one, to the dismiss listener
 * and then resets the window. Listeners are captured when the keyboard is shown, so setting them
 * later does not affect a keyboard already open.
 */
package com.solvetec.eid.manager.keyboard;

import android.content.Context;
import android.text.InputType;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.solvetec.eid.bean.KeyboardInputType;
import com.solvetec.eid.bean.KeyboardOutputType;
import com.solvetec.eid.constant.KeyboardError;

import java.util.List;

/**
 * Builder over the SDK's secure PIN keyboard (PswdKeyBoardWin): lengths, input and output type,
 * the PIN rule and allowed / forbidden strings, then showEncryptKeyboard() shows it at the bottom
 * of the given view's window. OK on the keyboard reports the typed PIN to the completed listener
 * and closes it; closing reports the entity to the dismiss listener.
 */
public class EIDKeyboardManager {
    /**
     * The last builder handed out; it is replaced on every call that passes a non-null context.
     */
    private static EIDKeyboardManager instance;
    /**
     * Shared by all builders, so dismiss() and the reuse check in showEncryptKeyboard find the
     * keyboard whichever builder opened it.
     */
    private static PswdKeyBoardWin window;

    private Context context;
    private View parent;
    /**
     * Both lengths default to 6, giving a fixed six-character PIN unless changed.
     */
    private int minInputLen = 6;
    private int maxInputLen = 6;
    private int pwdRule = PswdKeyboard.PWD_RULE_DEFLUT;
    private KeyboardInputType inputType = KeyboardInputType.INPUT_TYPE_NUMBER;
    private KeyboardOutputType outputType = KeyboardOutputType.OUTPUT_PWD_SM2;
    private List<String> allowStrList;
    private List<String> compareStrList;
    private PswdKeyboard.OnTextChangeListener textChangeListener;
    private EIDOnKeyDismissListener dismissListener;
    private OnCompletedListener completedListener;

    public interface OnCompletedListener {
        void onCompleted(PswdEntity entity);
    }

    /** A fresh builder for the given window; (null, null) reaches the keyboard shown last. */
    public static synchronized EIDKeyboardManager getInstance(Context context, View parent) {
        // A non-null context always yields a new builder with default settings, dropping earlier
        // setter calls. Only a null context returns the previous builder, and a first call with
        // null creates one whose context and parent are null.
        if (instance == null || context != null) {
            instance = new EIDKeyboardManager();
            instance.context = context;
            instance.parent = parent;
        }
        return instance;
    }

    /** Keeps the system keyboard away from the field that the PIN keyboard types into. */
    public EIDKeyboardManager hideSystemKeyborad(EditText editText) {
        // TYPE_NULL stops the field from asking for a soft keyboard, and
        // setShowSoftInputOnFocus(false) keeps focus from raising one. hideSoftInputFromWindow
        // closes one that is already up.
        editText.setInputType(InputType.TYPE_NULL);
        editText.setShowSoftInputOnFocus(false);
        InputMethodManager imm = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
        }
        return this;
    }

    public EIDKeyboardManager setMinInputLen(int len) {
        minInputLen = len;
        return this;
    }

    public EIDKeyboardManager setMaxInputLen(int len) {
        maxInputLen = len;
        return this;
    }

    public EIDKeyboardManager setPwdRule(int rule) {
        pwdRule = rule;
        return this;
    }

    /**
     * show() receives this enum's ordinal rather than the value, so the order of the
     * KeyboardInputType constants matters.
     */
    public EIDKeyboardManager setmKeyboardInputType(KeyboardInputType type) {
        inputType = type;
        return this;
    }

    public EIDKeyboardManager setmKeyboardOutputType(KeyboardOutputType type) {
        outputType = type;
        return this;
    }

    public EIDKeyboardManager setAllowStrList(List<String> list) {
        allowStrList = list;
        return this;
    }

    public EIDKeyboardManager setCompareStrList(List<String> list) {
        compareStrList = list;
        return this;
    }

    public EIDKeyboardManager setOnTextChangeListener(PswdKeyboard.OnTextChangeListener listener) {
        textChangeListener = listener;
        return this;
    }

    public EIDKeyboardManager setOnDismissListener(EIDOnKeyDismissListener listener) {
        dismissListener = listener;
        return this;
    }

    public EIDKeyboardManager setOnCompletedListener(OnCompletedListener listener) {
        completedListener = listener;
        return this;
    }

    public void showEncryptKeyboard() {
        // A window that is still showing is reused and shown again with the new settings. A
        // missing or closed one is replaced by a new window.
        if (window == null || !window.isShowing()) {
            window = new PswdKeyBoardWin(context);
        }
        final PswdKeyBoardWin win = window;
        // PswdKeyBoardWin.show hands its first two lengths to the keyboard as (min, max)
        win.show(parent, minInputLen, maxInputLen, inputType.ordinal(), outputType, true, true,
                allowStrList, compareStrList, pwdRule);
        win.setTextChangeListener(textChangeListener);
        // Copied into finals so the callbacks use the listeners that were set when this call ran.
        final OnCompletedListener completed = completedListener;
        win.setONokLister(new PswdKeyboard.OnOKClickListener() {
            @Override
            public void onOKClick(PswdEntity entity) {
                if (completed != null) {
                    completed.onCompleted(entity);
                }
                // Runs after the completed listener, so that listener sees the entity before the
                // window closes.
                win.dismiss();
            }
        });
        final EIDOnKeyDismissListener dismissed = dismissListener;
        win.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PswdKeyboard pkb = win.getPkb();
                // When the keyboard or its entity is absent, a failed entity built from
                // KeyboardError.getKeyError(1, 0, 0) is reported instead, so the dismiss listener
                // is never handed null.
                PswdEntity entity = pkb == null ? null : pkb.getmPswdEntity();
                if (entity == null) {
                    entity = new PswdEntity(false, KeyboardError.getKeyError(1, 0, 0));
                }
                if (dismissed != null) {
                    dismissed.onDismiss(entity);
                }
                // Runs after reporting, so the listener reads the entity before the window's
                // objects are reset.
                win.resetObj();
            }
        });
    }

    public void dismiss() {
        // Does nothing when no keyboard was shown or it is already closed.
        if (window != null && window.isShowing()) {
            window.dismiss();
        }
    }
}
