/*
 * Displays saved payment entries in a RecyclerView, followed by one footer row; each entry row can
 * be swiped open to show edit and delete actions. The row count and footer position come from
 * mLists, while row contents come from getItem, which reads the base adapter's own storage filled
 * through addAll. The flag string picks which host activity gets the delete, edit and detail
 * clicks ("1" for MainActivity, "2" for PaymentMoreListActivity) and also controls divider
 * visibility. Swiped-open rows are tracked in mOpenedSil, so opening one row first closes every
 * other tracked row.
 */
package com.brinevik.mbank.app.android.services.payment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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

public class PaymentListWithFotterAdapter extends BaseAdapter<QryPaymentListgRespBean.QryPaymentgRespBean, PaymentListWithFotterAdapter.BaseViewHolder> {

    /**
     * View type for a payment row; getItemViewType returns it for every position except the last.
     */
    static final int TYPE_ITEM = 0;
    /**
     * View type for the single trailing footer row, always at position mLists.size().
     */
    static final int TYPE_FOOTER = 1;
    /**
     * Swipe layouts currently open, added when a row reports itself opened and removed when it
     * reports itself closed; closeOpenedSwipeItemLayoutWithAnim empties it after animating each
     * entry shut.
     */
    private List<SwipeItemLayout> mOpenedSil = new ArrayList<>();

    /**
     * Must be a MainActivity when flag is "1" or a PaymentMoreListActivity when flag is "2",
     * because the click handlers cast it to that type.
     */
    private Context mContext;
    /**
     * Used only for sizes: the item count, the footer position, the last-row divider check and the
     * bounds checks in getItem and getItemId.
     */
    private List<com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean.QryPaymentgRespBean> mLists;
    /**
     * Selects the host activity for clicks and the divider rule; with null, empty or any other
     * value, clicks do nothing and dividers are left as they are.
     */
    private String flag;

    /**
     * Stores the list both in mLists and, through addAll, in the base adapter, so the count and
     * the item lookups read the same entries.
     */
    public PaymentListWithFotterAdapter(Context ct, List<com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean.QryPaymentgRespBean> lists, String flag) {
        mLists = lists;
        mContext = ct;
        this.flag = flag;
        addAll(lists);
    }

