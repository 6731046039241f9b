/*
 * Bottom popup that lists the user's pay cards in a RecyclerView and lets one be chosen as the
 * payment card. The list passed in is kept by reference, not copied. Each row reads from it, and
 * picking a new card rewrites it in place, so the caller sees the updated confirmed flags. Tapping
 * an unconfirmed row marks only that record confirmed, sends its bank code to the activity, has
 * the activity re-parse the pay code, then closes. Tapping the row that is already confirmed just
 * closes. As with the sibling popups, construction dims the activity window and dismiss() restores
 * it.
 */
package com.solvetec.froadsqbk.base.libs.modules.codeonpay.views;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.paycode.model.PayCodeRecord;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.sdk.R;

import java.util.ArrayList;

/**
 * 底部选择支付方式
 * PopupWindow实现
 */

public class CodeOnPayTypePopWindow extends PopupWindow {

	private static final String TAG = "CodeOnPayTypePopWindow";

	private RecyclerView typeList;

	private PayTypeAdapter adapter;

	private CodeOnPayActivity activity;

	private ArrayList<PayCodeRecord> cardList;
	/**
	 * Overwritten on every bind and every row tap, so it holds the record bound or tapped last,
	 * not necessarily the confirmed card.
	 */
	private PayCodeRecord selectedCard;

	public CodeOnPayTypePopWindow(BaseActivity activity, ArrayList<PayCodeRecord> bankCards) {
		super();
		// Throws ClassCastException unless the BaseActivity passed is a CodeOnPayActivity.
		this.activity = (CodeOnPayActivity) activity;
		this.cardList = bankCards;

		LayoutInflater inflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.sq_code_on_pay_type, null);
		typeList = (RecyclerView) contentView.findViewById(R.id.sq_code_on_pay_type_list);
		typeList.setLayoutManager(new LinearLayoutManager(this.activity));
		adapter = new PayTypeAdapter();

		typeList.setAdapter(adapter);
		setContentView(contentView);
		initWindow();
	}

	private void initWindow(){
		setWidth(WindowManager.LayoutParams.FILL_PARENT);
		setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
		setAnimationStyle(R.style.codeOnPayPopUpAnimation);
		setOutsideTouchable(true);
		setFocusable(true);
		setBackgroundDrawable(new ColorDrawable());
		setWindowAlpha(0.5f);
		update();
	}

	/**
	 * 设置窗口外不透明度
	 */
	private void setWindowAlpha(float alphaValue){
		WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
		lp.alpha = alphaValue;
		if (alphaValue == 1f) {
			activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		} else {
			activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		}
		activity.getWindow().setAttributes(lp);
	}

	private void refreshDatas(int position){
		SQLog.d(TAG,"refreshDatas>>>position:"+position);
		if(typeList != null){
			// Copies the records out, clears cardList and re-adds them in their original order, so
			// the list object shared with the adapter and the caller stays the same. Example: with
			// three cards and position 1, records 0 and 2 end up unconfirmed and record 1
			// confirmed.
			ArrayList<PayCodeRecord> tempList = new ArrayList<>();
			tempList.addAll(cardList);
			cardList.clear();
			int dLen = tempList.size();
			SQLog.d(TAG,"refreshDatas>>>tempList.size:"+dLen);
			for(int i =0; i< dLen;i++){
				PayCodeRecord record = tempList.get(i);
				if(i == position){
					// The activity receives the new bank code and re-parses the pay code before
					// this record's confirmed flag is set on the next line.
					activity.payCardType = record.getBankCode();
					activity.showPayCardType(activity.payCardType);
					activity.parsePayCode(true);

					record.setConfirmed(true);
				}else{
					record.setConfirmed(false);
				}
				cardList.add(record);
			}
			// A full refresh is used because the tick on every row may have changed.
			adapter.notifyDataSetChanged();
		}
	}

	public void show() {
		showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

	}

	@Override
	public void dismiss() {
		super.dismiss();
		setWindowAlpha(1f);
	}


	class PayTypeAdapter extends RecyclerView.Adapter<PayTypeAdapter.PayTypeViewHolder> {

		@Override
		public PayTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

			return new PayTypeViewHolder(LayoutInflater.from(activity).inflate(R.layout.sq_code_on_pay_type_item, parent,false));
		}

		@Override
		public void onBindViewHolder(PayTypeViewHolder holder, final int position) {
			SQLog.d(TAG,"onBindViewHolder>>>position:"+position);
			// Maps bank codes "1", "4" and "2" to string resources; any other code is shown as its
			// raw text.
			selectedCard = cardList.get(position);

			String typeStr = selectedCard.getBankCode();
			if(typeStr.equals("1")){
				typeStr = activity.getResources().getString(R.string.sqsdk_code_on_pay_type_1);
			}else if(typeStr.equals("4")){
				typeStr = activity.getResources().getString(R.string.sqsdk_code_on_pay_type_4);
			}else if(typeStr.equals("2")){
				typeStr = activity.getResources().getString(R.string.sqsdk_code_on_pay_type_2);
			}
			holder.typeText.setText(typeStr);
			holder.bankNameText.setText(selectedCard.getCardNumber());
			String cardNum = selectedCard.getBankName();
			// A null value or one shorter than four characters hides the number line; otherwise
			// only its last four characters go into the format string, e.g. "6222021234" gives
			// "1234".
			if(null == cardNum || cardNum.length() < 4){
				holder.cardNumText.setVisibility(View.GONE);
			}else{
				String numStr = String.format(activity.getString(R.string.sqsdk_bank_card_num_show_str), cardNum.substring(cardNum.length() - 4));
				holder.cardNumText.setText(numStr);
			}
			// INVISIBLE, unlike GONE, keeps the tick's space in the row layout.
			if(selectedCard.isConfirmed()){
				holder.selectImage.setVisibility(View.VISIBLE);
			}else{
				holder.selectImage.setVisibility(View.INVISIBLE);
			}

			holder.itemLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// position is the index captured when this row was bound.
					selectedCard = cardList.get(position);
					if(!selectedCard.isConfirmed()){
						// Re-tapping the confirmed card skips the refresh, so the activity is not
						// asked to re-parse; the popup closes either way.
						refreshDatas(position);
					}
					dismiss();
				}
			});
		}

		@Override
		public int getItemCount() {
			int dLen = cardList.size();
			SQLog.d(TAG,"getItemCount>>>dLen:"+dLen);
			return dLen;
		}

		class PayTypeViewHolder extends RecyclerView.ViewHolder{

			private RelativeLayout itemLayout;

			private ImageView selectImage;

			private TextView typeText, bankNameText, cardNumText;

			public PayTypeViewHolder(View itemView) {
				super(itemView);

				//获取组件
				itemLayout = (RelativeLayout) itemView.findViewById(R.id.item_select_layout);
				selectImage = (ImageView) itemView.findViewById(R.id.item_select_img);
				typeText = (TextView) itemView.findViewById(R.id.item_type);
				bankNameText = (TextView) itemView.findViewById(R.id.item_bank_name);
				cardNumText = (TextView) itemView.findViewById(R.id.item_card_num);
			}
		}
	}
}
