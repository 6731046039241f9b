/*
 * Binds ProductInfoBean items to rows showing a product's expected yield, name, term, yield type,
 * buyer count, remaining shares and a ring progress bar. getView inflates a row once and caches
 * its views in a ViewHolder stored in the tag. initializeViews then fills those views on every
 * bind.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.finance.ProductInfoBean;
import com.brinevik.mbank.app.android.widget.progress.RingProgressBar;

import java.util.List;

/**
 * 理财列表适配器
 */
public class FinancialProductAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * 通过构造方法来添加Context
     * @param context
     */
    public FinancialProductAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public FinancialProductAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }

    protected class ViewHolder {


        private TextView tvIncome;  //预期年化收益率
        private TextView tvProductName;   //产品名称
        private TextView tvFinancialTime;   //投资期限
        private TextView tvFinancialType;   //收益类型
        private TextView tvFinancialBuy;   //购买人数
        private TextView tvProductsurplus;   //剩余份数
        private RingProgressBar probarRemain;   //剩余百分比

        public ViewHolder(View view) {
            tvIncome = (TextView) view.findViewById(R.id.tv_income);
            tvProductName = (TextView) view.findViewById(R.id.tv_product_name);
            tvFinancialTime = (TextView) view.findViewById(R.id.tv_financial_time);
            tvFinancialType = (TextView) view.findViewById(R.id.tv_financial_type);
            tvFinancialBuy = (TextView) view.findViewById(R.id.tv_financial_buy);
            tvProductsurplus = (TextView) view.findViewById(R.id.tv_product_surplus);
            probarRemain = (RingProgressBar) view.findViewById(R.id.probar_remain);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row already has its holder in the tag, so only new rows pay the findViewById
        // cost.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_item_progress, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The cast requires each item to be a ProductInfoBean.
        initializeViews((ProductInfoBean) getItem(position), (ViewHolder) convertView.getTag());
        return convertView;
    }

    private void initializeViews(final ProductInfoBean object, ViewHolder holder) {
        //设置预期收益率
         Spannable m_textSpan = new SpannableStringBuilder(object.getProductIncome()+"%");
        // The number is shown at 21dip and the trailing "%" at 16dip. For a yield of "4.5" the
        // text "4.5%" has length 4, so indices 0 to 3 get 21 and index 3 to 4 gets 16. The true
        // flag makes the sizes dip rather than pixels.
        m_textSpan.setSpan(new AbsoluteSizeSpan(21, true), 0, m_textSpan.length() -1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        m_textSpan.setSpan(new AbsoluteSizeSpan(16, true), m_textSpan.length() -1, m_textSpan.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        holder.tvIncome.setText(m_textSpan);

        holder.tvProductName.setText(object.getProductName());  //设置产品名称
        holder.tvFinancialTime.setText(object.getProductDays());    //设置投资期限
        holder.tvFinancialType.setText(object.getProductIncomeType());  //设置收益类型
        holder.tvFinancialBuy.setText(object.getProductBuy()); //设置购买人数
        holder.tvProductsurplus.setText(object.getProductSurplus());    //设置剩余份数
        holder.probarRemain.setProgress(19);    //设置剩余可购百分比
        // The ring gets a square size of 120 units scaled by ResolutionManager, replacing the size
        // from the layout file; the params type requires the ring's parent to be a RelativeLayout.
        RelativeLayout.LayoutParams m_layoutParams = new RelativeLayout.LayoutParams((int) ResolutionManager.getInstance().getSize(120), (int) ResolutionManager.getInstance().getSize(120));
        holder.probarRemain.setLayoutParams(m_layoutParams);
    }
}
