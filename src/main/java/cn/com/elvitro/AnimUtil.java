/*
 * Slides a view horizontally by animating its translationX over 200 ms. It can slide in from an
 * offset back to zero, or out from zero to an offset. Each animated value is handed to
 * translationView, which applies it.
 */
package cn.com.elvitro;

import android.animation.ValueAnimator;
import android.view.View;

public class AnimUtil {
    public static void slidingViewRightIn(final View view,float slidingx){
        // Counts down from slidingx to 0, so the view ends at its laid-out position.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(slidingx,0.0f);
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(200).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationView(view, (Float) animation.getAnimatedValue());
            }
        });
    }

    public static void slidingViewRightOut(final View view,float slidingx){
        // The reverse range runs from 0 up to slidingx, which leaves the view displaced by
        // slidingx when the animation ends.
        ValueAnimator valueAnimator=ValueAnimator.ofFloat(0.0f,slidingx);
        valueAnimator.setTarget(view);
        valueAnimator.setDuration(200).start();
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                translationView(view, (Float) animation.getAnimatedValue());
            }
        });
    }
    /**
     * view滚动
     * @param view
     * @param move
     */
    public static void translationView(View view, float move) {
        // The value is in pixels relative to the layout position, so 0 puts the view back where
        // layout placed it.
        view.setTranslationX(move);
    }
}
