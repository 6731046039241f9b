/*
 * Turns touch input into an ordered list of picked cells on a 3x3 grid and draws it. onTouchEvent
 * feeds every touch point, historical ones included, through track. track hit-tests a dot and
 * hands each new cell to add, which fills in a skipped middle cell, keeps pattern and picked in
 * step, and reports each step. A down starts a fresh pattern, an up reports the finished one and a
 * cancel drops it. onDraw reads the same pattern, picked, mode and finger position, so each state
 * change ends in invalidate.
 */
package com.brinevik.android.widget.gesturelock;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The 3x3 gesture pad. A finger drawn over the dots picks cells in order (a dot passed over between
 * two picked ones is picked too); the listener hears the start, each cell, the finished pattern
 * and the clearing. patternToString writes a pattern as the cells' numbers (row * 3 + column).
 */
public class LockPatternView extends View {

    /**
     * Only Wrong changes the drawing (red); Correct and Animate both draw blue, and clearPattern,
     * run on every new touch, resets the mode to Correct.
     */
    public enum DisplayMode {
        Correct, Animate, Wrong
    }

    public interface OnPatternListener {
        void onPatternStart();

        void onPatternCleared();

        void onPatternCellAdded(List<Cell> pattern);

        void onPatternDetected(List<Cell> pattern);
    }

    /**
     * One shared instance per grid position, built once in the static block, so of returns the
     * same object for equal coordinates; indexes outside 0..2 throw
     * ArrayIndexOutOfBoundsException.
     */
    public static final class Cell {
        private static final Cell[][] CELLS = new Cell[3][3];

        static {
            for (int r = 0; r < 3; r++) {
                for (int c = 0; c < 3; c++) {
                    CELLS[r][c] = new Cell(r, c);
                }
            }
        }

        final int row;
        final int column;

        private Cell(int row, int column) {
            this.row = row;
            this.column = column;
        }

        public static Cell of(int row, int column) {
            return CELLS[row][column];
        }

        public int getRow() {
            return row;
        }

        public int getColumn() {
            return column;
        }

        @Override
        public String toString() {
            return "(" + row + "," + column + ")";
        }
    }

    /**
     * pattern keeps pick order and picked answers membership by position; only add and
     * clearPattern change them, and both change the two together.
     */
    private final List<Cell> pattern = new ArrayList<>();
    private final boolean[][] picked = new boolean[3][3];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnPatternListener listener;
    private DisplayMode mode = DisplayMode.Correct;
    /**
     * When false, onDraw hides both the lines and the picked highlight, so only gray dots show
     * while the pattern is still recorded.
     */
    private boolean lineShowed = true;
    /**
     * True between a down and its up or cancel; only then does onDraw extend the track to fingerX,
     * fingerY, the last point track saw.
     */
    private boolean drawing;
    private float fingerX;
    private float fingerY;

    public LockPatternView(Context context) {
        this(context, null);
    }

    public LockPatternView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Each cell becomes one digit row * 3 + column in 0..8, one character per cell; e.g.
     * (0,0),(1,1),(2,2) gives "048". A null list gives an empty string.
     */
    public static String patternToString(List<Cell> pattern) {
        if (pattern == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (Cell cell : pattern) {
            sb.append(cell.row * 3 + cell.column);
        }
        return sb.toString();
    }

    public void setOnPatternListener(OnPatternListener listener) {
        this.listener = listener;
    }

    public void setDisplayMode(DisplayMode mode) {
        this.mode = mode;
        invalidate();
    }

    /** Whether the line between picked dots is drawn (the "show track" setting). */
    public void setLineShowed(boolean showed) {
        lineShowed = showed;
        invalidate();
    }

    /**
     * Does not call the listener; onTouchEvent reports onPatternCleared itself after calling this.
     */
    public void clearPattern() {
        pattern.clear();
        for (boolean[] row : picked) {
            java.util.Arrays.fill(row, false);
        }
        mode = DisplayMode.Correct;
        invalidate();
    }

    private float cellSize() {
        // The smaller padded side divided by three keeps the squares square, with the grid
        // anchored at the top-left padding; e.g. a 300x360 inner area gives 100.
        return Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom()) / 3f;
    }

    private float centerX(int column) {
        return getPaddingLeft() + cellSize() * (column + 0.5f);
    }

    private float centerY(int row) {
        return getPaddingTop() + cellSize() * (row + 0.5f);
    }

