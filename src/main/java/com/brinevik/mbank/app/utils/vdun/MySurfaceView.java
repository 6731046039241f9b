/*
 * Shows the lamp animation of a GameObject on a transparent surface placed above the window. When
 * the surface is created, a background thread redraws it every 500 ms and advances the lit lamp
 * after each frame. surfaceDestroyed clears flag to end that loop and frees the bitmaps.
 */
package com.brinevik.mbank.app.utils.vdun;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback {

        private GameObject obj;
        private boolean flag = true;// 线程的控制开关
        private Thread thread = null;
        private SurfaceHolder surfaceHolder = getHolder();
        
        public MySurfaceView(Context c,int width,int height) {
        	super(c);
        	surfaceHolder.addCallback(this);
            obj = new GameObject(c,width,height);
            // Putting the surface on top with a translucent format lets the cleared pixels show
            // what lies behind the view.
            setZOrderOnTop(true);
            getHolder().setFormat(PixelFormat.TRANSLUCENT);
            flag = true;//开启渲染
        }

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		flag = false;
		if (holder != null) {
			holder.removeCallback(this);
		}
		if (obj != null) {
			obj.destory();
		}
		thread = null;
		System.gc();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				while (flag) {
					synchronized (surfaceHolder) {
						Canvas canvas = surfaceHolder.lockCanvas();
	                    // A null canvas, as when the surface is no longer available, ends the
	                    // thread.
	                    if (surfaceHolder == null || canvas == null || obj == null){
	                        return; 
	                    }
						// Clearing to transparent with CLEAR mode wipes the previous frame, so
						// only the current lamps remain.
						canvas.drawColor(Color.TRANSPARENT,
								PorterDuff.Mode.CLEAR);// 清屏
						obj.drawSelf(canvas);// 绘制自己
						// 获取下一状态
						obj.getNextPos();
						// 送去缓冲区显示
						if (flag) {
							surfaceHolder.unlockCanvasAndPost(canvas);
						}
					}
					try {
						Thread.sleep(500); // 睡眠500毫秒
					} catch (InterruptedException ex) {
						ThrowableExtension.printStackTrace(ex);
					}
				}
			}
		});
		thread.start();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}
}
