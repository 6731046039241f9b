/*
 * Shows a horizontal gallery of product cards in a RecyclerView, one card per ProductBean, each
 * with the bean's background. The constructor works out a scale factor from screen width over a
 * 750-unit design width. onBindViewHolder uses that factor to size each card and picks side
 * margins by position, so the first and last cards get different edges from the middle ones.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.ScreenUtils;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.ProductBean;

import java.util.ArrayList;

public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder>{
    private Context context;
    /**
     * Screen width divided by 750; design-unit sizes are multiplied by this. For example, a 1080
     * px wide screen gives 1.44.
     */
    private float proportion = 0f;//屏幕尺寸比例
    private LayoutInflater layoutInflater;
    private ArrayList<ProductBean> lists;
    class ViewHolder extends RecyclerView.ViewHolder{
        private RelativeLayout productLayout;
        private TextView nameText;
        private TextView incomeText;
        private TextView incomeTypeText;
        public ViewHolder(View itemView) {
            super(itemView);
            productLayout = (RelativeLayout) itemView.findViewById(R.id.tl_product);
            nameText = (TextView) itemView.findViewById(R.id.tv_product_name);
            incomeText = (TextView) itemView.findViewById(R.id.tv_product_income);
            incomeTypeText = (TextView) itemView.findViewById(R.id.tv_income_type);
        }
    }
    public GalleryAdapter(Context context, ArrayList<ProductBean> lists){
        this.context = context;
        this.lists = lists;
        layoutInflater = LayoutInflater.from(context);
        // Float division, so the ratio keeps its fraction; integer division would round most
        // screens down to 0 or 1.
        this.proportion = ScreenUtils.getScreenWidth(context) / 750.0F;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the card's size comes only from the LayoutParams set in
        // onBindViewHolder.
        ViewHolder viewHolder = new ViewHolder(layoutInflater.inflate(R.layout.financial_product_layout , null));
        return viewHolder;
    }
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ProductBean bean = lists.get(position);
        // A null entry leaves the recycled holder as it was: its old background and size stay.
        if(bean != null){
            RelativeLayout.LayoutParams childParams = null;
            // The first card is wider (266 design units against 262). It gets margin size 3 on the
            // left and -12 on the right. With a factor of 1.44 it is 383 x 273 px, because the int
            // cast truncates 383.04 and 273.6. A one-item list also takes this branch, since
            // position 0 is tested first.
            if(position == 0){
                childParams = new RelativeLayout.LayoutParams((int)(266 * proportion) , (int)(190 * proportion));
                childParams.setMargins((int) ResolutionManager.getInstance().getSize(3),0,(int) ResolutionManager.getInstance().getSize(-12),0);
            }else{
                // The last card mirrors the first: margin size -12 on the left and 3 on the right,
                // at 377 px wide for a factor of 1.44.
                if(position == getItemCount() - 1){
                    childParams = new RelativeLayout.LayoutParams( (int)(262 * proportion) , (int)(190 * proportion));
                    childParams.setMargins((int) ResolutionManager.getInstance().getSize(-12),0,(int) ResolutionManager.getInstance().getSize(3),0);
                }else{
                    // Middle cards get margin size -12 on both sides.
                    childParams = new RelativeLayout.LayoutParams( (int)(262 * proportion) , (int)(190 * proportion));
                    childParams.setMargins((int) ResolutionManager.getInstance().getSize(-12),0,(int) ResolutionManager.getInstance().getSize(-12),0);
                }
            }
            holder.productLayout.setBackgroundResource(bean.getMenu_bg());
            holder.productLayout.setLayoutParams(childParams);
        }
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items, so nothing is bound.
        return lists == null? 0 : lists.size();
    }


}
