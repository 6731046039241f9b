/*
 * Builds dialogs for a loading animation and for showing a QR-code bitmap, sized and placed from
 * the screen's pixel metrics. The two loading builders differ only in the layout they inflate.
 * Each sizes a square window from the screen width, centres it, and adds a MySurfaceView running
 * the lamp animation to the layout's root. xmlPullParserCreate sets up a pull parser over an XML
 * string.
 */
package com.brinevik.mbank.app.utils.vdun;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brinevik.mbank.app.R;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class ProgressView {
	
	/**
	 * 动画的心跳细胞加载时返回的Dialog。
	 */
		public static Dialog createLoadingSign(Activity activity
				) {
			WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);		               
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);								
			int width =  metric.widthPixels;  // 屏幕宽度（像素）		               
			int height = metric.heightPixels;  // 屏幕高度（像素）
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			// The window is square, with both sides taken from the screen width: a 1080-pixel-wide
			// screen gives 1080/2 + 100 = 640 pixels.
			int dialog_width = width/2+100;
			int dialog_height = width/2+100;
			
			LayoutInflater li = LayoutInflater.from(activity);
			View view = li.inflate(
					R.layout.vcard_dialog_loading, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ViewGroup.LayoutParams para;
	        para = image.getLayoutParams(); 
	        // The image takes half the dialog width on each side, 320 pixels in that example.
	        para.height = dialog_width/2; 
	        para.width = dialog_width/2; 
	        image.setLayoutParams(para); 
			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.root);
			// The animation gets 100 pixels less than the dialog width, so for 640 its lamps fall
			// at x 135, 270 and 405.
			layout.addView(new MySurfaceView(activity,dialog_width - 100,height));
			
			dialog.setContentView(view);
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			// With TOP|LEFT gravity, lp.x and lp.y are offsets from the screen's top-left corner,
			// so subtracting half the dialog size from the screen centre centres the window; a
			// 1080×1920 screen gives x 220 and y 640.
			dialogWindow.setGravity(Gravity.TOP|Gravity.LEFT);			
			lp.x = width / 2 - dialog_width / 2; // 新位置X坐标  
			lp.y = height / 2 - dialog_height / 2; // 新位置Y坐标  
	        lp.width = dialog_width; // 宽度  
	        lp.height = dialog_width; // 高度  
	        // The whole window, animation included, is drawn at 70% opacity.
	        lp.alpha = 0.7f; // 透明度 
			dialogWindow.setAttributes(lp);		
		
			return dialog;
		}
		
		/**
		 * Same steps and sizes as createLoadingSign, but inflates the init loading layout.
		 */
		public static Dialog createLoadingInit(Activity activity
				) {
			WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);		               
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);								
			int width =  metric.widthPixels;  // 屏幕宽度（像素）		               
			int height = metric.heightPixels;  // 屏幕高度（像素）
			Dialog dialog = new Dialog(activity);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			int dialog_width = width/2+100;
			int dialog_height = width/2+100;
			
			LayoutInflater li = LayoutInflater.from(activity);
			View view = li.inflate(
					R.layout.vcard_dialog_init_loading, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			ViewGroup.LayoutParams para;
	        para = image.getLayoutParams(); 
	        para.height = dialog_width/2; 
	        para.width = dialog_width/2; 
	        image.setLayoutParams(para); 
			
			LinearLayout layout = (LinearLayout)view.findViewById(R.id.root);
			layout.addView(new MySurfaceView(activity,dialog_width - 100,height));
			
			dialog.setContentView(view);
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP|Gravity.LEFT);			
			lp.x = width / 2 - dialog_width / 2; // 新位置X坐标  
			lp.y = height / 2 - dialog_height / 2; // 新位置Y坐标  
	        lp.width = dialog_width; // 宽度  
	        lp.height = dialog_width; // 高度  
	        lp.alpha = 0.7f; // 透明度 
			dialogWindow.setAttributes(lp);		
		
			return dialog;
		}
		
		public static Dialog createQrCode(Activity activity,Bitmap bitmap
				) {
			WindowManager wm = (WindowManager) activity.getSystemService(activity.WINDOW_SERVICE);		               
			DisplayMetrics metric = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metric);								
			int width =  metric.widthPixels;  // 屏幕宽度（像素）		               
			int height = metric.heightPixels;  // 屏幕高度（像素）
			int dialog_width = (int) (width*.9);
			int dialog_height = (int) (width*.9);
			
			// The Transparent style is applied to this dialog only; the loading dialogs use the
			// default theme.
			Dialog dialog = new Dialog(activity, R.style.Transparent);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			
			
			LayoutInflater li = LayoutInflater.from(activity);
			View view = li.inflate(R.layout.vcard_qrcode, null);
			ImageView image = (ImageView) view.findViewById(R.id.image);
			image.setImageBitmap(bitmap);
			dialog.setContentView(view);
			
			Window dialogWindow = dialog.getWindow();
			WindowManager.LayoutParams lp = dialogWindow.getAttributes();
			dialogWindow.setGravity(Gravity.TOP);			
			lp.x = 0; // 新位置X坐标  
			// With TOP gravity, the window starts 20% of dialog_height from the top: a 1080-wide
			// screen gives 972 and an offset of 194 pixels.
			lp.y = (int) (dialog_height*.2); // 新位置Y坐标  
	        // The window is given the full screen width and height.
	        lp.width = width; // 宽度  
	        lp.height = height; // 高度  
			dialogWindow.setAttributes(lp);		
		
			return dialog;
		}
		
		
		
		public static void xmlPullParserCreate(String strxml){
			// Null or empty input returns without creating a parser.
			if(strxml == null || "".equals(strxml)){
				return;
			}
			try {
				// The string is encoded to UTF-8 bytes and the parser is told the same encoding,
				// so both read the text the same way.
				InputStream is = new ByteArrayInputStream(strxml.getBytes("UTF-8"));
				XmlPullParserFactory pullParserFactory; 
				pullParserFactory = XmlPullParserFactory.newInstance(); 
				XmlPullParser parser = pullParserFactory.newPullParser(); 
				parser.setInput(is, "UTF-8");	
			} catch (XmlPullParserException e) {
				ThrowableExtension.printStackTrace(e);
			} catch (UnsupportedEncodingException e) {
				ThrowableExtension.printStackTrace(e);
			} 
		} 
		
}
