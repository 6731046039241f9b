/*
 * Adapter that shows each verification type code from a string list as a readable label in the
 * dialog's switcher list. Tapping a label passes the code and its row index to the registered
 * HandleToDetailBtnClick.
 */
package com.brinevik.mbank.app.utils.config.authentication;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;

import java.util.ArrayList;

public class DialogVerificationListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private ArrayList<String> mListData;
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    public DialogVerificationListAdapter(Context context, ArrayList<String> mListData) {
        super();
        mContext = context;
        this.mListData = mListData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Only swaps the references; the caller must call notifyDataSetChanged afterwards, as
     * changeVerification does.
     */
    public void updateData(Context context, ArrayList<String> mListData) {
        this.mContext = context;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // A null list throws NullPointerException here, so the adapter must always be given a
        // list.
        int mDataSize = mListData.size();
        return mDataSize;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }


    @Override
    public long getItemId(int position) {
        return position;
    }


    class viewHolder {
        RelativeLayout rl_verification;
        TextView tv_verification;
    }

    /**
     * Reuses recycled rows through the viewHolder stored in the tag. The click listener is set on
     * every bind because a recycled row may now show a different position and code.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_dialog_verification, parent, false);

            holder = new viewHolder();
            holder.tv_verification = (TextView) convertView.findViewById(R.id.tv_verification);
            holder.rl_verification = (RelativeLayout) convertView.findViewById(R.id.rl_verification);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }

        final String strCertMeth = mListData.get(position);


        // Codes that match none of the branches get the fallback label, while a null or empty code
        // skips labelling altogether.
        if (!Common.isNullOrEmpty(strCertMeth)) {
            if (strCertMeth.equals("101")) {//短信+交易密码

                holder.tv_verification.setText("短信+交易密码");

            } else if (strCertMeth.equals("000000000000001")) { //V盾
                holder.tv_verification.setText("V盾");
            } else if (strCertMeth.equals("00000000000001")) {//蓝牙Key
                holder.tv_verification.setText("蓝牙Key");
            } else if (strCertMeth.equals("001")) {//交易密码
                holder.tv_verification.setText("交易密码");

            } else if (strCertMeth.equals("0000000000000001")) {//软证书
                // The label for this code depends on the bank number from Constans; only bank
                // number 5200 gets the alternative label.
                if ("5200".equals(Constans.getBankNo(mContext))) {
                    holder.tv_verification.setText("云证书");
                } else {
                    holder.tv_verification.setText("软证书");
                }

            } else if (strCertMeth.equals("00001")) {//指纹
                holder.tv_verification.setText("指纹");
            } else if ("1000000000000001".equals(strCertMeth)) {//短信+软证书
                holder.tv_verification.setText("短信+软证书");
            } else {
                holder.tv_verification.setText("未知");
            }
        }

        // Only the text view takes the tap, not the whole row layout, and nothing is reported
        // until a handler has been set.
        holder.tv_verification.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (handleToDetailBtnClick != null) {
                    handleToDetailBtnClick.excute(strCertMeth, position);
                }
            }
        });

        return convertView;
    }

    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handleToDetailBtnClick) {
        this.handleToDetailBtnClick = handleToDetailBtnClick;
    }

    public interface HandleToDetailBtnClick {
        void excute(String strCertMeth, int position);
    }
}
