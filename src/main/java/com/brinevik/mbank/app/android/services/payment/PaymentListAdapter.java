/*
 * Binds saved payment entries to RecyclerView rows that can be swiped open to show edit and delete
 * actions. The flag decides where row actions go: "1" sends delete, edit and item taps to
 * MainActivity, "2" sends them to PaymentMoreListActivity, and any other value does nothing. The
 * host context must be of the matching type for the cast to succeed. Each row's fee type code
 * picks both its label and its icon. mOpenedSil tracks the rows currently swiped open, so opening
 * or starting to open one row first closes the others.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.MainActivity;
import com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean;
import com.brinevik.mbank.app.utils.config.Common;

import java.util.ArrayList;
import java.util.List;

public class PaymentListAdapter extends BaseAdapter<QryPaymentListgRespBean.QryPaymentgRespBean, PaymentListAdapter.ContactViewHolder> {

    /**
     * Kept alongside the data handed to the base class; here it is used only for its size, to find
     * the last row.
     */
    private List<QryPaymentListgRespBean.QryPaymentgRespBean> mLists;
    /**
     * Swipe layouts that are open right now. One is added when a row opens and removed when it
     * closes, and the whole list is emptied by closeOpenedSwipeItemLayoutWithAnim.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList();
    private Context mContext;
    /**
     * Chooses both the host Activity for callbacks and the divider rule; only "1" and "2" are
     * acted on.
     */
    private String flag;

    /**
     * Rows read their data through getItem, which is backed by the base adapter that addAll fills
     * here.
     */
    public PaymentListAdapter(Context ct, List<QryPaymentListgRespBean.QryPaymentgRespBean> mLists, String flag) {
        this.mLists = mLists;
        this.mContext = ct;
        this.flag = flag;
        this.addAll(mLists);
    }

    /**
     * Replaces the list reference and the flag and passes the list to the base adapter's addAll.
     * The method does not notify the RecyclerView itself.
     */
    public void updateData(List<QryPaymentListgRespBean.QryPaymentgRespBean> mLists, String flag) {
        this.mLists = mLists;
        this.addAll(mLists);
        this.flag = flag;
    }

    @Override
    public ContactViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with the parent but not attached, because RecyclerView attaches item views
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
        return new ContactViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ContactViewHolder holder, final int position) {
        // Every listener is set again on each bind because holders are recycled and would
        // otherwise keep an earlier row's callbacks. The position captured is the one at bind
        // time.
        SwipeItemLayout swipeRoot = holder.mRoot;

        swipeRoot.setSwipeAble(true);
        // Opening a row closes every other tracked row first and then records the new one, so at
        // most one row stays open. Starting to open a row already closes the rest.
        swipeRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
            @Override
            public void onSwipeItemLayoutOpened(SwipeItemLayout SwipeItemLayout) {
                // 关闭其他已经打开的
                closeOpenedSwipeItemLayoutWithAnim();
                mOpenedSil.add(SwipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutClosed(SwipeItemLayout SwipeItemLayout) {
                mOpenedSil.remove(SwipeItemLayout);
            }

            @Override
            public void onSwipeItemLayoutStartOpen(SwipeItemLayout SwipeItemLayout) {
                closeOpenedSwipeItemLayoutWithAnim();
            }
        });
        // Delete, edit and body taps all go by flag to the host Activity with the bound position;
        // a null or empty flag ignores the tap.
        holder.mDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Common.isNullOrEmpty(flag)) {
                    if (flag.equals("1")) {
                        ((MainActivity) mContext).deleteUser(position);
                    } else if (flag.equals("2")) {
                        ((PaymentMoreListActivity) mContext).deleteUser(position);
                    }
                }
            }
        });
        holder.mEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Common.isNullOrEmpty(flag)) {
                    if (flag.equals("1")) {
                        ((MainActivity) mContext).editUser(position);
                    } else if (flag.equals("2")) {
                        ((PaymentMoreListActivity) mContext).editUser(position);
                    }
                }
            }
        });
        holder.ll_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!Common.isNullOrEmpty(flag)) {
                    if (flag.equals("1")) {
                        ((MainActivity) mContext).toItemDetail(position);
                    } else if (flag.equals("2")) {
                        ((PaymentMoreListActivity) mContext).toItemDetail(position);
                    }
                }
            }
        });

        // With flag "1", every row shows its bottom divider. With "2", the last row hides it so
        // the list ends without a line. Example: three rows in mode "2" show the divider at
        // positions 0 and 1 but not at 2.
        if(!Common.isNullOrEmpty(flag)){
            if (flag.equals("1")) {
                holder.line_bottom.setVisibility(View.VISIBLE);
            }else if(flag.equals("2")){
                if(position == mLists.size()-1){
                    holder.line_bottom.setVisibility(View.GONE);
                } else {
                    holder.line_bottom.setVisibility(View.VISIBLE);
                }
            }
        }

        // The account text comes from getFeCd of this row's item.
        holder.tv_contacts_account.setText(getItem(position).getFeCd());

        String strFeTyp = getItem(position).getFeTyp();
        String strProductName = "";
        // A null or empty fee type skips the switch, leaving the product name blank.
        if (!Common.isNullOrEmpty(strFeTyp)) {
            // Two sets of codes map to the same fees. For example, "007" and "200" both give
            // water, "008" and "100" electricity, "009" and "300" gas, and "903" and "1300"
            // heating. Any unlisted code falls to the generic life-payment label and icon.
            switch (strFeTyp) {
                case "007":
                    strProductName = "水费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_water));
                    break;
                case "008":
                    strProductName = "电费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_electricity_fees));
                    break;
                case "009":
                    strProductName = "燃气费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_gas));

                    break;
                case "010":
                    strProductName = "固话费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_tel));

                    break;
                case "012":
                    strProductName = "宽带费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_broadband));
                    break;
                case "011":
                    strProductName = "手机费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_mobile));

                    break;
                case "903":
                    strProductName = "采暖费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_heat));

                    break;
                case "013":
                    strProductName = "有线电视费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));

                    break;
                case "912":
                    strProductName = "医疗保险";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_yibao));

                    break;
                case "917":
                    strProductName = "商户额度款";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_shanghueduk));
                    break;
                case "023":
                    strProductName = "学费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_xue));
                    break;
                case "905":
                    strProductName = "校园卡充值";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_xyka));
                    break;
                case "906":
                    strProductName = "非税缴费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_fsjf));
                    break;
                case "904":
                    strProductName = "交通罚款";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_jtfk));
                    break;
                case "915":
                    strProductName = "漓泉啤酒款";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_lqpjk));
                    break;
                case "200":
                    strProductName = "水费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_water));
                    break;
                case "1300":
                    strProductName = "采暖费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_heat));
                    break;
                case "1400":
                    strProductName = "物业费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                    break;
                case "300":
                    strProductName = "燃气费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_gas));
                    break;
                case "1000":
                    strProductName = "有线电视费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                    break;
                case "1500":
                    strProductName = "社保";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                    break;
                case "1600":
                    strProductName = "医保";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_yibao));
                    break;
                case "100":
                    strProductName = "电费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_electricity_fees));

                    break;
                default:
                    strProductName = "生活缴费";
                    holder.iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                    break;
            }
        }

        // A remark, when present, is shown in parentheses, so a remark of Home shows as (Home).
        // Otherwise the text is cleared so a recycled row does not keep an old remark.
        holder.tv_payment_name.setText(strProductName);
        if (!Common.isNullOrEmpty(getItem(position).getuRmk())) {
            holder.tv_other_name.setText("(" + getItem(position).getuRmk() + ")");
        } else {
            holder.tv_other_name.setText("");
        }


    }

    /**
     * Closes every tracked open row with animation and then forgets them all; it is public so code
     * outside the adapter can also call it.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    /**
     * Holds each row's views, looked up once per inflated item_payment layout so binding needs no
     * repeated findViewById.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        public SwipeItemLayout mRoot;
        public TextView mEdit;
        public LinearLayout ll_list;
        public TextView tv_payment_name, tv_contacts_account, tv_other_name, mDelete;
        public LinearLayout rl_root;
        public LinearLayout ll_item;
        public ImageView iv_head_image;
        public View line_bottom;

        public ContactViewHolder(View itemView) {
            super(itemView);
            mEdit = (TextView) itemView.findViewById(R.id.item_payment_edit);
            tv_payment_name = (TextView) itemView.findViewById(R.id.tv_payment_name);
            // The field name differs from its view id: this view shows the payment account text
            // from getFeCd.
            tv_contacts_account = (TextView) itemView.findViewById(R.id.tv_payment_account);
            tv_other_name = (TextView) itemView.findViewById(R.id.tv_other_name);
            mRoot = (SwipeItemLayout) itemView.findViewById(R.id.item_contact_swipe_root);
            ll_list = (LinearLayout) itemView.findViewById(R.id.ll_list);
            mDelete = (TextView) itemView.findViewById(R.id.item_payment_delete);
            rl_root = (LinearLayout) itemView.findViewById(R.id.ll_root);
            ll_item = (LinearLayout) itemView.findViewById(R.id.ll_item);
            iv_head_image = (ImageView) itemView.findViewById(R.id.iv_head_image);
            line_bottom = itemView.findViewById(R.id.line_bottom);
        }
    }
}
