/*
 * A ListView adapter, built on android.widget.BaseAdapter rather than the payment package's
 * RecyclerView base, that shows one text row for each account in the list it is given. Each row
 * reads the string resource, then "卡", then the account number passed through
 * NetUtil.abbrAccountNumberFooter in brackets. The list is held by reference, and refshAdapter
 * swaps in a new one.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 开通二维码限额页面的卡列表: 列出尚未开通二维码支付的卡
 */
public class QrCodeAddCardXeAdapter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater inflater;
    private List<QryAccountListgRespBean.QryAccountRespBean> mListData;

    public QrCodeAddCardXeAdapter(Context context, List<QryAccountListgRespBean.QryAccountRespBean> mListData) {
        mContext = context;
        // Kept as given, not copied, so changes made outside show up at the next
        // notifyDataSetChanged.
        this.mListData = mListData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * 替换数据并刷新
     */
    public void refshAdapter(List<QryAccountListgRespBean.QryAccountRespBean> list) {
        // A null list becomes an empty one, so getCount keeps working.
        mListData = list == null ? new ArrayList<>() : list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever rows move.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tv_account;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_qrcode_add_card_xe, parent, false);
        }
        // The TextView is looked up on every call, whether or not the row was reused.
        tv_account = (TextView) convertView.findViewById(R.id.tv_account);
        String strSplitAccount = NetUtil.abbrAccountNumberFooter(mListData.get(position).getaNo());
        tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");
        return convertView;
    }
}
