/*
 * Binds a list of banner entries to one list row that shows up to three images. The owner supplies
 * the list through the constructor or updateData, and updateData also triggers a redraw. getView
 * picks the first one, two or three entries according to the list size. It loads each entry's
 * image through the shared ImageLoader from a URL built from its file id, and in the other cases
 * it handles, it sets the treasure_img_2 drawable as a background placeholder.
 */
package com.brinevik.mbank.app.android.fragment.fragment.loan;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.bean.QryUserPyeListgRespBean;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.banner.entity.BannerVo;
import com.brinevik.service.ServiceUrlManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.brinevik.utils.StringUtil;

import java.util.List;

public class LoanTransferListAdapter extends BaseAdapter {
    /**
     * Replaced by each updateData call, while inflater stays bound to the context given to the
     * constructor.
     */
    Context mContext;
    /**
     * May be null when the one-argument constructor is used; getView treats null and empty alike.
     */
    private List<BannerVo> mListData;
    LayoutInflater inflater;
    private HandleToDetailBtnClick handleToDetailBtnClick = null;

    /**
     * Leaves mListData null until updateData is called, so getView shows placeholders in all three
     * slots.
     */
    public LoanTransferListAdapter(Context mActivity) {
        this.mContext = mActivity;
        inflater = LayoutInflater.from(mContext);
    }

    public LoanTransferListAdapter(Context mActivity, List<BannerVo> mListData) {
        this.mContext = mActivity;
        this.mListData = mListData;
        inflater = LayoutInflater.from(mContext);
    }

    /**
     * Swaps context and list and then notifies, so the attached list view calls getView again with
     * the new entries.
     */
    public void updateData(Context mActivity, List<BannerVo> mListData) {
        this.mContext = mActivity;
        this.mListData = mListData;
        this.notifyDataSetChanged();
    }


    @Override
    public int getCount() {
        // Always one row whatever the list size, because that single row spreads the entries over
        // its three images; a ListView therefore only asks for position 0.
        return 1;
    }

    @Override
    public Object getItem(int position) {
        // Throws on a null list or an index past its end; getView calls this only when the list
        // holds exactly one entry.
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // View-holder reuse: a new row is inflated once and its three ImageViews are cached in the
        // tag, so recycled rows skip findViewById.
        viewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_credit_service_layout, parent, false);
            holder = new viewHolder();
            holder.image1 = (ImageView) convertView.findViewById(R.id.image1);
            holder.image2 = (ImageView) convertView.findViewById(R.id.image2);
            holder.image3 = (ImageView) convertView.findViewById(R.id.image3);
            convertView.setTag(holder);
        } else {
            holder = (viewHolder) convertView.getTag();
        }
        // The branch follows the size: 1 fills image1, 2 fills image1 and image2, and 3 or more
        // fills all three. For example, 5 entries show indices 0, 1 and 2, and indices 3 and 4 are
        // never drawn.
        if (mListData != null && mListData.size() > 0) {
            if (mListData.size() == 1) {
                // position is 0 here because getCount returns 1, so this is the list's only entry.
                BannerVo mBannerVo = (BannerVo) getItem(position);
                // The relative URI from ServiceCode.getImageUri is made absolute by
                // ServiceUrlManager before ImageLoader loads it into image1.
                if (StringUtil.isNotEmpty(mBannerVo.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo.getFILE_ID())),
                            holder.image1);
                    // The other two slots have no entry, so they get the placeholder background.
                    holder.image2.setBackgroundResource(R.drawable.treasure_img_2);
                    holder.image3.setBackgroundResource(R.drawable.treasure_img_2);
                }
            } else if (mListData.size() == 2) {
                BannerVo mBannerVo1 = (BannerVo) mListData.get(0);
                BannerVo mBannerVo2 = (BannerVo) mListData.get(1);
                if (StringUtil.isNotEmpty(mBannerVo1.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo1.getFILE_ID())),
                            holder.image1);
                } else {
                    // An empty file id gets the placeholder background instead of a download.
                    holder.image1.setBackgroundResource(R.drawable.treasure_img_2);
                }
                if (StringUtil.isNotEmpty(mBannerVo2.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo2.getFILE_ID())),
                            holder.image2);
                } else {
                    holder.image2.setBackgroundResource(R.drawable.treasure_img_2);
                }
                // With two entries, the third slot has nothing to show.
                holder.image3.setBackgroundResource(R.drawable.treasure_img_2);
            } else {
                // The list holds at least three entries here, so indices 0 to 2 exist.
                BannerVo mBannerVo1 = (BannerVo) mListData.get(0);
                BannerVo mBannerVo2 = (BannerVo) mListData.get(1);
                BannerVo mBannerVo3 = (BannerVo) mListData.get(2);
                if (StringUtil.isNotEmpty(mBannerVo1.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo1.getFILE_ID())),
                            holder.image1);
                } else {
                    holder.image1.setBackgroundResource(R.drawable.treasure_img_2);
                }
                if (StringUtil.isNotEmpty(mBannerVo2.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo2.getFILE_ID())),
                            holder.image2);
                } else {
                    holder.image2.setBackgroundResource(R.drawable.treasure_img_2);
                }
                if (StringUtil.isNotEmpty(mBannerVo3.getFILE_ID())) {
                    ImageLoader.getInstance().displayImage(
                            ServiceUrlManager.getResourceAbsUrl(ServiceCode.getImageUri(mBannerVo3.getFILE_ID())),
                            holder.image3);
                } else {
                    holder.image3.setBackgroundResource(R.drawable.treasure_img_2);
                }
            }
        } else {
            // A null or empty list leaves every slot with the placeholder.
            holder.image1.setBackgroundResource(R.drawable.treasure_img_2);
            holder.image2.setBackgroundResource(R.drawable.treasure_img_2);
            holder.image3.setBackgroundResource(R.drawable.treasure_img_2);
        }
        return convertView;
    }

    /**
     * Replaces any earlier callback; passing null clears it.
     */
    public void setHandleToDetailBtnClick(HandleToDetailBtnClick handler) {
        this.handleToDetailBtnClick = handler;
    }

    /**
     * Callback that receives the payee bean for the row that was acted on.
     */
    public interface HandleToDetailBtnClick {
        void excute(QryUserPyeListgRespBean.QryUserPyeRespBean pyeBean);
    }

    class viewHolder {
        ImageView image1;
        ImageView image2;
        ImageView image3;
    }

}
