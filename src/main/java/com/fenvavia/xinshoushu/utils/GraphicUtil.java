/*
 * Exposes native image routines from AnySign: bitmap smoothing, face detection and recognition,
 * blur, and geometry helpers. Smoothing and detection have Java guards in front of the native
 * call.
 */
package com.fenvavia.xinshoushu.utils;

import android.graphics.Bitmap;
import android.graphics.Rect;

public class GraphicUtil {
	static{
		try{
			System.loadLibrary("AnySign");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	private native static void nSmoothBmp(Bitmap bmp);
	
	public static void SmoothBitmap(Bitmap bmp){
		// Null or zero-sized bitmaps are skipped, so the native code never receives them.
		if(bmp!=null&&bmp.getWidth()!=0&&bmp.getHeight()!=0){
			nSmoothBmp(bmp);
		}
	}
	
	private native static int nDoFaceDetect(Bitmap bmp,Rect[] rect,float fLimitTime);
	
	public static int doFaceDetect(Bitmap bmp,Rect[] rect,float fLimitTime){
		int nResult=0;
		// Returns 0 without calling native code when the bitmap is null or recycled, the rect
		// array is null, or the time limit is outside 0 to 1 inclusive; for example, 1.5 is
		// rejected.
		if(bmp==null||bmp.isRecycled()||rect==null||fLimitTime<0||fLimitTime>1){
			return nResult;
		}
	
		for(int i=0;i<rect.length;i++){
			// Null slots are filled with empty Rects so the native call has an object to write
			// each result into.
			if(rect[i]==null){
				rect[i]=new Rect();
			}
		}
        
        nResult=nDoFaceDetect(bmp,rect,fLimitTime);
        
		return nResult;
	}
	
	public native static void recognizeFace(Bitmap bmp,int[] result);
	public native static boolean trainFaceRecognizer(Bitmap[] bmps,int[] labels);
	public native static boolean openFaceRecognizer(String modelPath);
	public native static void releaseFaceRecognizer();
	public native static boolean openFaceDetector(String modelPath);
	public native static boolean releaseFaceDetector();
	public native static void gBlur(Bitmap bmp, int rad, int rect);
	public native static double calculateDistance(float pointX1,float pointY1,float pointX2,float pointY2);
	public native static float calJoinedVelocity(float nowAngle,float preAngle);
	public native static int nBezierLength(float fPrevX, float fPrevY, float fCtlX, float fCtlY, float fNextX, float fNexty);
}
