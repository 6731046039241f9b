package cn.org.bjca.anysign.core;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.widget.Toast;

import cn.org.bjca.anysign.core.UI.SignatureSpan;

/**
 * Runs on the owner's message loop and dispatches on what. Code 1 inserts a handwriting bitmap as
 * a SignatureSpan, 2 deletes text between spans, and 3 to 5 show toasts. Code 6 prepares strokes,
 * checks the network and the expected character, then starts recognition. All shared state lives
 * in the owner.
 */
final class InputHandler extends Handler
{

	BJCAAnySignBjcaSingleInputApiNew owner = null;

	InputHandler(BJCAAnySignBjcaSingleInputApiNew caller)
	{
		this.owner = caller;
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public final void handleMessage(Message msg)
	{
		if (msg == null) { return; }

		Bitmap bmp;
		switch (msg.what)
		{
			case 1:// 插入手写字符图片
				// The track is read before the pad is cleared at the end of this case.
				String recognition = owner.writingView.getPointTrack();
				owner.pointTracks.add(recognition);

				bmp = (Bitmap) msg.obj;
				SignatureSpan span = new SignatureSpan(owner.activityContext, bmp);
				SpannableString ss = new SpannableString("face");
				int position = owner.signEditText.getCursorPosition();
				int selectedposition = owner.signEditText.getSelectionStart();
				Editable e = owner.signEditText.getEditableText();
				// With no selection or the cursor at the end, the span is appended; otherwise it
				// is inserted and later spans are renumbered.
				if (selectedposition < 0 || selectedposition >= owner.signEditText.length())
				{
					// Index is the four-character slot, e.g. cursor 8 gives index 2.
					span.index = position / 4;
					ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					owner.signEditText.appendSpan(ss);
				}
				else
				{
					span.index = position / 4;
					SignatureSpan[] spans = e.getSpans(0, e.length(), SignatureSpan.class);// 获取所有图片
					// Shifts spans from the new index onward up by one to make room.
					for (int i = span.index; i < spans.length; i++)
					{
						spans[i].index = spans[i].index + 1;
					}

					ss.setSpan(span, 0, 4, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					owner.signEditText.insertSpan(position, ss);
					owner.updateSpans();
				}

				owner.writingView.clear();
				break;
			case 2:// 删除字符图片
				selectedposition = (Integer) msg.obj;
				e = owner.signEditText.getEditableText();
				SignatureSpan[] spans = e.getSpans(0, e.length(), SignatureSpan.class);
				// 按序号排序
				for (int i = 0; i < spans.length; i++)
				{
					for (int j = i; j < spans.length; j++)
					{
						if (spans[j].index < spans[i].index)
						{
							SignatureSpan temp = spans[i];
							spans[i] = spans[j];
							spans[j] = temp;
						}
					}
				}

				// The slot picks the spans around it: e.g. selection 8 with 3 spans gives pos 2,
				// deleting between spans[1] and spans[2]; pos 0 uses only the first span and pos 3
				// only the last.
				int pos = selectedposition / 4;
				if (spans.length != 0)
				{
					if (pos == 0)
					{
						owner.deleteBetweenSpans(null, spans[0]);
					}
					else if (pos == spans.length)
					{
						owner.deleteBetweenSpans(spans[pos - 1], null);
					}
					else
					{
						owner.deleteBetweenSpans(spans[pos - 1], spans[pos]);
					}
				}

				break;
			case 3:
				owner.writingView.clear();
				Toast.makeText(owner.activityContext, "请在输入框内输入", Toast.LENGTH_LONG).show();
				break;
			case 4:
				Toast.makeText(owner.activityContext, "您已输入完毕", Toast.LENGTH_LONG).show();
				owner.writingView.clear();
				owner.promptTextView.setText("");
				break;
			case 5:
				Toast.makeText(owner.activityContext, "请您将确认信息输入完毕", Toast.LENGTH_LONG).show();
				break;
			case 6:

				int currentpsosition = owner.signEditText.getCursorPosition() / 4;
				StringBuilder handwordS = owner.writingView.getStrokes();// 检测字符
				// Appends the terminators "-1,0" and "-1,-1" after the strokes.
				handwordS.append("-1" + "," + 0 + ",");// 将默认标记0
				handwordS.append("-1" + "," + (-1));// 最后一个字符坐标
				if (handwordS.length() < 10)
				{
					owner.ocrHandler.sendEmptyMessage(3);
					break;
				}

				// 检测网络可用性
				boolean hasNetwork = BJCAAnySignOCRObj.getSingleton().isNetworkAvailable(owner.activityContext);
				if (!hasNetwork)
				{
					owner.ocrHandler.sendEmptyMessage(2);
					break;
				}

				// The expected character is the one in signText at the cursor's slot, e.g. cursor
				// 8 gives the third character.
				CharSequence ch = owner.signText.subSequence(currentpsosition, currentpsosition + 1);
				String comparestr = ch.toString();

				if (BJCAAnySignGenUtil.format(comparestr).equals(""))
				{
					owner.ocrHandler.sendEmptyMessage(1);
					break;
				}

				// The recognition request runs on a new thread, so this handler does not wait for
				// the network.
				new RecognitionThread(this, handwordS, comparestr).start();
				break;
			default:
				break;
		}

		super.handleMessage(msg);
	}
}
