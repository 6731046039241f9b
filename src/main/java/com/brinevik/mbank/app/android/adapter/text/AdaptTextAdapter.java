/*
 * Lists contacts as rows of number and name, inflated from a layout and recycled through a
 * ViewHolder that looks up its child views once. getView makes sure a holder exists, then hands
 * binding to initializeViews, which also fixes the phone row's height.
 */
package com.brinevik.mbank.app.android.adapter.text;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ResolutionManager;

import com.brinevik.android.adapter.YTBaseAdapter;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;

import java.util.List;

public class AdaptTextAdapter extends YTBaseAdapter {
	private static String TAG = AdaptTextAdapter.class.getSimpleName();
    private LayoutInflater inflater;
	private LinearLayout ll_phone_no;
    
    public AdaptTextAdapter(Context context) {
		super();
		this.context = context;
		inflater = LayoutInflater.from(context);
	}
    
	public AdaptTextAdapter(Context context, List items) {
		super();
		this.context = context;
        this.items = items;
        inflater = LayoutInflater.from(context);
	}
	
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.adapter_contacts_no_layout, null);
			convertView.setTag(new ViewHolder(convertView));
		}
		initializeViews((SortModel) getItem(position), (ViewHolder) convertView.getTag());
		return convertView;
	}

	/**
	 * Reads the number and name fields directly from the SortModel, so the item must be non-null.
	 * The phone row is resized on every bind to full width and 89 scaled units high.
	 */
	private void initializeViews(SortModel object, ViewHolder holder) {
		holder.tvContactsNo.setText(object.number);
		holder.tvContactsName.setText(object.name);
		holder.llPhoneNo.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, (int) ResolutionManager.getInstance().getSize(89)));
	}

	protected class ViewHolder {
		private TextView tvContactsNo, tvContactsName;
		private LinearLayout llPhoneNo;

		/**
		 * Looks up the three child views once per inflated row; these ids must exist in the
		 * contacts layout, or the later setText and setLayoutParams calls fail.
		 */
		public ViewHolder(View view) {
			tvContactsNo = (TextView) view.findViewById(R.id.tv_contacts_no);
			tvContactsName = (TextView) view.findViewById(R.id.tv_contacts_name);
			llPhoneNo = (LinearLayout) view.findViewById(R.id.ll_phone_no);
		}
	}
}
