/*
 * Adapter that shows payment cards as list rows, each with the card id, card type, status,
 * physical card number and three action buttons. Row views are reused through a holder kept in the
 * view tag, and each bind sets the row's background and buttons again from the card at that
 * position. The card whose id equals the stored default id gets its own background and no
 * set-default button. Clicks on activate, cancel and set-default pass the row's card to callbacks
 * registered through the three setters; while a callback is unset, its button does nothing.
 */
package com.brinevik.mbank.app.android.services.hce.service.applycard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.NetUtil;

import java.util.List;

public class HceAccountListAdapter extends BaseAdapter {

	Context mContext;
	/**
	 * Cards shown one per row. Click handlers read from this field when clicked, so after
	 * updateData they get cards from the new list.
	 */
	private List<? extends CPSPaymentCard> mListData;
	LayoutInflater inflater;
	private HandleActivationBtnClick handleActivationBtnClick = null; // 激活按钮
	private HandleCancelBtnClick handleCancelBtnClick = null; // 注销按钮
	private HandleDefaultBtnClick handleDefaultBtnClick = null; // 默认按钮
	/**
	 * Card id treated as the default; when null or empty, no row is marked as default.
	 */
	private String dafaultCardId;

	public HceAccountListAdapter(Context context, List<? extends CPSPaymentCard> accountArrayList, String dafaultCardId) {
		this.mContext = context;
		this.mListData = accountArrayList;
		this.dafaultCardId = dafaultCardId;
		// The inflater keeps the first context; updateData replaces mContext but not this
		// inflater.
		inflater = LayoutInflater.from(mContext);
	}

	/**
	 * 更新数据
	 */
	public void updateData(Context context, List<? extends CPSPaymentCard> accountArrayList, String dafaultCardId) {
		this.mContext = context;
		this.mListData = accountArrayList;
		// Does not notify the list, so the caller must call notifyDataSetChanged for rows to
		// redraw.
		this.dafaultCardId = dafaultCardId;
	}
	
	@Override
	public int getCount() {
		// The list must be non-null; a null list throws NullPointerException here.
		int dataSize = mListData.size();
		return dataSize;
	}

	@Override
	public Object getItem(int position) {
		return mListData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		viewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false applies the parent's layout
			// params without adding the row to it.
			convertView = inflater.inflate(R.layout.item_hce_account, parent,
					false);
			holder = new viewHolder();
			holder.tv_bank_name_type = (TextView) convertView.findViewById(R.id.tv_bank_name_type);
			holder.tv_account_is_activation = (TextView) convertView.findViewById(R.id.tv_account_is_activation);
			holder.tv_account = (TextView) convertView.findViewById(R.id.tv_account);
			holder.tv_account_entity = (TextView) convertView.findViewById(R.id.tv_account_entity);
			holder.ll_account_view = (LinearLayout) convertView.findViewById(R.id.ll_account_view);
			holder.tv_activation = (TextView) convertView.findViewById(R.id.tv_activation);
			holder.tv_cancellation = (TextView) convertView.findViewById(R.id.tv_cancellation);
			holder.tv_set_default = (TextView) convertView.findViewById(R.id.tv_set_default);
			holder.rl_activation = (RelativeLayout) convertView.findViewById(R.id.rl_activation);
			holder.rl_cancellation = (RelativeLayout) convertView.findViewById(R.id.rl_cancellation);
			// Stored so a recycled view skips the findViewById lookups below.
			convertView.setTag(holder);
		} else {
			holder = (viewHolder) convertView.getTag();
		}

		// 获取卡列表信息
		String strFlag = mListData.get(position).getImageId(); // 卡类型  信用卡：D2016002256  储蓄卡：其它
		String strCardId = mListData.get(position).getCardId(); // 卡ID
		// getState must not return null; its text is matched below against INACTIVATED, READY and
		// LOCKED.
		String strIsActivation = mListData.get(position).getState().toString(); // 账户状态
		String strEntityAccount = mListData.get(position).getPan(); // 实体卡账号

		// The number text comes from the card id through NetUtil.coverAccountNumber, not from the
		// pan.
		holder.tv_account.setText(NetUtil.coverAccountNumber(mContext, strCardId)); // 显示卡号

		// A null or empty image id leaves the type text unset.
		if(Common.isNullOrEmpty(strFlag)) {

		} else {
			// 信用卡：D2016002256  储蓄卡：其它
			if(strFlag.equals("D2016002256")) {
				holder.tv_bank_name_type.setText("信用卡");
			} else {
				holder.tv_bank_name_type.setText("储蓄卡");
			}
		}

