/*
 * Holds at most one child. setSelection alone swaps it, asking the adapter for a fresh view,
 * clamping the position and notifying the indicator and then the switch listener. Flings, the
 * auto-flow runnable on the main-thread handler and adapter data changes all go through
 * setSelection, so current, currentView and the indicator stay in step. onMeasure and onLayout
 * size that child to fill the view.
 */
package com.brinevik.android.widget.viewflow;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;

/**
 * A banner strip: shows one adapter view at a time, moves to the next one on a fling or, when
 * auto flow is on, every few seconds (wrapping round), and tells its indicator which one shows.
 */
public class ViewFlow extends AdapterView<Adapter> {

    public interface ViewSwitchListener {
        void onSwitched(View view, int position);
    }

    /**
     * Milliseconds between automatic advances.
     */
    private static final long FLOW_INTERVAL = 3000;

    private Adapter adapter;
    private int current;
    private View currentView;
    private FlowIndicator indicator;
    private ViewSwitchListener switchListener;
    private boolean autoFlow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final GestureDetector gestures;

    /**
     * Reselects the same position; setSelection clamps it, so a shrunk adapter shows its last item
     * and an empty one shows nothing.
     */
    private final DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            setSelection(current);
        }
    };

    private final Runnable flow = new Runnable() {
        @Override
        public void run() {
            // Reposts itself after each step and stops without reposting once auto flow is off or
            // fewer than two views remain; the modulo wraps the last view to 0.
            if (autoFlow && getCount() > 1) {
                setSelection((current + 1) % getCount());
                handler.postDelayed(this, FLOW_INTERVAL);
            }
        }
    };

    public ViewFlow(Context context) {
        this(context, null);
    }

    public ViewFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestures = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                int count = getCount();
                if (count > 1) {
                    // A leftward fling (negative velocityX) goes to the next view, any other to
                    // the previous; adding count - 1 instead of subtracting 1 keeps the modulo
                    // positive, e.g. 4 views at 0 go to 3.
                    setSelection((current + (velocityX < 0 ? 1 : count - 1)) % count);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                if (currentView != null) {
                    // adapter is non-null here because currentView is only set while the adapter
                    // has items.
                    performItemClick(currentView, current, adapter.getItemId(current));
                }
                return true;
            }
        });
    }

    @Override
    public int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    @Override
    public Adapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            // The observer moves from the old adapter to the new one, so a discarded adapter's
            // changes no longer reselect.
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        current = 0;
        setSelection(0);
    }

    @Override
    public View getSelectedView() {
        return currentView;
    }

    @Override
    public int getSelectedItemPosition() {
        return current;
    }

    @Override
    public void setSelection(int position) {
        // The old child goes first, so with no items the view is left blank with current 0.
        removeAllViewsInLayout();
        currentView = null;
        int count = getCount();
        if (count == 0) {
            current = 0;
            requestLayout();
            return;
        }
        // e.g. 7 with 5 items gives 4, and -1 gives 0.
        current = Math.max(0, Math.min(position, count - 1));
        // No convertView is passed, so each switch builds a new view.
        currentView = adapter.getView(current, null, this);
        LayoutParams lp = currentView.getLayoutParams();
        if (lp == null) {
            lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        // addViewInLayout does not request layout itself, hence the requestLayout after it;
        // missing layout params fall back to MATCH_PARENT both ways.
        addViewInLayout(currentView, 0, lp, true);
        requestLayout();
        invalidate();
        if (indicator != null) {
            indicator.onSwitched(currentView, current);
        }
        if (switchListener != null) {
            switchListener.onSwitched(currentView, current);
        }
    }

    public void setFlowIndicator(FlowIndicator flowIndicator) {
        indicator = flowIndicator;
        // Lets the indicator read the count from this view; flowIndicator must not be null.
        indicator.setViewFlow(this);
    }

    public void setOnViewSwitchListener(ViewSwitchListener listener) {
        switchListener = listener;
    }

    public int getViewsCount() {
        return getCount();
    }

    public void setAutoFlow(boolean autoFlow) {
        this.autoFlow = autoFlow;
        // Pending runs are removed first so repeated calls queue at most one; the first advance
        // comes one interval after enabling.
        handler.removeCallbacks(flow);
        if (autoFlow) {
            handler.postDelayed(flow, FLOW_INTERVAL);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return gestures.onTouchEvent(event) || super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the pending advance once the view leaves the window.
        handler.removeCallbacks(flow);
        super.onDetachedFromWindow();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (currentView != null) {
            // The child is measured exactly to this view's size, matching the full-size layout in
            // onLayout.
            currentView.measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (currentView != null) {
            currentView.layout(0, 0, right - left, bottom - top);
        }
    }
}