    /** The cell whose dot (inner 70% of its square) holds the point, or null. */
    private Cell hit(float x, float y) {
        float size = cellSize();
        if (size <= 0) {
            return null;
        }
        // The cast truncates toward zero, so a point just outside the padding (e.g. -50 with size
        // 100 gives -0.5) lands in index 0; the distance test below rejects it.
        int column = (int) ((x - getPaddingLeft()) / size);
        int row = (int) ((y - getPaddingTop()) / size);
        if (row < 0 || row > 2 || column < 0 || column > 2) {
            return null;
        }
        float radius = size * 0.35f;
        float dx = x - centerX(column);
        float dy = y - centerY(row);
        // e.g. size 100, no padding, touch (160,40): column 1, row 0, centre (150,50), 100 + 100 =
        // 200 ≤ 1225, so cell (0,1); at (190,40) the sum is 1700 and nothing is hit.
        return dx * dx + dy * dy <= radius * radius ? Cell.of(row, column) : null;
    }

    private void add(Cell cell) {
        if (!pattern.isEmpty()) {
            Cell last = pattern.get(pattern.size() - 1);
            int dr = cell.row - last.row;
            int dc = cell.column - last.column;
            // Only jumps of two rows and/or two columns with no step of one qualify: (0,0)→(0,2)
            // adds (0,1) and (0,0)→(2,2) adds (1,1), while (0,0)→(2,1) adds nothing. An already
            // picked middle is not added again.
            if (Math.abs(dr) != 1 && Math.abs(dc) != 1 && (dr % 2 == 0) && (dc % 2 == 0)) {
                Cell middle = Cell.of(last.row + dr / 2, last.column + dc / 2);
                if (!picked[middle.row][middle.column]) {
                    picked[middle.row][middle.column] = true;
                    pattern.add(middle);
                }
            }
        }
        picked[cell.row][cell.column] = true;
        pattern.add(cell);
        if (listener != null) {
            // An unmodifiable snapshot: the listener cannot change the live list and later picks
            // do not appear in it.
            listener.onPatternCellAdded(Collections.unmodifiableList(new ArrayList<>(pattern)));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            // A new touch discards any shown pattern and reports the clearing, then the start, in
            // that order.
            case MotionEvent.ACTION_DOWN:
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                drawing = true;
                if (listener != null) {
                    listener.onPatternStart();
                }
                // fall through: the first point may already be on a dot
            case MotionEvent.ACTION_MOVE:
                // Points batched into this event are tracked first, so dots crossed between
                // delivered positions are picked in order.
                for (int i = 0; i < event.getHistorySize(); i++) {
                    track(event.getHistoricalX(i), event.getHistoricalY(i));
                }
                track(x, y);
                return true;
            case MotionEvent.ACTION_UP:
                // The last point can still pick a cell before reporting; an empty pattern is not
                // reported, and the pattern stays drawn until the next down or clearPattern.
                track(x, y);
                drawing = false;
                invalidate();
                if (!pattern.isEmpty() && listener != null) {
                    listener.onPatternDetected(new ArrayList<>(pattern));
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                drawing = false;
                clearPattern();
                if (listener != null) {
                    listener.onPatternCleared();
                }
                return true;
            default:
                // Any other action value, secondary-pointer actions included, is not handled.
                return false;
        }
    }

    private void track(float x, float y) {
        fingerX = x;
        fingerY = y;
        Cell cell = hit(x, y);
        // Picked cells are ignored, so a cell enters the pattern at most once.
        if (cell != null && !picked[cell.row][cell.column]) {
            add(cell);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = cellSize();
        int color = mode == DisplayMode.Wrong ? Color.RED : Color.rgb(0x1E, 0x88, 0xE5);
        // Lines go first so the dots paint over the line ends.
        if (lineShowed && !pattern.isEmpty()) {
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(size * 0.05f);
            paint.setColor(color);
            for (int i = 1; i < pattern.size(); i++) {
                Cell a = pattern.get(i - 1);
                Cell b = pattern.get(i);
                canvas.drawLine(centerX(a.column), centerY(a.row), centerX(b.column), centerY(b.row), paint);
            }
            if (drawing) {
                Cell last = pattern.get(pattern.size() - 1);
                canvas.drawLine(centerX(last.column), centerY(last.row), fingerX, fingerY, paint);
            }
        }
        for (int r = 0; r < 3; r++) {
            for (int c = 0; c < 3; c++) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(size * 0.02f);
                paint.setColor(picked[r][c] && lineShowed ? color : Color.GRAY);
                // The ring radius 0.35 equals the hit radius in hit, so the drawn dot is the touch
                // target.
                canvas.drawCircle(centerX(c), centerY(r), size * 0.35f, paint);
                if (picked[r][c] && lineShowed) {
                    paint.setStyle(Paint.Style.FILL);
                    canvas.drawCircle(centerX(c), centerY(r), size * 0.12f, paint);
                }
            }
        }
    }
}