		// 显示默认卡
		if(!Common.isNullOrEmpty(dafaultCardId) && dafaultCardId.equals(strCardId)) {
			holder.ll_account_view.setBackgroundResource(R.drawable.hce_card_normal);
			holder.tv_set_default.setVisibility(View.GONE);
		} else {
			holder.ll_account_view.setBackgroundResource(R.drawable.hce_card_);
			holder.tv_set_default.setVisibility(View.VISIBLE);
		}

		// 状态 INACTIVATED 未激活   READY 正常   LOCKED 暂停
		if(!Common.isNullOrEmpty(strIsActivation)) {
			// Putting the constant first keeps equals from being called on null. INACTIVATED shows
			// both activate and cancel, READY only cancel, LOCKED neither.
			if("INACTIVATED".equals(strIsActivation)) {
				// 未激活
				holder.tv_account_is_activation.setText("未激活");
				holder.tv_account_is_activation.setTextColor(mContext.getResources().getColor(R.color.text_money));
				holder.rl_activation.setVisibility(View.VISIBLE);
				holder.rl_cancellation.setVisibility(View.VISIBLE);
			} else if("READY".equals(strIsActivation)) {
				// 正常
				holder.tv_account_is_activation.setText("正常");
				holder.tv_account_is_activation.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				// INVISIBLE rather than GONE keeps the button's space, so the row layout stays the
				// same.
				holder.rl_activation.setVisibility(View.INVISIBLE);
				holder.rl_cancellation.setVisibility(View.VISIBLE);
			} else if("LOCKED".equals(strIsActivation)) {
				// 暂停
				holder.tv_account_is_activation.setText("暂停");
				holder.tv_account_is_activation.setTextColor(mContext.getResources().getColor(R.color.text_gray));
				holder.rl_activation.setVisibility(View.INVISIBLE);
				holder.rl_cancellation.setVisibility(View.INVISIBLE);
			}
		} else {
			// A null or empty state is shown the same as LOCKED: paused text, with both buttons
			// hidden.
			holder.tv_account_is_activation.setText("暂停");
			holder.tv_account_is_activation.setTextColor(mContext.getResources().getColor(R.color.text_gray));
			holder.rl_activation.setVisibility(View.INVISIBLE);
			holder.rl_cancellation.setVisibility(View.INVISIBLE);
		}
		
		// The pan goes straight into the text, so a null pan shows as "null".
		holder.tv_account_entity.setText("（实体卡 " + strEntityAccount + ")");

		// 激活
		holder.tv_activation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handleActivationBtnClick != null) {
					// Passes the row's card, not the position, so the callback needs no access to
					// the adapter's list.
					handleActivationBtnClick.setActivation(mListData.get(position));
				}
			}
		});

		// 注销
		holder.tv_cancellation.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handleCancelBtnClick != null) {
					handleCancelBtnClick.setCancel(mListData.get(position));
				}
			}
		});

		// 设置默认
		holder.tv_set_default.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (handleDefaultBtnClick != null) {
					handleDefaultBtnClick.setDefault(mListData.get(position));
				}
			}
		});

		return convertView;
	}

	/**
	 * 激活按钮
	 */
	public interface HandleActivationBtnClick {
		void setActivation(CPSPaymentCard account);
	}
	public void setHandleActivationBtnClick(HandleActivationBtnClick handleActivationBtnClick) {
		// Replaces any earlier callback; null makes the activate button do nothing.
		this.handleActivationBtnClick = handleActivationBtnClick;
	}

	/**
	 * 注销按钮
	 */
	public interface HandleCancelBtnClick {
		void setCancel(CPSPaymentCard account);
	}
	public void setHandleCancelBtnClick(HandleCancelBtnClick handleCancelBtnClick) {
		// Replaces any earlier callback; null makes the cancel button do nothing.
		this.handleCancelBtnClick = handleCancelBtnClick;
	}

	/**
	 * 默认按钮
	 */
	public interface HandleDefaultBtnClick {
		void setDefault(CPSPaymentCard account);
	}

	public void setHandleDefaultBtnClick(HandleDefaultBtnClick handleDefaultBtnClick) {
		// Replaces any earlier callback; null makes the set-default button do nothing.
		this.handleDefaultBtnClick = handleDefaultBtnClick;
	}

	/**
	 * Child views of one row, looked up once when the row is inflated.
	 */
	class viewHolder {
		TextView tv_bank_name_type;
		TextView tv_account_is_activation;
		TextView tv_account;
		TextView tv_account_entity;
		LinearLayout ll_account_view;
		TextView tv_activation;
		TextView tv_cancellation;
		TextView tv_set_default;
		RelativeLayout rl_activation;
		RelativeLayout rl_cancellation;
	}

}
