/*
 * Draws a row of three lamp bitmaps with one of them lit, and getNextPos moves the lit lamp one
 * place, so repeated draw-then-advance calls step the light left to right and wrap around. Both
 * bitmaps are decoded once in the constructor and freed by destory, which must come after the last
 * drawSelf because drawing needs them.
 */
package com.brinevik.mbank.app.utils.vdun;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.brinevik.mbank.app.R;

public class GameObject {
	
        private Bitmap darkImg;
        private Bitmap lightImg;
        private float y;
        private int width;// 宽度
        private Paint paint;
        private int height;   
        /**
         * Step counter; its remainder mod 3 picks which of the three lamps is lit.
         */
        private int currbSelect;//灯的当前位置
        
        public GameObject(Context context, int width, int height){
                // 加载出两张图片
                this.width = width ;// 游戏的宽度
                this.height = height;
                darkImg = BitmapFactory.decodeResource(context.getResources(),R.drawable.vcard_icon_none);
                lightImg = BitmapFactory.decodeResource(context.getResources(), R.drawable.vcard_icon);
                y = 100;
                paint = new Paint();
        }
        
        /**
         * Lamps sit at x = width/4, 2·width/4 and 3·width/4 with their top at y = 10; for width
         * 400 and currbSelect 4, 4 % 3 = 1 lights the lamp at x 200, and the other two are drawn
         * dark.
         */
        public void drawSelf(Canvas canvas) {
                int y = 10;
                lightImg.getWidth();
               if(canvas!=null){
            	   if (currbSelect%3 == 0) {
                            canvas.drawBitmap(lightImg, width / 4,y, paint);
                    } else {
                            canvas.drawBitmap(darkImg, width / 4,y, paint);
                    }
                    if (currbSelect%3 == 1) {
                            canvas.drawBitmap(lightImg, width * 2/ 4, y, paint);
                    } else {
                            canvas.drawBitmap(darkImg, width * 2/ 4,y, paint);
                    }
                    if (currbSelect%3 == 2) {
                            canvas.drawBitmap(lightImg, width * 3 / 4, y, paint);
                    } else {
                            canvas.drawBitmap(darkImg, width * 3 / 4,y, paint);
                    }
               }
        }
        
        /**
         * 改变当前位置，获取下一位置
         */
        public void getNextPos() {
        	currbSelect++;
        }
        /**
         * Recycles and clears each bitmap; the null checks make a second call do nothing.
         */
        public void destory() {
			if (darkImg != null) {
				darkImg.recycle();
				darkImg = null;
			}
			if (lightImg != null) {
				lightImg.recycle();
				lightImg = null;
			}
		}
			

}
