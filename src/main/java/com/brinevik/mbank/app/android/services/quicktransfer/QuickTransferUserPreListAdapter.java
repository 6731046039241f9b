/*
 * List adapter that renders payee rows with a name, bank name, bank icon and a transfer control. A
 * tap on that control is forwarded, with the row's bean, to an optional HandleToDetailBtnClick
 * callback. The list is held by reference, so updateData only swaps the reference and callers must
 * call notifyDataSetChanged themselves. headBN is set once at construction and is the fallback
 * icon key for in-bank payees with no clearing bank number.
 */
package com.brinevik.mbank.app.android.services.quicktransfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryUserPyeListgRespBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class QuickTransferUserPreListAdapter extends BaseAdapter {
    LayoutInflater inflater;
    Context mContext;
    private ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean> mListData;
    //点击转账按钮之后的回调
    private HandleToDetailBtnClick handleToDetailBtnClick = null;
    private String headBN;


    public QuickTransferUserPreListAdapter(Context context, ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean> mListData,String headBN) {
        // 上下文
        this.mContext = context;
        this.mListData = mListData;
        inflater = LayoutInflater.from(mContext);
        this.headBN = headBN;

    }

    public void updateData(Context context, ArrayList<QryUserPyeListgRespBean.QryUserPyeRespBean> mListData) {
        this.mContext = context;
        // Neither the list nor the context is copied, and no redraw is triggered here.
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // The list must be non-null; the list view always supplies one, empty when there are no
        // payees.
        final int dataSize = mListData.size();
        return dataSize;
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final viewHolder holder;
        // Rows are inflated once and their views cached in a viewHolder tag, so recycled rows
        // reuse the cached views.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_quick_transfer_user_pre, parent, false);
            holder = new viewHolder();
            holder.tv_quick_transfer_bank_name = (TextView) convertView.findViewById(R.id.tv_quick_transfer_bank_name);
            holder.tv_quick_transfer_user_name = (TextView) convertView.findViewById(R.id.tv_quick_transfer_user_name);
            holder.tv_transfer = convertView.findViewById(R.id.tv_transfer);
            holder.iv_left = (ImageView) convertView.findViewById(R.id.iv_left);
            holder.view_bottom = convertView.findViewById(R.id.view_bottom);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The listener is replaced on each bind, so a recycled row reports its current position
        // rather than the one it was created for.
        holder.tv_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (handleToDetailBtnClick != null) {
                    handleToDetailBtnClick.excute(mListData.get(position));
                }
            }
        });

        // The divider under the last row is hidden; with four rows, only position 3 drops it.
        if (position == mListData.size() - 1) {
            holder.view_bottom.setVisibility(View.GONE);
        } else {
            holder.view_bottom.setVisibility(View.VISIBLE);
        }
        //userName 设置
        String strPyeName = mListData.get(position).getPyeNm();
        holder.tv_quick_transfer_user_name.setText(strPyeName);

        //当对外行转账标志为“1”时，优先显示开户行名称；如开户行名称为空，则显示清算行名称；如清算行名称也为空，则显示行内名称
        String strInsdbnkTfracctFlg = mListData.get(position).getInsdbnkTfracctFlg();
        String strClrgbndNm = mListData.get(position).getClrgbndNm();
        String strOpenBankName = mListData.get(position).getOpenbnkNm();


        String strPyeBankName = "";
        // The order described above applies to flag "1" and ends with the officialAccountsHR
        // string. Any other flag checks the clearing bank first, then the open bank, and leaves
        // the text empty when both are missing.
        if ("1".equals(strInsdbnkTfracctFlg)) {

            if (!Common.isNullOrEmpty(strOpenBankName)) {
                strPyeBankName = strOpenBankName;
            }else if (!Common.isNullOrEmpty(strClrgbndNm)) {
                strPyeBankName = strClrgbndNm;
            } else {
                strPyeBankName = mContext.getResources().getString(R.string.officialAccountsHR);
            }
        } else {
            if (!Common.isNullOrEmpty(strClrgbndNm)) {
                strPyeBankName = strClrgbndNm;
            } else if (!Common.isNullOrEmpty(strOpenBankName)) {
                strPyeBankName = strOpenBankName;
            }
        }
        holder.tv_quick_transfer_bank_name.setText(strPyeBankName);

        //默认图片设置
        String strClrgbndBnknbr = mListData.get(position).getClrgbndBnknbr();
        String strImgBankIconUrl = "assets/img/bankIcon/";
        // The icon key is the clearing bank number if present. Otherwise, for flag "1" it is
        // headBN or the CLRG_BANK_NO string, and for any other flag it is "default". For example,
        // clearing number "105" loads "/assets/img/bankIcon/105.png" from the resource base URL.
        if (!Common.isNullOrEmpty(strClrgbndBnknbr)) {
            //根据行号设置logo
            strImgBankIconUrl = strImgBankIconUrl + strClrgbndBnknbr;
        } else if ("1".equals(strInsdbnkTfracctFlg)) {
            //行内
            if (!TextUtils.isEmpty(headBN)) {
                strImgBankIconUrl = strImgBankIconUrl + headBN;
            } else {
                //headBN 为空时使用本行行号
                strImgBankIconUrl = strImgBankIconUrl + mContext.getResources().getString(R.string.CLRG_BANK_NO);
            }
        } else {
            strImgBankIconUrl = strImgBankIconUrl + "default";
        }
        ImageLoader.getInstance().displayImage(ServiceUrlManager.getResourceAbsUrl("/" + strImgBankIconUrl + ".png"), holder.iv_left);
        return convertView;
    }

    /**
     * The handler is optional; without it, taps on the transfer control are ignored.
     */
    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler) {
        this.handleToDetailBtnClick = handler;
    }

    public interface HandleToDetailBtnClick {

        void excute(QryUserPyeListgRespBean.QryUserPyeRespBean bean);
    }


    class viewHolder {
        ImageView iv_left;
        TextView tv_quick_transfer_bank_name;

        View tv_transfer;
        View view_bottom;

        TextView tv_quick_transfer_user_name;
    }
}
