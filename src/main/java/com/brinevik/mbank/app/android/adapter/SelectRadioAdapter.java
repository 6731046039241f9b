/*
 * Binds SelectRadioBean options, each a face amount and a sell price, into fixed-size radio-style
 * tiles inside an AbsListView. An open-mode flag sets the look. When closed, every tile is gray
 * and the bean's selected flag is cleared. When open, selected tiles are blue with white text and
 * the rest are light with dark text. setOpenMode redraws the list only when the flag actually
 * changes.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;
import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.view.SelectRadioBean;

import java.util.List;

/**
 * 交互节点：单选button布局Adapter
 */
public class SelectRadioAdapter extends YTBaseAdapter {

    private static final String TAG = SelectRadioAdapter.class.getSimpleName();

    /**
     * False until setOpenMode(true) is called. While false, binding a row writes selected = false
     * into its bean, so selections made earlier are lost.
     */
    private boolean openMode = false;

    private LayoutInflater layoutInflater;

    /**
     * Leaves items unset; it must be filled through the YTBaseAdapter superclass before rows are
     * bound.
     */
    public SelectRadioAdapter(Context context) {
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }

    public SelectRadioAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_select_radio_layout, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // Rows are reused across positions, so every call restyles the tile fully. getItem must
        // return a SelectRadioBean.
        initializeViews((SelectRadioBean) this.getItem(position), (ViewHolder) convertView.getTag(), position);
        return convertView;
    }

    /**
     * 初始化控件、填充选项数据
     *
     * @param object 选项数据
     * @param holder 控件缓存类
     */
    private void initializeViews(SelectRadioBean object, final ViewHolder holder, int position) {
        // The price line reads "售价 <sellPrice>" and the name line "<faceAmt> 元".
        holder.tvRadioDesc.setText(String.format("售价 %s",object.getSellPrice()));
        holder.tvRadioName.setText(String.format("%s 元",object.getFaceAmt()));
        holder.tvRadioDesc.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(context, 24));
        holder.tvRadioName.setTextSize(TypedValue.COMPLEX_UNIT_SP, TextSizeUtil.getSpSize(context, 34));

        // The tile is the row's root view, so its params must be AbsListView.LayoutParams; an
        // AbsListView rejects other params types. The size is 220 x 110 units as converted by
        // ResolutionManager.
        AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams((int) ResolutionManager.getInstance().getSize(220),
                (int) ResolutionManager.getInstance().getSize(110));
        holder.llRadio.setLayoutParams(layoutParams);

        // Closed mode overrides any selection: the bean is unselected as it is drawn, not only
        // shown gray.
        if(!isOpenMode()){
            object.setSelected(false);
            holder.tvRadioDesc.setTextColor(context.getResources().getColor(R.color.gray));
            holder.tvRadioName.setTextColor(context.getResources().getColor(R.color.gray));
            holder.llRadio.setBackgroundResource(R.drawable.btn_radio_bg_grey);
        }else if(object.isSelected()){
            holder.tvRadioDesc.setTextColor(Color.WHITE);
            holder.tvRadioName.setTextColor(Color.WHITE);
            holder.llRadio.setBackgroundResource(R.drawable.btn_bg_blue);
        }else {
            holder.tvRadioDesc.setTextColor(Color.parseColor("#333333"));
            holder.tvRadioName.setTextColor(Color.parseColor("#333333"));
            holder.llRadio.setBackgroundResource(R.drawable.btn_radio_bg_l);
        }
    }

    public boolean isOpenMode() {
        return openMode;
    }

    /**
     * Synchronized so that the compare and set happen together. notifyDataSetChanged runs only on
     * a real change, so calling it again with the same value causes no redraw.
     */
    public synchronized void setOpenMode(boolean openMode) {
        if (this.openMode != openMode) {
            this.openMode = openMode;
            notifyDataSetChanged();
        }
    }

    protected class ViewHolder {

        private LinearLayout llRadio;
        private TextView tvRadioName;
        private TextView tvRadioDesc;

        public ViewHolder(View view) {
            llRadio = (LinearLayout) view.findViewById(R.id.ll_radio);
            tvRadioName = (TextView) view.findViewById(R.id.tv_radio_name);
            tvRadioDesc = (TextView) view.findViewById(R.id.tv_radio_desc);
        }
    }
}
