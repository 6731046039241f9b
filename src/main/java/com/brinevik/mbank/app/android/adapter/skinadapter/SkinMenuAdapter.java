/*
 * Lists selectable skins, each row showing an ImageLoader thumbnail, the skin name and a sign icon
 * for the skin the user currently has. The display options are built once in the constructor. They
 * show a default skin image while loading, for an empty URI and on failure, and they cache in
 * memory and on disk. Selection is read from SkinContants on every bind rather than stored per
 * row, so refreshing the adapter after the stored skin id changes moves the sign. pitchWhich is
 * only read and written through its getter and setter.
 */
package com.brinevik.mbank.app.android.adapter.skinadapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.skin.SkinThumbnailVo;
import com.brinevik.mbank.app.utils.skin.SkinContants;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * 皮肤选择
 */
public class SkinMenuAdapter extends YTBaseAdapter {

    private Context context;
    private DisplayImageOptions options;//图片配置
    private int pitchWhich = 0;//被点中的位置

    public SkinMenuAdapter(Context context) {
        this.context = context;
        // 加载图片配置
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.default_skin_bg) //设置图片在下载期间显示的图片
                .showImageForEmptyUri(R.drawable.default_skin_bg) //设置图片Uri为空或是错误的时候显示的图片
                .showImageOnFail(R.drawable.default_skin_bg) //设置图片加载/解码过程中错误时候显示的图片
                .cacheInMemory(true) //设置下载的图片是否缓存在内存中
                .cacheOnDisk(true) //设置下载的图片是否缓存在SD卡中
                .considerExifParams(true) //是否考虑JPEG图像EXIF参数（旋转，翻转）
                .imageScaleType(ImageScaleType.NONE) //设置图片以如何的编码方式显示
                .bitmapConfig(Bitmap.Config.ARGB_8888) //设置图片的解码类型
                .build();
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The item is cast before the holder is prepared, so every position must hold a
        // SkinThumbnailVo.
        SkinThumbnailVo mSetSkinVo = (SkinThumbnailVo) getItem(i);

        ViewHolder holder = null;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item_skin_menu, null);
            holder.ivIcon = ((ImageView) view.findViewById(R.id.skin_iv_icon));
            holder.tvName = ((TextView) view.findViewById(R.id.skin_tv_name));
            holder.skin_iv_sign = ((ImageView) view.findViewById(R.id.skin_iv_sign));
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        //加载皮肤
        ImageLoader.getInstance().displayImage(mSetSkinVo.getSKIN_FILE_ID(), holder.ivIcon, options);

        //皮肤名称
        holder.tvName.setText(mSetSkinVo.getSKIN_NAME());

        // Debug log of the stored user skin id alongside this row's id and name, written on each
        // bind.
        Logs.d("devlog","SkinContants.getUserSkinId():["+SkinContants.getUserSkinId()+"]   mSetSkinVo.getSKIN_ID():["+mSetSkinVo.getSKIN_ID()+"]   mSetSkinVo.getSKIN_NAME():["+mSetSkinVo.getSKIN_NAME()+"]");
        //当前选中的皮肤
        if ((SkinContants.getUserSkinId() == null || "".equals(SkinContants.getUserSkinId())) && "默认皮肤".equals(mSetSkinVo.getSKIN_NAME())) {
            // Reached when no skin id is stored, either null or empty, and this row is named 默认皮肤:
            // that row is then marked as the current skin.
            holder.skin_iv_sign.setVisibility(View.VISIBLE);
        } else {
            // Otherwise the sign shows only when the stored id equals this row's SKIN_ID; for
            // example, a stored "7" marks the row whose SKIN_ID is "7" and hides the sign on the
            // others.
            if (SkinContants.getUserSkinId() != null && SkinContants.getUserSkinId().equals(mSetSkinVo.getSKIN_ID())) {
                holder.skin_iv_sign.setVisibility(View.VISIBLE);
            } else {
                // GONE is set explicitly because a recycled row may still show the sign from a
                // previous binding.
                holder.skin_iv_sign.setVisibility(View.GONE);
            }
        }
        return view;
    }


    /**
     * ViewHolder
     */
    class ViewHolder {
        public ImageView ivIcon;
        public TextView tvName;
        public ImageView skin_iv_sign;
    }

    public int getPitchWhich() {
        return pitchWhich;
    }

    public void setPitchWhich(int pitchWhich) {
        this.pitchWhich = pitchWhich;
    }
}
