package com.brinevik.mbank.app.android.adapter.edit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.brinevik.android.widget.NonScrollGridView;

/**
 * The favourite menus being edited: a long press picks a menu up, moving over another slot moves
 * it there (BaseCAdapter.exchange), letting go drops it.
 */
public class DragGridView extends NonScrollGridView {

    private int dragPosition = AdapterView.INVALID_POSITION;

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener((parent, view, position, id) -> startDrag(position));
    }

    /** Picks up the item at position; false when there is nothing to move. */
    public boolean startDrag(int position) {
        if (!(getAdapter() instanceof BaseCAdapter) || position == AdapterView.INVALID_POSITION) {
            return false;
        }
        dragPosition = position;
        ((BaseCAdapter) getAdapter()).setShowDropItem(false);
        return true;
    }

    /** Moves the picked-up item over the slot at (x, y). */
    public void dragTo(int x, int y) {
        int over = pointToPosition(x, y);
        if (dragPosition != AdapterView.INVALID_POSITION && over != AdapterView.INVALID_POSITION && over != dragPosition) {
            ((BaseCAdapter) getAdapter()).exchange(dragPosition, over);
            dragPosition = over;
        }
    }

    /** Drops the picked-up item where it is. */
    public void stopDrag() {
        if (dragPosition != AdapterView.INVALID_POSITION) {
            dragPosition = AdapterView.INVALID_POSITION;
            BaseCAdapter adapter = (BaseCAdapter) getAdapter();
            adapter.setShowDropItem(true);
            adapter.notifyDataSetChanged();
        }
    }

    public boolean isDragging() {
        return dragPosition != AdapterView.INVALID_POSITION;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        dragPosition = AdapterView.INVALID_POSITION;
        super.setAdapter(adapter);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (isDragging()) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    dragTo((int) ev.getX(), (int) ev.getY());
                    return true;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    stopDrag();
                    return true;
                default:
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }
}
