/*
 * Fills a ListView with investment rows. Each InvestmentItemBean's income, income period, name,
 * hot label and bought label are copied into five TextViews. Rows are recycled through a
 * ViewHolder kept in the view's tag.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;

import java.util.ArrayList;

public class InvestmentAdapter extends YTBaseAdapter {

    private LayoutInflater layoutInflater;

    /**
     * Sets the context and items fields held by the YTBaseAdapter superclass; getView reads items
     * from there.
     */
    public InvestmentAdapter(Context context, ArrayList<InvestmentItemBean> list){
        this.context = context;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row is inflated only when there is no recycled view. Otherwise the holder saved in
        // the tag is reused, which avoids repeating the findViewById lookups.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = layoutInflater.inflate(R.layout.item_investment_layout , null);
            viewHolder.incomeText = (TextView) convertView.findViewById(R.id.tv_income);//预期年收益
            viewHolder.incomeTimeText = (TextView) convertView.findViewById(R.id.tv_income_time);//预期年收益时间
            viewHolder.financeNameText = (TextView) convertView.findViewById(R.id.tv_menu_name);//理财名称
            viewHolder.hotText = (TextView) convertView.findViewById(R.id.tv_menu_hot);//热卖名称
            viewHolder.buyText = (TextView) convertView.findViewById(R.id.tv_menu_buy);//已购名称
            convertView.setTag(viewHolder);//绑定ViewHolder对象
        }else{
            viewHolder = (ViewHolder)convertView.getTag();//取出ViewHolder对象
        }
        // Every entry in items must be an InvestmentItemBean, or this cast throws
        // ClassCastException.
        InvestmentItemBean bean = (InvestmentItemBean) items.get(position);
        viewHolder.incomeText.setText(bean.getMENU_INCOME());
        viewHolder.incomeTimeText.setText(bean.getMENU_INCOME_TIME());
        viewHolder.financeNameText.setText(bean.getMENU_NAME());
        viewHolder.hotText.setText(bean.getMENU_HOT());
        viewHolder.buyText.setText(bean.getMENU_BEY());
        return convertView;
    }

    class ViewHolder {
        TextView incomeText;
        TextView incomeTimeText;
        TextView financeNameText;
        TextView hotText;
        TextView buyText;
    }

}
