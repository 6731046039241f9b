/*
 * Drops a transparent popup from the top of a parent view with a fixed notice text, and reports
 * taps on that text to a MessageClickListener along with this window. Width and content are set
 * only when showAtTop runs, so each call re-inflates the layout.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.im.model.ImMessage;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.sdk.R;

public class MessagePopupWindow extends PopupWindow implements View.OnClickListener {
    private Context context;
    private ImMessage host;
    private MessageClickListener clickListener;


    public MessagePopupWindow(Context context, ImMessage host) {
        super(context);
        this.context = context;
        this.host = host;
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A fully transparent ARGB colour leaves only the inflated layout visible.
        setBackgroundDrawable(new ColorDrawable(0x00000000));
    }

    public MessageClickListener getClickListener() {
        return clickListener;
    }

    /**
     * parent serves both as the inflation parent for layout params and as the anchor for
     * showAtLocation.
     */
    public void showAtTop(ViewGroup parent) {
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);

        View contentView = LayoutInflater.from(context).inflate(R.layout.sq_base_sdk_popupwindow_immessage, parent, false);
        setContentView(contentView);

        TextView message = (TextView) contentView.findViewById(R.id.message);
        message.setOnClickListener(this);
        message.setText("您收到一条消息");

        // Focusable plus outside-touchable lets a touch outside the popup dismiss it.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        setAnimationStyle(R.style.sq_popup_immessgae_PopUpAnimation);

        // Before API 22, leave room for the status bar above the message
        if (Build.VERSION.SDK_INT < 22) {
            contentView.setPadding(0,  DisplayUtils.getStatusBarHeight(context),0,0);
        }

        showAtLocation(parent, Gravity.TOP, 0, 0);
    }

    public void setClickListener(MessageClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // The window does not dismiss itself on a tap; the listener receives this window so it can
        // act on it.
        if (v.getId() == R.id.message) {
            if (clickListener != null) {
                clickListener.onMessageClicked(this);
            }
        }
    }

    public interface MessageClickListener {
        void onMessageClicked(MessagePopupWindow popupWindow);
    }
}
