/*
 * Shows an adapter-backed list inside a popup window that wraps its content in width and takes a
 * caller-given height. The constructor inflates the layout, applies the size and background, binds
 * the adapter to the NonScrollListView and forwards taps to an optional OnDialogItemClick.
 * updateHeight can change the height after construction.
 */
package com.brinevik.android.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.android.dialog.listener.OnDialogItemClick;
import com.brinevik.android.widget.NonScrollListView;
import com.brinevik.basic.R;

public class ListViewPopupWindow extends PopupWindow {

    private Context context;
    private LinearLayout linearLayout;
    private View contentView;
    private NonScrollListView nonscrolllv;

    public ListViewPopupWindow(Context context,
                               YTBaseAdapter adapter, final int height, final OnDialogItemClick dialogItemOnclick) {
        this.context = (Context) context;

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.dialog_popup_listview, null);
        setContentView(contentView);

        setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        // The height is applied exactly as the caller passes it, either a pixel value or a
        // LayoutParams constant; updateHeight can later replace it.
        setHeight(height);
        contentView.setBackgroundResource(R.drawable.list_dialog_bg);
        linearLayout = (LinearLayout) contentView
                .findViewById(R.id.ll_list_view);
        nonscrolllv = (NonScrollListView) contentView.findViewById(R.id.nonscrolllv);
        nonscrolllv.setAdapter(adapter);
        nonscrolllv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The listener is optional, and with null, taps are ignored. Only the row position
                // is passed on, with an empty string as the key.
                if (dialogItemOnclick != null) {
                    dialogItemOnclick.onItemClick(i, "");
                }
            }
        });
    }

    public void updateHeight(int _height){
        this.setHeight(_height);
    }
}
