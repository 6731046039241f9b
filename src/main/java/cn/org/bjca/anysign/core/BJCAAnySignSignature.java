/*
 * Holds a handwritten signature's bitmap together with its pen settings and stroke track.
 * encodeImage turns the bitmap into a Base64 PNG in Image for the Gson-exposed fields.
 */
package cn.org.bjca.anysign.core;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.Base64;

import com.google.gson.annotations.Expose;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 手写签名功能对象
 */
public class BJCAAnySignSignature
{

	@Expose protected String ImageFMT; // 格式
	@Expose protected String Image = null;
	@Expose protected int Cid;

	protected Bitmap signature = null;
	// 轨迹字符串
	public String pointStrackString = null;
	// 默认是否设置抗锯齿
	public boolean antialias = false;
	// 默认画笔颜色
	public int penColor = Color.BLACK;
	// 默认画笔大小
	public int penSize = 6;
	public boolean isdistinguish = false;

	/**
	 * Recycles and drops the bitmap after encoding, so a second call does nothing and the bitmap
	 * cannot be used afterwards.
	 */
	protected final void encodeImage()
	{
		if (signature != null)
		{
			ByteArrayOutputStream byteout;

			try
			{

				byteout = new ByteArrayOutputStream();

				signature.compress(Bitmap.CompressFormat.PNG, 100, byteout);

				byteout.flush();

				signature.recycle();
				signature = null;
				// 用base64对签名图片进行编码
				this.Image = Base64.encodeToString(byteout.toByteArray(), Base64.NO_WRAP);
				this.ImageFMT = "image/png";

				byteout.close();
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

}
