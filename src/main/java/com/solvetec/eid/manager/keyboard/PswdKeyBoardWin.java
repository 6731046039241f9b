/*
 * Shows a PswdKeyboard in a full-width popup anchored to the bottom of a host view's window. show
 * reuses the keyboard already on screen when the popup is showing and its content is a
 * PswdKeyboard; otherwise it builds a new one. It then initialises the keyboard with the caller's
 * length limits, output type, tip, randomisation, earlier input and keyboard type. Next it makes
 * the keyboard the content, arranges for the popup to close when the host view leaves its window,
 * and measures the keyboard to cache its height. The listener setters and resetObj forward to the
 * current keyboard and do nothing before the first show.
 */
package com.solvetec.eid.manager.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.solvetec.eid.bean.KeyboardOutputType;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.util.List;

public class PswdKeyBoardWin extends PopupWindow {
    private String TAG = "PswdKeyBoardWin";
    public static final int KEYBOARD_NUMBER =0;//单独数字输入
    public static final int KEYBOARD_NUMBER_LETTER = 1;//数字字母混合输入
    public static final int KEYBOARD_NUMBER_LETTER_SMALL = 2;//只允许输入小写字母、数字、合符号。
    public static final int KEYBOARD_NUMBER_LETTER_BIG =3;// 只允许输入大写字母、数字、合符号。
    /**
     * Keyboard used as the popup content; null until the first show.
     */
    private PswdKeyboard pkb = null;
    /**
     * Context used to build each new keyboard.
     */
    private Context con = null;
    /**
     * Cached measured keyboard height; 0 until measured.
     */
    private int keyboardHeight;


    public PswdKeyBoardWin(Context con) {
        super(con);
        this.con = con;
        // Height follows the keyboard's own size; width is set to full width in show.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private void initWindowView() {
        if(null != pkb){
            int w = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            // Passing the UNSPECIFIED mode constant directly equals a spec of size 0 with
            // unspecified mode, since that mode's value is 0, so the keyboard picks its own
            // height.
            int h = View.MeasureSpec.UNSPECIFIED;
            pkb.measure(w, h);
            keyboardHeight = pkb.getMeasuredHeight();

            TMKeyLog.d(TAG, "keyboardHeight:" + keyboardHeight);
        }
    }

    private void resetWindow() {
        TMKeyLog.d(TAG,"resetWindow");
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // resetWindow only logs, so dismissing changes nothing beyond the popup itself.
        this.resetWindow();
    }

    public int getKeyboadHeight() {
        int yetHeight = 0;
        // Returns the cached height when positive, 0 with no keyboard, and otherwise reads and
        // caches the keyboard's last measured height; a height still 0 is read again on the next
        // call.
        if (keyboardHeight > 0){
            yetHeight = keyboardHeight;
        }else if(pkb == null){
            yetHeight = 0;
        }else {
            keyboardHeight = yetHeight = pkb.getMeasuredHeight();
        }
        return yetHeight;
    }

    public PswdKeyboard getPkb() {
        return pkb;
    }

    public void resetObj() {
        TMKeyLog.d(TAG,"resetObj");
        if (pkb != null) {
            pkb.resetObj();
        }
    }

    public void setONokLister(PswdKeyboard.OnOKClickListener listener) {
        if (pkb != null) {
            TMKeyLog.d(TAG,"setONokLister");
            pkb.setOnOKClickListener(listener);
        }
    }

    public void setTextChangeListener(PswdKeyboard.OnTextChangeListener listener) {
        if (pkb != null) {
            TMKeyLog.d(TAG,"setTextChangeListener");
            pkb.setTextChangeListener(listener);
        }
    }

    public void show(View conView, int maxLen, int minLen, int userLen, final KeyboardOutputType keyOutputType, boolean tipShow, boolean isRandom, List<String> inputedCode,List<String> inputedCodeHash,int kbdType){
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
        View popContentView = this.getContentView();
        // A popup that is not showing always gets a fresh keyboard; a showing one keeps its
        // content only if that content is a PswdKeyboard.
        if (popContentView == null || !this.isShowing()){
            pkb = new PswdKeyboard(con);
            TMKeyLog.d(TAG, "pkb333 --->" + pkb.hashCode());
        } else {
            TMKeyLog.d(TAG, "popContentView111 --->" + popContentView.hashCode());
            if (popContentView instanceof PswdKeyboard) {
                pkb = (PswdKeyboard) popContentView;
            }else {
                pkb = new PswdKeyboard(con);
                TMKeyLog.d(TAG, "pkb222 --->" + pkb.hashCode());
            }
        }

        TMKeyLog.d(TAG,"initPKeyboard start");
        // Initialisation runs before setContentView, so a reused keyboard is reset with the new
        // arguments while still on screen.
        pkb.initPKeyboard(this.con, maxLen, minLen, userLen, keyOutputType, tipShow, isRandom, inputedCode,inputedCodeHash,kbdType);
        TMKeyLog.d(TAG,"initPKeyboard end");
        this.setContentView(pkb);
        TMKeyLog.d(TAG,"setContentView end");
        TMKeyLog.d(TAG,"getContentView111 --->" + this.getContentView().hashCode());
        // Not focusable, so the popup does not take input focus from the host window.
        this.setFocusable(false);
        this.setOutsideTouchable(true);
        // Replaces the grey background set at the top of this method with a transparent one.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 宿主View脱离窗口时关闭键盘弹窗
        conView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {

            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                PswdKeyBoardWin.this.dismiss();
                conView.removeOnAttachStateChangeListener(this);
            }
        });
        // When already showing, the popup stays in place and only its content was replaced above.
        if (!this.isShowing()){
            TMKeyLog.d(TAG,"show>>>showAtLocation");
            int xPos = 0;
            int yPos = 0;
            this.showAtLocation(conView, Gravity.BOTTOM, xPos, yPos);
        }else {
            TMKeyLog.d(TAG,"show>>>isShowing");
        }
        // Measured after the content is set, so getKeyboadHeight can return the cached value.
        initWindowView();
    }
}
