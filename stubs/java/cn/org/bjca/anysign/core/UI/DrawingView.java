// Stand-in for the BJCA AnySign SDK's writing board: draws what the finger writes, keeps the
// strokes (for recognition: x,y pairs, "-1,0" between strokes) and the point track (x,y,ms per
// point, strokes separated by ";"), and tells its callback when the pen has rested a while.
package cn.org.bjca.anysign.core.UI;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import cn.org.bjca.anysign.config.BJCAAnySignConfigManager;
import cn.org.bjca.anysign.core.UI.Interface.TouchViewCallback;

public class DrawingView extends View {
    /** How long the pen rests before a written character counts as done. */
    public static final long PAUSE_MS = 800;

    public boolean drawn = false;

    private final int boardWidth;
    private final int boardHeight;
    private final Paint paint = new Paint();
    private Bitmap board;
    private Canvas canvas;
    private final Path path = new Path();
    private final List<List<int[]>> strokes = new ArrayList<>();
    private final StringBuilder track = new StringBuilder();
    private long startMillis;
    private int minX, minY, maxX, maxY;
    private TouchViewCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Runnable paused = () -> {
        if (callback != null && drawn) callback.onPenPaused();
    };

    public DrawingView(Context context, BJCAAnySignConfigManager config, int width, int height, boolean transparent, int mode, boolean antialias) {
        super(context);
        boardWidth = Math.max(1, width);
        boardHeight = Math.max(1, height);
        paint.setAntiAlias(antialias);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(6);
        board = Bitmap.createBitmap(boardWidth, boardHeight, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(board);
        if (!transparent) canvas.drawColor(Color.WHITE);
        setMinimumWidth(boardWidth);
        setMinimumHeight(boardHeight);
    }

    public void setTouchViewCallback(TouchViewCallback callback) {
        this.callback = callback;
    }

    public void setPenColor(int color) {
        paint.setColor(color);
    }

    public void setPenSize(int size) {
        paint.setStrokeWidth(size);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(boardWidth, boardHeight);
    }

    @Override
    protected void onDraw(Canvas c) {
        if (board != null) c.drawBitmap(board, 0, 0, null);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (board == null) return false;
        int x = Math.round(event.getX()), y = Math.round(event.getY());
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                main.removeCallbacks(paused);
                if (strokes.isEmpty()) {
                    startMillis = event.getEventTime();
                    minX = maxX = x;
                    minY = maxY = y;
                } else if (track.length() > 0) {
                    track.append(';');
                }
                strokes.add(new ArrayList<>());
                path.reset();
                path.moveTo(x, y);
                addPoint(x, y, event.getEventTime());
                return true;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                addPoint(x, y, event.getEventTime());
                canvas.drawPath(path, paint);
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                addPoint(x, y, event.getEventTime());
                canvas.drawPath(path, paint);
                drawn = true;
                invalidate();
                main.postDelayed(paused, PAUSE_MS);
                return true;
            default:
                return false;
        }
    }

    private void addPoint(int x, int y, long time) {
        if (strokes.isEmpty()) return;
        strokes.get(strokes.size() - 1).add(new int[]{x, y});
        if (track.length() > 0 && track.charAt(track.length() - 1) != ';') track.append(',');
        track.append(x).append(',').append(y).append(',').append(time - startMillis);
        minX = Math.min(minX, x);
        maxX = Math.max(maxX, x);
        minY = Math.min(minY, y);
        maxY = Math.max(maxY, y);
    }

    /** The strokes written since the last clear, strokes joined by "-1,0,", ending with ",". */
    public StringBuilder getStrokes() {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < strokes.size(); i++) {
            if (i > 0) out.append("-1,0,");
            for (int[] p : strokes.get(i)) out.append(p[0]).append(',').append(p[1]).append(',');
        }
        return out;
    }

    public String getPointTrack() {
        return track.toString();
    }

    /** What was written, cut to the given bounds, or to the written area when none are given. */
    public Bitmap getSignatureBitmap(Rect bounds) {
        if (board == null) return null;
        Rect r = bounds;
        if (r == null) {
            int pad = Math.round(paint.getStrokeWidth());
            r = drawn ? new Rect(minX - pad, minY - pad, maxX + pad + 1, maxY + pad + 1) : new Rect(0, 0, boardWidth, boardHeight);
        }
        if (!r.intersect(0, 0, boardWidth, boardHeight)) r = new Rect(0, 0, boardWidth, boardHeight);
        return Bitmap.createBitmap(board, r.left, r.top, r.width(), r.height());
    }

    public void clear() {
        main.removeCallbacks(paused);
        strokes.clear();
        track.setLength(0);
        path.reset();
        drawn = false;
        if (board != null) board.eraseColor(Color.TRANSPARENT);
        invalidate();
    }

    public void release() {
        clear();
        if (board != null) board.recycle();
        board = null;
        canvas = null;
    }
}
