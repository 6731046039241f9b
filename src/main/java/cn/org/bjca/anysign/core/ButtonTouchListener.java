/*
 * Handles touches on the confirm, cancel and delete buttons of a BJCAAnySignBjcaSingleInputApiNew
 * and acts only on ACTION_UP. It reads and changes the owner's fields directly and sends the
 * owner's InputHandler message 5 when too few characters have been entered.
 */
package cn.org.bjca.anysign.core;

import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.Toast;

final class ButtonTouchListener implements View.OnTouchListener
{

	private final Button confirmButton;
	private final Button cancelButton;
	private final ImageButton deleteButton;
	private BJCAAnySignBjcaSingleInputApiNew owner;

	ButtonTouchListener(BJCAAnySignBjcaSingleInputApiNew caller, Button confirmButton, Button cancelButton, ImageButton deleteButton)
	{
		this.owner = caller;
		this.confirmButton = confirmButton;
		this.cancelButton = cancelButton;
		this.deleteButton = deleteButton;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		if (v.equals(confirmButton))
		{
			// 确认按键处理
			if (event.getAction() != MotionEvent.ACTION_UP)
			{
				// Consuming the down and move events keeps the gesture on this button so that the
				// up event arrives.
				return true;
			}
			if (owner.signEditText.length() == 0 || owner.noInput)
			{
				Toast.makeText(owner.activityContext, "请输入签名信息", Toast.LENGTH_SHORT).show();
				return false;
			}
			// 检查已输入的字数是否达到要求
			int count = owner.signEditText.getEditableText().length() / 4;
			if (count < owner.minInputCount)
			{
				Message message = owner.inputHandler.obtainMessage();
				message.what = 5;
				owner.inputHandler.sendMessage(message);
				return false;
			}
			// Both flags are set before confirm runs.
			owner.setInputComplete(true);
			owner.isConfirmed = true;

			owner.confirm();
		}
		else if (v.equals(cancelButton))
		{
			if (event.getAction() == MotionEvent.ACTION_UP)
			{
				owner.closeInput();
				if (owner.inputListener != null) owner.inputListener.onCancel();
			}
			return true;
		}
		else if (v.equals(deleteButton))
		{
			// 删除按键处理
			if (event.getAction() != MotionEvent.ACTION_UP)
			{
				return true;
			}
			// 判断是否是在最后输入位置删除
			int lastposition = owner.signEditText.getSelectionStart();
			if (lastposition == owner.signEditText.length())
			{
				if (owner.signEditText.deleteSpan())
				{
					owner.writingView.clear();
				}
			}
			else
			{
				if (owner.signEditText.deleteSpan())
				{
					owner.writingView.clear();
				}
			}
		}
		return false;
	}
}