    /**
     * Same two-step storage as the constructor, except that flag is assigned after addAll here.
     */
    public void updateData(List<com.brinevik.mbank.app.android.bean.QryPaymentListgRespBean.QryPaymentgRespBean> lists, String flag) {
        mLists = lists;
        addAll(lists);
        this.flag = flag;
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than the two defined ones, which getItemViewType
        // never returns.
        BaseViewHolder viewHolder = null;
        if (viewType == TYPE_ITEM) {
            // Inflating against the parent without attaching lets the XML layout params apply
            // while RecyclerView does the attaching itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_payment, parent, false);
            viewHolder = new ContactViewHolder(v);
            return viewHolder;
        } else if (viewType == TYPE_FOOTER) {
            // Inflated with no parent, so the layout's root params are dropped; the next line sets
            // full width and wrap height so the footer still spans the list.
            View view = View.inflate(mContext, R.layout.activity_payment_more_list_fotter, null);
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            viewHolder = new FootViewHolder(view);
            return viewHolder;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final BaseViewHolder holder, final int position) {
        // Only entry rows get data; the footer branch below only handles the empty-list text.
        if (holder instanceof ContactViewHolder) {
            SwipeItemLayout swipeRoot = ((ContactViewHolder) holder).mRoot;

            // Re-enabled on every bind because the holder may be recycled from another row.
            swipeRoot.setSwipeAble(true);

            // The delegate is replaced on each bind, so callbacks always update this adapter's
            // mOpenedSil.
            swipeRoot.setDelegate(new SwipeItemLayout.SwipeItemLayoutDelegate() {
                @Override
                public void onSwipeItemLayoutOpened(SwipeItemLayout swipeItemLayout) {
                    // Any other open row is animated shut before the new one is recorded, so at
                    // most one row opened this way stays in the list.
                    closeOpenedSwipeItemLayoutWithAnim();
                    mOpenedSil.add(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutClosed(SwipeItemLayout swipeItemLayout) {
                    mOpenedSil.remove(swipeItemLayout);
                }

                @Override
                public void onSwipeItemLayoutStartOpen(SwipeItemLayout swipeItemLayout) {
                    // Closing starts as soon as the swipe begins, not only once it has opened
                    // fully.
                    closeOpenedSwipeItemLayoutWithAnim();
                }
            });

            ((ContactViewHolder) holder).mDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listeners capture the position passed to this bind, so the host receives
                    // that index, not the holder's current adapter position.
                    if (!Common.isNullOrEmpty(flag)) {
                        if (flag.equals("1")) {
                            ((MainActivity) mContext).deleteUser(position);
                        } else if (flag.equals("2")) {
                            ((PaymentMoreListActivity) mContext).deleteUser(position);
                        }
                    }
                }
            });

            ((ContactViewHolder) holder).mEdit.setOnClickListener(new View.OnClickListener() {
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

            ((ContactViewHolder) holder).ll_item.setOnClickListener(new View.OnClickListener() {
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

            // With flag "1" every row shows its bottom line; with "2" only the last data row hides
            // it. For example, with 3 entries the row at position 2 hides its line, and the footer
            // follows at position 3.
            if (!Common.isNullOrEmpty(flag)) {
                if (flag.equals("1")) {
                    ((ContactViewHolder) holder).line_bottom.setVisibility(View.VISIBLE);
                } else if (flag.equals("2")) {
                    if (position == mLists.size() - 1) {
                        ((ContactViewHolder) holder).line_bottom.setVisibility(View.GONE);
                    } else {
                        // recycled holders may still carry the hidden line of the last row
                        ((ContactViewHolder) holder).line_bottom.setVisibility(View.VISIBLE);
                    }
                }
            }

            ((ContactViewHolder) holder).tv_contacts_account.setText(getItem(position).getFeCd());

            // Stays empty when feTyp is null or empty, which clears the label of a recycled row.
            String name = "";
            String feTyp = getItem(position).getFeTyp();
            if (!Common.isNullOrEmpty(feTyp)) {
                // Maps each type code to a display label and an icon; several codes share one
                // label and icon (for example "007" and "200" get the same label and the water
                // icon), and unknown codes fall to the default label with the common icon.
                switch (feTyp) {
                    case "007":
                        name = "水费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_water));
                        break;
                    case "008":
                        name = "电费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_electricity_fees));
                        break;
                    case "009":
                        name = "燃气费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_gas));
                        break;
                    case "010":
                        name = "固话费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_tel));
                        break;
                    case "012":
                        name = "宽带费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_broadband));
                        break;
                    case "011":
                        name = "手机费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_mobile));
                        break;
                    case "903":
                        name = "采暖费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_heat));
                        break;
                    case "013":
                        name = "有线电视费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;
                    case "006":
                        name = "固话费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;
                    case "912":
                        name = "医疗保险";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_yibao));
                        break;
                    case "917":
                        name = "商户额度款";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_shanghueduk));
                        break;
                    case "023":
                        name = "学费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_xue));
                        break;
                    case "905":
                        name = "校园卡充值";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_xyka));
                        break;
                    case "906":
                        name = "非税缴费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_fsjf));
                        break;
                    case "904":
                        name = "交通罚款";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_jtfk));
                        break;
                    case "915":
                        name = "漓泉啤酒款";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_lqpjk));
                        break;
                    case "200":
                        name = "水费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_water));
                        break;
                    case "1300":
                        name = "采暖费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_heat));
                        break;
                    case "1400":
                        name = "物业费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;
                    case "300":
                        name = "燃气费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_gas));
                        break;
                    case "1000":
                        name = "有线电视费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;
                    case "1500":
                        name = "社保";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;
                    case "1600":
                        name = "医保";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_yibao));
                        break;
                    case "100":
                        name = "电费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_electricity_fees));
                        break;
                    default:
                        name = "生活缴费";
                        ((ContactViewHolder) holder).iv_head_image.setImageDrawable(mContext.getResources().getDrawable(R.drawable.life_payment_icon_common));
                        break;

                }
            }

            ((ContactViewHolder) holder).tv_payment_name.setText(name);//缴费品种

            // Shows the remark in parentheses, e.g. "home" becomes "(home)", and clears the text
            // otherwise so a recycled row does not keep an old remark.
            if (!Common.isNullOrEmpty(getItem(position).getuRmk())) {
                ((ContactViewHolder) holder).tv_other_name.setText("(" + getItem(position).getuRmk() + ")");
            } else {
                ((ContactViewHolder) holder).tv_other_name.setText("");
            }
        } else if (holder instanceof FootViewHolder) {
            // With no entries the footer is the only row, so its text is blanked; otherwise the
            // text from the layout is left as it is.
            if (mLists.size() == 0) {
                ((FootViewHolder) holder).tv_fotter.setText("");
            }
        }
    }

    /**
     * Common parent type so one adapter can hold both payment rows and the footer.
     */
    public class BaseViewHolder extends RecyclerView.ViewHolder {

        public BaseViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the footer row, exposing its single text view.
     */
    public class FootViewHolder extends BaseViewHolder {
        public TextView tv_fotter;

        public FootViewHolder(View itemView) {
            super(itemView);
            tv_fotter = (TextView) itemView.findViewById(R.id.tv_fotter);
        }
    }

    /**
     * Holds every view of a payment row, looked up once when the holder is created so binding does
     * not repeat the searches.
     */
    public class ContactViewHolder extends BaseViewHolder {

        public TextView mEdit;
        public SwipeItemLayout mRoot;
        public LinearLayout ll_list;
        public TextView mDelete;
        public LinearLayout rl_root;
        public ImageView iv_head_image;
        public LinearLayout ll_item;
        public TextView tv_payment_name;
        public TextView tv_contacts_account;
        public TextView tv_other_name;
        public View line_bottom;

        public ContactViewHolder(View itemView) {
            super(itemView);

            mEdit = (TextView) itemView.findViewById(R.id.item_payment_edit);
            tv_payment_name = (TextView) itemView.findViewById(R.id.tv_payment_name);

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

    /**
     * Closing with animation is requested for every tracked layout before the list is cleared, so
     * afterwards no row is counted as open.
     */
    public void closeOpenedSwipeItemLayoutWithAnim() {
        for (SwipeItemLayout sil : mOpenedSil) {
            sil.closeWithAnim();
        }
        mOpenedSil.clear();
    }

    @Override
    public int getItemCount() {
        // One extra slot for the footer, so an empty list still shows one row.
        return mLists.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is the footer; e.g. with 2 entries the count is 3 and position 2 is
        // the footer.
        if (position + 1 == getItemCount()) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    /**
     * Returns null for the footer position and any position past the data, so callers must only
     * pass positions below mLists.size().
     */
    @Override
    public QryPaymentListgRespBean.QryPaymentgRespBean getItem(int position) {
        // Logs at error level on every call, including each of the several calls per row bind.
        Log.e("===>size", mLists.size() + "");
        if (position <= mLists.size() - 1) {
            Log.e("===>position: ", position + "");
            return super.getItem(position);
        } else {
            Log.e("===>position2: ", position + "");
            return null;
        }
    }

    /**
     * The footer position has no backing entry, so it gets id 0 instead of going to the base
     * lookup.
     */
    @Override
    public long getItemId(int position) {
        if (position <= mLists.size() - 1) {
            return super.getItemId(position);
        } else {
            return 0l;
        }
    }

}
