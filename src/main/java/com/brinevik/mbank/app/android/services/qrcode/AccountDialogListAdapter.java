/*
 * Backs the account-picker dialog's list. Each row shows an abbreviated account number, and a
 * check mark appears on the row whose number equals the account passed to the constructor. Tapping
 * a row closes the owning dialog and passes the row's full account number to the handler set
 * through setHandleToDetailBtnClick. The context must be an Activity, because the row click casts
 * it to one.
 */
package com.brinevik.mbank.app.android.services.qrcode;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.util.ArrayList;

public class AccountDialogListAdapter extends BaseAdapter {
    Context mContext;
    LayoutInflater inflater;
    private ArrayList<QryAccountListgRespBean.QryAccountRespBean> mListData;
    /**
     * Stays null until setHandleToDetailBtnClick is called, and while it is null, row taps do
     * nothing.
     */
    private AccountDialogListAdapter.HandleToDetailBtnClick handleToDetailBtnClick = null;
    /**
     * Account number of the current choice; null or empty means no row gets the check mark.
     */
    private String account;
    private Dialog dialog;

    public AccountDialogListAdapter(Context context,
                                    ArrayList<QryAccountListgRespBean.QryAccountRespBean> mListData, Dialog dialog, String account) {
        mContext = context;
        this.mListData = mListData;
        inflater = LayoutInflater.from(mContext);
        this.dialog = dialog;
        this.account = account;
    }

    /**
     * Replaces the backing list and context without calling notifyDataSetChanged, so the caller
     * must do that for the list to redraw.
     */
    public void updateData(Context context,
                           ArrayList<QryAccountListgRespBean.QryAccountRespBean> mListData) {
        mContext = context;
        this.mListData = mListData;

    }

    @Override
    public int getCount() {
        // The list must be non-null; an empty list yields zero rows.
        int dataSize = mListData.size();
        return dataSize;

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
    public View getView(final int position, View convertView, ViewGroup parent) {
        viewHolder holder;
        // New rows inflate the layout and cache their three child views in a holder; recycled rows
        // reuse the holder stored in the view's tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_account_dialog, parent, false);
            holder = new viewHolder();
            holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
            holder.rl_account = (RelativeLayout) convertView.findViewById(R.id.rl_account);
            holder.iv_right = (ImageView) convertView.findViewById(R.id.iv_right);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        String strPayAccount = mListData.get(position).getaNo();//账号
        mListData.get(position).getDfltAFlag();//是否默认

        // Every branch sets the visibility explicitly, because a recycled row may still show the
        // check mark from the position it held before.
        if (!TextUtils.isEmpty(account)) {
            if (account.equals(mListData.get(position).getaNo()))
                holder.iv_right.setVisibility(View.VISIBLE);
            else {
                holder.iv_right.setVisibility(View.INVISIBLE);
            }
        } else {
            holder.iv_right.setVisibility(View.INVISIBLE);
        }

        mListData.get(position).getaTyp();
        String strSplitAccount = NetUtil.abbrAccountNumberFooter(strPayAccount);
        // The label is the resource string, the literal card marker and the abbreviated number in
        // parentheses.
        holder.tv_account.setText(mContext.getResources().getString(R.string.officialAccountsHR) + "卡(" + strSplitAccount + ")");

        holder.rl_account.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps are ignored unless both a handler and a dialog exist. If the activity is
                // finishing, the dialog reference is cleared instead of dismissed, and the handler
                // still runs with the row's full account number.
                if (handleToDetailBtnClick != null && dialog != null) {
                    if (((Activity) mContext).isFinishing()) {
                        dialog = null;
                    } else {
                        dialog.dismiss();
                    }
                    handleToDetailBtnClick.excute(strPayAccount);
                }
            }
        });
        return convertView;
    }

    public void setHandleToDetailBtnClick(AccountDialogListAdapter.HandleToDetailBtnClick handler) {
        handleToDetailBtnClick = handler;
    }

    public static interface HandleToDetailBtnClick {
        public void excute(String accountNo);
    }

    /**
     * Holds a row's child views so recycled rows skip repeated findViewById lookups.
     */
    class viewHolder {
        ImageView iv_right;
        TextView tv_account;
        RelativeLayout rl_account;
    }
}
