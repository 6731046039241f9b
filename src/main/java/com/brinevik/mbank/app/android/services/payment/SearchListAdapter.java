/*
 * Adapts a list of SortModel entries to an AdapterView, one text row per entry showing its
 * sortKey. Tapping a row dismisses the given Dialog, saves the current text of the given EditText
 * through PaymentHistoryDialogUtil, and passes the row's sortKey with the adapter's flag to the
 * HandleToDetailBtnClick callback. Without a callback set, taps do nothing.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;

import java.util.ArrayList;

public class SearchListAdapter extends BaseAdapter {

    private ArrayList<SortModel> mListData;
    LayoutInflater inflater;
    Context mContext;
    private Dialog dialog;
    private EditText editText;
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    public SearchListAdapter(Context mContext, ArrayList<SortModel> mListData, Dialog dialog, EditText editText, String flag) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.inflater = LayoutInflater.from(mContext);
        this.dialog = dialog;
        this.editText = editText;
        this.flag = flag;

    }

    private String flag;


    /**
     * Only swaps the references; the caller must call notifyDataSetChanged for the list to redraw.
     */
    public void updateData(Context mContext, ArrayList<SortModel> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        int res = mListData.size();
        return res;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids are not stable across data changes.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        // Rows are inflated once and recycled; the holder keeps the looked-up views so later binds
        // skip findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search, parent, false);
            holder = new viewHolder();
            holder.tv_item_city_listview_name = (TextView) convertView.findViewById(R.id.tv_item_city_listview_name);
            holder.view_item_city_listview_name_line = (View) convertView.findViewById(R.id.view_item_city_listview_name_line);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        final String strPayAccount = mListData.get(position).sortKey;
        holder.tv_item_city_listview_name.setText(strPayAccount);
        // hide the divider under the last item
        if (position == mListData.size() - 1) {
            // Visibility is set in both branches because a recycled row that was last before may
            // now sit in the middle.
            holder.view_item_city_listview_name_line.setVisibility(View.GONE);
        } else {
            holder.view_item_city_listview_name_line.setVisibility(View.VISIBLE);
        }
        holder.tv_item_city_listview_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleToDetailBtnClick != null) {
                    // mContext is cast to Activity, so the adapter must be built with an Activity;
                    // when it is finishing the dialog is only dropped, otherwise it is dismissed.
                    if (((Activity) mContext).isFinishing()) {
                        dialog = null;

                    } else {
                        dialog.dismiss();
                    }
                    // The saved history entry is the EditText's current text, not the tapped
                    // sortKey, which goes only to the callback.
                    PaymentHistoryDialogUtil.setHistory(editText.getText().toString(), mContext);
                    handleToDetailBtnClick.excute(strPayAccount, flag);

                }
            }
        });
        return convertView;
    }


    class viewHolder {
        TextView tv_item_city_listview_name;
        View view_item_city_listview_name_line;


    }


    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handleToDetailBtnClick) {
        this.handleToDetailBtnClick = handleToDetailBtnClick;
    }

    public interface HandleToDetailBtnClick {
        void excute(String msg, String ipt);
    }
}
