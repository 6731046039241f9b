/*
 * Plays a GIF decoded with android.graphics.Movie, taken either from a resource id in the layout
 * attributes or set later. onMeasure scales the movie to fit the measure spec while keeping its
 * aspect ratio, onLayout centres it, and onDraw draws the frame at elapsed time modulo the movie
 * duration, then posts the next redraw. The loop continues only while the visible flag, updated
 * from layout and from view, window and screen callbacks, is true. Pausing freezes frameTime, and
 * resuming rebases movieStart so playback continues from that frame.
 */
package com.solvetec.froadsqbk.base.libs.widgets;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.view.View;

import com.solvetec.froadsqbk.sdk.R;

import java.lang.reflect.Field;

public class GifMovieView extends View {
    /**
     * Default value in milliseconds to use as the duration
     * in the case the value provided by the {@link android.graphics.Movie}
     * object is zero.
     */
    private static final int DEFAULT_DURATION_MS = 1000;

    private Movie movie;
    private float scale;
    private int scaledWidth;
    private int scaledHeight;
    private int gifResId;
    private long movieStart;
    /**
     * Position within the movie in ms, set by updateTime while playing or by setFrameTime.
     */
    private int frameTime = 0;
    /**
     * Delay passed to postInvalidateDelayed; the default 0 asks for the next redraw with no delay.
     */
    private long refreshInterval = 0;
    private volatile boolean paused = false;
    private boolean visible = true;
    private float offsetX;
    private float offsetY;
    /**
     * Guards init so attributes are read and the layer type posted at most once per instance. The
     * single-argument constructor does not call init, so movie stays null until setGifResId or
     * setMovie.
     */
    private boolean initialized = false;

    public GifMovieView(Context context) {
        super(context);
    }

