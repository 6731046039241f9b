/*
 * Shows a PswdKeyboard in a popup anchored to the bottom of a parent view, at full width and
 * content height. Each show builds a new keyboard. The cancel and ok setters forward to the
 * current keyboard without a null check, so show has to run before them, while
 * setTextChangeListener is skipped when no keyboard exists. On dismiss, if the keyboard still
 * holds an ok listener, meaning no done result was delivered, confirm pushes the entity out
 * through the cancel listener.
 */
package com.solvetec.froadsqbk.keyboard;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.PopupWindow;

import com.solvetec.froadsqbk.android.utils.SQLog;

public class PswdKeyboardWindow extends PopupWindow
{

    private PswdKeyboard keyboard = null;
    private Context context = null;
    private PswdEntity entity = null;
    
    public PswdKeyboardWindow(Context context)
    {
        super (context);
        this.context = context;
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#eeeeee")));
    }

    public PswdEntity getEntity()
    {
        return entity;
    }

    public void show(View parent, int width, int height, int keyboardType, boolean isPassword)
    {
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        keyboard = new PswdKeyboard(context, width, height, keyboardType, isPassword);
        this.setContentView(keyboard);
        if(keyboardType == PswdKeyboard.TYPE_NUMBER)
        {
            // Scales from zero to full size over 500 ms around an absolute pivot of 200 px by 200
            // px; only the plain number pad gets this animation.
            ScaleAnimation animation = new ScaleAnimation(0.0f,1.0f,0.0f,1.0f,200.0f,200.0f);
            animation.setDuration(500);
            keyboard.setAnimation(animation);
            animation.start();
        }
        this.setFocusable(true);
        this.setOutsideTouchable(false);
        this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
    }
   
    public void setCancelListener(PswdKeyboard.CancelListener listener)
    {
    	this.keyboard.setCancelListener(listener);
    }
    
    public void setOkListener(PswdKeyboard.OkListener listener)
    {
    	this.keyboard.setOkListener(listener);
    }
    
    public void setTextChangeListener(PswdKeyboard.TextChangeListener listener)
    {
        if(this.keyboard != null)
        {
            SQLog.d("PswdKeyBoardWin",  "setTextChangeListener");
            this.keyboard.setTextChangeListener(listener);
        }
    }

    public void resetKeyboard()
    {
        SQLog.d("PswdKeyBoardWin",  "resetObj");
        if (this.keyboard != null)
        {
            this.keyboard = null;
        }
    }
    
    @Override
    public void dismiss()
    {
        super.dismiss();
        // Keeps a local reference because resetKeyboard clears the field before the confirm check
        // below.
        PswdKeyboard currentKeyboard = this.keyboard;
        if (currentKeyboard != null)
        {
            resetKeyboard();
            if(currentKeyboard != null && !currentKeyboard.hasNoOkListener())
            {
                currentKeyboard.confirm();
            }
        }
    }
}
