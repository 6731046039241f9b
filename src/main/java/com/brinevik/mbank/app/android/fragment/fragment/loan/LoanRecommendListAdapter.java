/*
 * Backs a list of loan recommendation rows. getView inflates the row layout once per recycled view
 * and keeps its four text fields in a holder stored in the view's tag, so later calls skip the
 * lookups. updateData swaps the backing list and asks the list to redraw. A detail-click callback
 * can be stored through setHandleToDetailBtnClick.
 */
package com.brinevik.mbank.app.android.fragment.fragment.loan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryUserPyeListgRespBean;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;

import java.util.List;

public class LoanRecommendListAdapter extends BaseAdapter {
    Context mContext;
    private List<BannerVo> mListData;
    LayoutInflater inflater;
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    /**
     * Callback type that receives a payee response bean when a row's detail button is pressed.
     */
    public interface HandleToDetailBtnClick {
        void excute(QryUserPyeListgRespBean.QryUserPyeRespBean bean);
    }

    public LoanRecommendListAdapter(Context mContext) {
        this.mContext = mContext;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    public LoanRecommendListAdapter(Context mContext, List<BannerVo> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
        this.inflater = LayoutInflater.from(this.mContext);
    }

    /**
     * Replaces both the context and the list. notifyDataSetChanged makes the list call getCount
     * and getView again.
     */
    public void updateData(Context context, List<BannerVo> listData) {
        this.mContext = context;
        this.mListData = listData;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // With no list set, the count is 1, so a single row is still drawn.
        return mListData !=null?mListData.size():1;
    }

    @Override
    public Object getItem(int i) {
        return mListData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        viewHolder vh;
        // A null view means no row can be recycled, so the layout is inflated and its holder is
        // created once.
        if (view == null) {
            view = inflater.inflate(R.layout.item_loan_tuijian_layout, viewGroup, false);
            vh = new viewHolder();
            vh.loan_name = view.findViewById(R.id.loan_name);
            vh.loan_dec = view.findViewById(R.id.loan_dec);
            vh.tv_loan_money = view.findViewById(R.id.tv_loan_money);
            vh.tv_lv = view.findViewById(R.id.tv_lv);

            view.setTag(vh);
        }else {
            vh = (viewHolder) view.getTag();
        }
        vh.loan_name.setText("易信贷");
        vh.loan_dec.setText("信用借贷，随借随还");
        vh.tv_loan_money.setText("50000");
        vh.tv_lv.setText("5%");

        return view;
    }

    class viewHolder {
        private TextView loan_name;
        private TextView loan_dec;
        private TextView tv_loan_money;
        private TextView tv_lv;
    }

    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler) {
        this.handleToDetailBtnClick = handler;
    }

}
