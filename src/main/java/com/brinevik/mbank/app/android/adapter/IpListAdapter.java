/*
 * Lists the configured server lines, one row per IpSettingBean. Each row shows the line name and
 * two paths split out of the bean's ip string. Rows are recycled through a ViewHolder stored in
 * the view's tag.
 */
package com.brinevik.mbank.app.android.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.IpSettingBean;

public class IpListAdapter extends YTBaseAdapter{

    private LayoutInflater layoutInflater;

    /**
     * Only the context is set here; items comes from the YTBaseAdapter superclass and must hold
     * IpSettingBean entries before rows are bound.
     */
    public IpListAdapter(Context context){
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.item_setting_ip , null);
            viewHolder = new ViewHolder();
            viewHolder.tvIpName = (TextView) convertView.findViewById(R.id.tv_ipname);
            viewHolder.tvService = (TextView) convertView.findViewById(R.id.tv_service);
            viewHolder.tvResource = (TextView) convertView.findViewById(R.id.tv_resource);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder)convertView.getTag();
        }
        IpSettingBean ipSettingBean = (IpSettingBean)items.get(position);
        viewHolder.tvIpName.setText(ipSettingBean.getIpNm());
        // The ip string holds two parts split by a literal pipe; the backslashes are needed
        // because split takes a regex, where a bare pipe means alternation. For example, "a|b"
        // shows service path "a" and resource path "b". A string with no pipe makes index 1 throw
        // ArrayIndexOutOfBoundsException.
        viewHolder.tvService.setText(String.format("服务路径：%s",ipSettingBean.getIp().split("\\|")[0]));
        viewHolder.tvResource.setText(String.format("资源路径：%s",ipSettingBean.getIp().split("\\|")[1]));
        return convertView;
    }

    protected class ViewHolder{
        /**
         * 线路名称
         */
        private TextView tvIpName;
        /**
         * 服务路径
         */
        private TextView tvService;

        /**
         * 资源路径
         */
        private TextView tvResource;
    }

}
