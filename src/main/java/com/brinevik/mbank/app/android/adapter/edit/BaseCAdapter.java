package com.brinevik.mbank.app.android.adapter.edit;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * An adapter whose items a DragGridView can move: exchange moves an item, setShowDropItem hides
 * the slot it is dragged to until it is dropped.
 */
public abstract class BaseCAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<?> mList;

    public BaseCAdapter(Context context, List<?> list) {
        this.mContext = context;
        this.mList = list;
    }

    /** Show (true) or hide (false) the item at the drop position. */
    public abstract void setShowDropItem(boolean show);

    /** Move the item at dragPostion to dropPostion. */
    public abstract void exchange(int dragPostion, int dropPostion);
}
