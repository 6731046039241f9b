/*
 * Renders a list of menu categories, one row per AllMenusBean, each row a category title above a
 * non-scrolling grid of that category's menus backed by a new TagMenusAdapter. The edit flag picks
 * the grid mode (add or all) at bind time and is read again on every grid click. In edit mode a
 * click on a menu already marked added only shows a toast. Otherwise the menu is marked added and
 * its grid redraws. Each click that is not refused is passed to the listener with the menu and the
 * edit flag. The line type and limit strings are forwarded unchanged to every grid.
 */
package com.brinevik.mbank.app.android.adapter.edit;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.com.elvitro.text.TextSizeUtil;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.android.widget.NonScrollGridView;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.entity.AllMenusBean;
import com.brinevik.mbank.app.utils.listener.ClickListener;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;

/**
 * 所有菜单适配器
 * 
 * @Title：AllAddMenuAdapter
 */
public class AllAddMenuAdapter extends YTBaseAdapter {

    /**
     * Created once from the context in both constructors and reused for every row inflation.
     */
    private LayoutInflater layoutInflater;
    /**
     * The click handler reads this field when the click happens, not when the row was bound. A
     * change affects clicks on rows already shown, but their grid mode changes only after a
     * rebind.
     */
    private boolean isEditModel;
    private ClickListener listener;
    
	/**
	 * Both strings stay null unless their setters run before rows are bound, because they are
	 * copied into each grid only inside initializeViews.
	 */
	private String strDrawLineType;
	private String strDrawLineLimit;

    public AllAddMenuAdapter(Context activity, ArrayList<AllMenusBean> list) {
        super();
        this.context = activity;
        this.items = list;
        layoutInflater = LayoutInflater.from(context);
    }

    /**
     * Unlike the other constructor, this one does not assign items.
     */
    public AllAddMenuAdapter(Context activity) {
        super();
        this.context = activity;
        layoutInflater = LayoutInflater.from(context);
    }
    
    public void setDrawLineType(String drawLineType) {
		this.strDrawLineType = drawLineType;
	}
	
	public void setDrawLineLimit(String drawLineLimit) {
		this.strDrawLineLimit = drawLineLimit;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when no recycled view is offered. The holder is kept in the
        // tag so recycled rows skip the findViewById lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.adapter_allmenu, null);
            convertView.setTag(new ViewHolder(convertView));
        }
        // The item cast means the base adapter's items must hold AllMenusBean objects.
        initializeViews((AllMenusBean) getItem(position), (ViewHolder) convertView.getTag());

        return convertView;
    }

    /**
     * Does not refresh the list, so the caller must notify the adapter for grids to be rebuilt in
     * the new mode.
     */
    public void setIsEditModel(boolean isEditModel) {
        this.isEditModel = isEditModel;
    }

    private void initializeViews(final AllMenusBean object, ViewHolder holder) {
        holder.tvCategoryName.setText(object.getCategoryName());
		holder.tvCategoryName.setTextSize(TypedValue.COMPLEX_UNIT_SP,
				TextSizeUtil.getSpSize(context, 32));

        // A fresh inner adapter is built on every bind, including for recycled rows, so no grid
        // state carries over from the row's previous category.
        final TagMenusAdapter adapter;
        if (isEditModel) {
            adapter = new TagMenusAdapter(context, TagMenusAdapter.MENU_MODE_ADD);
        } else
            adapter = new TagMenusAdapter(context, TagMenusAdapter.MENU_MODE_ALL);

        adapter.setItems(object.getMenus());
		
		holder.gvCategoryMenus.setDrawLineType(strDrawLineType);
		holder.gvCategoryMenus.setDrawLineLimit(strDrawLineLimit);
        holder.gvCategoryMenus.setAdapter(adapter);

        /** gridview item listener */
        holder.gvCategoryMenus.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {
                // The grid position indexes the same menus handed to setItems above, and every
                // entry must be a DynamicMenuVo.
                final DynamicMenuVo menu = (DynamicMenuVo) object.getMenus().get(position);
                if (isEditModel) {
                    //如果已加上就toast提示
                    if (menu.isADDED()) {
                        ToastTools.showShort(context, context.getString(R.string.str_menu_isadded));
                        return;
                    }
                    //动态改变
                    menu.setADDED(true);
                    // The flag is set on the bean itself, so the redraw shows the added badge, and
                    // the bean stays marked after this row is rebound.
                    adapter.notifyDataSetChanged();
                }
                // In edit mode this is reached only for a newly added menu. Outside edit mode,
                // every click reaches it.
                if (listener != null) {
                    listener.onClick(menu,isEditModel);
                }
            }

        });
    }

    public void setListener(ClickListener listener) {
        this.listener = listener;
    }

    protected class ViewHolder {
        private TextView tvCategoryName;
        private NonScrollGridView gvCategoryMenus;

        public ViewHolder(View view) {
            tvCategoryName = (TextView) view.findViewById(R.id.tv_category_name);
            gvCategoryMenus = (NonScrollGridView) view.findViewById(R.id.gridview);
        }

    }

}
