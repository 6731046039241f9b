/*
 * Compound control showing a tappable title that opens a dialog list of strings. setData supplies
 * the items, and a tap calls Popup unless popup handling is handed to the caller. Picking an item
 * closes the dialog, writes the item into the title, records its index and notifies the item
 * listener. The selection state lives in selected and selecteItem, which only an item pick
 * updates.
 */
package com.brinevik.weight.spinner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.basic.R;

import java.util.ArrayList;

/**
 * 下拉选择控件
 */
public class SpinnerView extends RelativeLayout {

    ArrayList<String> mArrayList = null;
    public TextView titleTextView;

    private OnSpinnerClickListener listener = null;
    private OnSpinnerItemClickListener itemListener = null;

    private View view;
    private boolean handedPop = false; //是否设置监听
    private boolean selected = false;
    /**
     * Stays -1 until the user picks an item; setData does not reset it, so it may refer to a
     * position in an earlier list.
     */
    private int selecteItem = -1;
    private Dialog dialog = null;
    private Context cxt;

    public SpinnerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        cxt = context;
        LayoutInflater.from(context).inflate(R.layout.spinner_view, this, true);
        titleTextView = (TextView) findViewById(R.id.titleBar);
        titleTextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // When popup handling is handed off, the click listener must be set, as it is
                // called without a null check and no dialog opens.
                if (handedPop) {
                    listener.OnFinished();
                } else {
                    Popup();
                }
            }

        });
    }

    public void setData(ArrayList<String> mArrayList) {
        this.mArrayList = mArrayList;
    }

    /**
     * hint 文本信息
     *
     * @param s
     */
    public void setHint(String s) {
        this.titleTextView.setHint(s);

    }

    /**
     * 文本对齐方式
     *
     * @param gravity
     */
    @Override
    public void setGravity(int gravity) {
        // Overrides the layout's gravity so only the title text alignment changes, not how
        // children are placed.
        this.titleTextView.setGravity(gravity);
    }

    /**
     * 右侧图片
     *
     * @param image
     */
    public void setDrawableRight(Drawable image) {
        // setCompoundDrawables draws using the drawable's bounds, so they are set to its minimum
        // size first; otherwise it would draw with whatever bounds it already had.
        image.setBounds(0, 0, image.getMinimumWidth(), image.getMinimumHeight());
        titleTextView.setCompoundDrawables(null, null, image, null);
    }

    /**
     * 显示文本信息
     *
     * @param s
     */
    public void setText(String s) {
        this.titleTextView.setText(s);
    }

    /**
     * 显示文本颜色
     *
     * @param color
     */
    public void setTextColor(int color) {
        this.titleTextView.setTextColor(color);
    }

    /**
     * 获取当前TextView文本信息
     */
    public String getText() {
        return this.titleTextView.getText().toString();
    }

    /**
     * 是否选择下拉列表成功
     */
    public boolean getSelected() {
        // Becomes true on the first item pick and is never reset by this class, not even by
        // setText.
        return selected;
    }

    /**
     * 设置SpinnerView点击监听
     *
     * @param l
     */
    public void setOnSpinnerClickListener(OnSpinnerClickListener l) {
        this.listener = l;
    }


    /**
     * 设置SpinnerView弹出点击监听
     *
     * @param l
     */
    public void setOnSpinnerItemClickListener(OnSpinnerItemClickListener l) {
        this.itemListener = l;
    }

    /**
     * 是否设置监听
     *
     * @param b
     */
    public void setHandedPopup(boolean b) {
        handedPop = b;
    }
    /**
     * 下拉事件
     *
     */
    public void Popup() {
        // A null list is replaced by an empty one, so the dialog still opens with no rows.
        if (mArrayList == null) {
            mArrayList = new ArrayList<String>();
        }

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The dialog is closed before the title is updated and the listener is called, so
                // the listener sees the dialog already gone.
                closeDialog();
                titleTextView.setText(mArrayList.get(position));
                selected = true;
                //记录选中项下标
                selecteItem = position;
                if (itemListener != null)
                    itemListener.OnFinished(position);
            }
        };
        showListDialog(cxt, mArrayList, itemClickListener);
    }

    public int getSeletedItem() {
        return selecteItem;
    }

    /**
     * 图标Icon
     *
     * @param bgResId       背景
     * @param drawableResId 图标
     */
    public void setIcon(int bgResId, int drawableResId) {
        titleTextView.setBackgroundResource(bgResId);
        titleTextView.setCompoundDrawablesWithIntrinsicBounds(0, 0, drawableResId, 0);
    }

    /**
     * 显示View视图
     *
     * @param context
     * @param mArrayList
     * @param itemClickListener
     */
    protected void showListDialog(Context context, ArrayList<String> mArrayList, AdapterView.OnItemClickListener itemClickListener) {
        // Each call builds a new dialog and overwrites the stored one. The back key cancels it,
        // but touching outside does not.
        view = View.inflate(context, R.layout.dialog_list, null);
        ListView mListView = (ListView) view.findViewById(R.id.list);
        ArrayAdapter<String> mArrayAdapter = new ArrayAdapter<>(context, R.layout.dialog_list_item, mArrayList);
        mListView.setAdapter(mArrayAdapter);
        mListView.setOnItemClickListener(itemClickListener);
        dialog = new Dialog(context, R.style.DialogFormat);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        dialog.setContentView(view);
        dialog.show();
    }

    protected void closeDialog() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            // Clearing the reference makes a repeated close a no-op.
            dialog = null;
        }
    }
}