    public GifMovieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public GifMovieView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public GifMovieView(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (!initialized) {
            initialized = true;
            // The software layer type is set from a task posted to the current thread's looper,
            // not during construction.
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            });
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.GifMoviewView);
            // -1 stands for an absent attribute, in which case no movie is decoded here.
            gifResId = array.getResourceId(R.styleable.GifMoviewView_gif, -1);
            // Defaults to false, so a movie given in the layout plays at once.
            paused = array.getBoolean(R.styleable.GifMoviewView_paused, false);
            array.recycle();
            if (gifResId != -1) {
                movie = Movie.decodeStream(getResources().openRawResource(gifResId));
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (movie != null) {
            if (!paused) {
                updateTime();
                drawFrame(canvas);
                scheduleRedraw();
            } else {
                drawFrame(canvas);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        offsetX = (getWidth() - scaledWidth) / 2.0f;
        offsetY = (getHeight() - scaledHeight) / 2.0f;
        visible = getVisibility() == VISIBLE;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie != null) {
            int movieWidth = movie.width();
            int movieHeight = movie.height();
            float hScale = 1.0f;
            float vScale = 1.0f;
            // Each axis ratio is movie size over available size, and an UNSPECIFIED axis keeps 1.
            // Dividing by the larger ratio fits both axes, e.g. a 200x100 movie in 100x100 gives
            // ratios 2 and 1, scale 0.5 and 100x50; a 50x50 movie there gives scale 2 and is
            // enlarged.
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumWidth = MeasureSpec.getSize(widthMeasureSpec);
                hScale = (float) movieWidth / (float) maximumWidth;
            }
            if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                int maximumHeight = MeasureSpec.getSize(heightMeasureSpec);
                vScale = (float) movieHeight / (float) maximumHeight;
            }
            float scale = 1.f / Math.max(hScale, vScale);
            this.scale = scale;
            int scaledWidth = (int) (movieWidth * scale);
            int scaledHeight = (int) (movieHeight * scale);
            this.scaledWidth = scaledWidth;
            this.scaledHeight = scaledHeight;
            setMeasuredDimension(scaledWidth, scaledHeight);
        } else {
            // Without a movie the view takes only its suggested minimum size.
            setMeasuredDimension(getSuggestedMinimumWidth(), getSuggestedMinimumHeight());
        }
    }

    private void drawFrame(Canvas canvas) {
        movie.setTime(frameTime);
        // API levels above 20 use the saveLayer overload without flags, older ones pass
        // ALL_SAVE_FLAG; restore pops the layer after drawing.
        if (Build.VERSION.SDK_INT > 20) {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null);
        } else {
            canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        }
        canvas.scale(scale, scale);
        // The offsets are in view pixels, so they are divided by scale to land in the same place
        // on the scaled canvas.
        movie.draw(canvas, offsetX / scale, offsetY / scale);
        canvas.restore();
    }

    /**
     * Loads the R$styleable class of the context's package by reflection and returns the int[]
     * field with the given name, or null if the class or field is absent or any error is thrown.
     */
    public static int[] getStyleable(Context context, String name) {
        try {
            String packageName = context.getPackageName();
            final Class<?> rStyleableClass = Class.forName(packageName + ".R$styleable");
            final Field[] fields = rStyleableClass.getFields();
            for (final Field field : fields) {
                if (field.getName().equals(name)) {
                    return (int[]) field.get(null);
                }
            }
        } catch (final Throwable nameNotFound) {
            nameNotFound.printStackTrace();
        }
        return null;
    }

    @SuppressLint("NewApi")
    private void scheduleRedraw() {
        // Schedules a redraw only if currently visible.
        if (visible) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                // Each unpaused draw posts the next invalidate, so onDraw and this call together
                // form the animation loop.
                postInvalidateDelayed(refreshInterval);
            } else {
                invalidate();
            }
        }
    }

    public Movie getMovie() {
        return movie;
    }

    public void setGifResId(int resId) {
        this.gifResId = resId;
        // Decodes at once and requests layout so onMeasure recomputes the scale for the new movie.
        movie = Movie.decodeStream(getResources().openRawResource(gifResId));
        requestLayout();
    }

    public void setRefreshInterval(long refreshInterval) {
        this.refreshInterval = refreshInterval;
    }

    private void updateTime() {
        final long now = SystemClock.uptimeMillis();
        // The clock starts at the first played frame; 0 means it has not started yet.
        if (movieStart == 0) {
            movieStart = now;
        }
        int dur = movie.duration();
        if (dur == 0) {
            dur = DEFAULT_DURATION_MS;
        }
        // Wraps elapsed time into the movie, e.g. a zero duration becomes 1000 ms and 2500 ms
        // elapsed shows frame time 500.
        frameTime = (int) ((now - movieStart) % dur);
    }

    public void setMovie(Movie movie) {
        this.movie = movie;
        requestLayout();
    }

    @SuppressLint("NewApi")
    @Override
    public void onScreenStateChanged(int screenState) {
        super.onScreenStateChanged(screenState);
        // Each visibility callback overwrites visible with the latest state and, when true,
        // restarts the redraw loop that stopped while hidden.
        visible = screenState == SCREEN_STATE_ON;
        scheduleRedraw();
    }

    @SuppressLint("NewApi")
    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        visible = visibility == VISIBLE;
        scheduleRedraw();
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
        if (!paused) {
            // Back-dates the start so the next updateTime yields the frame shown at pause, e.g.
            // frameTime 300 at uptime 10000 gives movieStart 9700.
            movieStart = android.os.SystemClock.uptimeMillis() - frameTime;
        }
        invalidate();
    }

    /**
     * @return true if the animation is currently paused
     */
    public boolean isPaused() {
        return paused;
    }

    /**
     * Sets the time in millisecond to display the gif
     * @param milliseconds Time in milliseconds to display withing
     * the gif.
     */
    public void setFrameTime(int milliseconds) {
        // While paused this exact frame is drawn; while playing the next updateTime replaces it.
        this.frameTime = milliseconds;
        invalidate();
    }
}
