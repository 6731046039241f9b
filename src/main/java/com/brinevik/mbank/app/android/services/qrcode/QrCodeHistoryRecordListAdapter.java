/*
 * Shows the merged QR-code records built by the activity, one row per payment bean. The activity's
 * refreshList creates it once and later swaps in each new list through updateData, so getCount and
 * getView always read the latest list. getView chooses the status text from the source tag that
 * the activity set on each bean.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QrCodePaymentRecodeListRespBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.DateUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.util.ArrayList;

public class QrCodeHistoryRecordListAdapter extends BaseAdapter {
    Context mContext;
    private ArrayList<QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean> mListData;
    LayoutInflater inflater;

    public QrCodeHistoryRecordListAdapter(Context context, ArrayList<QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean> listData) {
        mContext = context;
        // The list is held by reference, so a later change to the activity's list is visible here.
        mListData = listData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * This replaces the list reference and tells the ListView to redraw.
     */
    public void updateData(Context context, ArrayList<QrCodePaymentRecodeListRespBean.QrCodePaymentRecodeRespBean> listData) {
        mContext = context;
        mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int size = mListData.size();
        return size;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are recycled: the child views are looked up only when a new row is inflated, and
        // the holder stored in the view's tag supplies them after that.
        viewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_qrcode_history_record, parent, false);
            holder = new viewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_amount_left = (TextView) convertView.findViewById(R.id.tv_amount_left);
            holder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            holder.tv_date_hms = (TextView) convertView.findViewById(R.id.tv_date_hms);
            holder.tv_status = (TextView) convertView.findViewById(R.id.tv_status);
            holder.tv_line = convertView.findViewById(R.id.tv_line);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        //最后一项不显示分割线
        if (position == mListData.size() - 1) {
            holder.tv_line.setVisibility(View.GONE);
        } else {
            holder.tv_line.setVisibility(View.VISIBLE);
        }

        // The merchant name wins; without one, the type code picks a label, and an unknown code
        // shows blank.
        if(TextUtils.isEmpty(mListData.get(position).getMerchNm())){
            if("0130000903".equals(mListData.get(position).getType())){
                //银联码
                holder.tv_name.setText("银联码");
            }else if("0500500004".equals(mListData.get(position).getType())){
                holder.tv_name.setText("聚合码");
            }else {
                holder.tv_name.setText("");
            }
        }else{
            holder.tv_name.setText(mListData.get(position).getMerchNm());
        }
        // Every row shows a minus sign before the amount, and NetUtil formats the amount.
        holder.tv_amount_left.setText("-");
        holder.tv_amount.setText("¥"+NetUtil.getStandardMoneyWithNoUnit(mListData.get(position).getTxnAmt()));
        String strQrCodeFlag = mListData.get(position).getStrQrCodeType();
        if(!Common.isNullOrEmpty(strQrCodeFlag)){
            // The date is the yyyyMMdd value set in setAllListData, formatted by DateUtils, and
            // the time line is always cleared; status text is written only when the state is
            // non-empty.
            String strTime = mListData.get(position).getData();
            String strState = mListData.get(position).getStt();
            holder.tv_date.setText(DateUtils.getFormatDate(strTime));
            holder.tv_date_hms.setText("");
            // For flow rows, 10 shows success, 11 shows the password-check label, and any other
            // state shows failure.
            if(strQrCodeFlag.equals("yinlian")){
                //银联
                if (!Common.isNullOrEmpty(strState)) {
                    if (strState.equals("10")) {
                        holder.tv_status.setText("成功");
                    } else if (strState.equals("11")) {
                        holder.tv_status.setText("验密");
                    } else {
                        holder.tv_status.setText("失败");
                    }
                }
            }else if(strQrCodeFlag.equals("tsp")){
                //当面付
                if (!Common.isNullOrEmpty(strState)) {
                    if (strState.equals("02")) {
                        holder.tv_status.setText("成功");
                    } else {
                        holder.tv_status.setText("失败");
                    }
                }
            }
        }

        return convertView;
    }

    class viewHolder {
        TextView tv_name;
        TextView tv_amount_left;
        TextView tv_amount;
        TextView tv_date;
        TextView tv_date_hms;
        TextView tv_status;
        View tv_line;

    }
}
