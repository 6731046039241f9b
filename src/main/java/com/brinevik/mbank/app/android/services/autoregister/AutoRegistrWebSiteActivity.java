/*
 * Shows a searchable list of bank branches loaded from the server, and returns the one the user
 * picks to the calling screen with result code BACK_TO_WEBSITE. initData reads the caller's extras
 * and calls qryWenSiteRequest, which fills webSiteMap and webSiteList and installs the adapter.
 * Each edit of the search box filters webSiteList through Common.search and swaps the adapter's
 * data. A pick reaches HandleToDetailBtnClick, which returns the branch name and org id at once,
 * or, when strAutoFlag is "2", first calls qryMange and adds the returned manageFun to the result.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.activity.contacts.SortModel;
import com.brinevik.mbank.app.android.activity.contacts.SortToken;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.ShrBrchListRespBean;
import com.brinevik.mbank.app.android.bean.ZizhuMangerBean;
import com.brinevik.mbank.app.utils.config.Common;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.util.ArrayList;
import java.util.HashMap;

//自主注册 网点选择
public class AutoRegistrWebSiteActivity extends YTBaseActivity implements
		View.OnClickListener {

	private static final String TAG = AutoRegistrWebSiteActivity.class.getSimpleName();
	private Context mContext = this;
	private TitleBarView titleBarView;
	protected MyApplication myApplication;

	private EditText et_search;

	private ListView list;
	/* 数据：网点名称 -> 机构号 */
	private HashMap<String, String> webSiteMap;
	/**
	 * Full branch list in response order; every search filters this list, so it must be filled
	 * before filtering shows anything.
	 */
	private ArrayList<SortModel> webSiteList;
	private WebSiteSearchListAdapter webSiteAdapter;
	/**
	 * Read from the launching intent's extras in initData; all stay null when no extras were
	 * passed.
	 */
	private String cityCode, wangdianCode, strAutoFlag, isNew;
	private ImageView ivClearText;
	/**
	 * Result code set on both return paths, so the caller can match it in onActivityResult.
	 */
	public static final int BACK_TO_WEBSITE = 0X78;

	private LinearLayout llMainTitleBar;

	@Override
	protected int getContentLayout() {
		return R.layout.dialog_websit_list;
	}

	@Override
	protected void initGui() {
		myApplication = (MyApplication) getApplication();
		// Registers this activity as the application's current activity.
		myApplication.myActivity = this;
		findViewByIds();
		initTitle();
	}

	private void initTitle() {
		llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
		titleBarView.setTitleText("网点选择");
		titleBarView.setTextColor(Color.WHITE);
		if (ScreenUtils.needImmerse()){
			titleBarView.setImmersion();
			// In immersive mode the bar is drawn under the status bar, so its height becomes 50dp
			// plus the status bar height to keep the title below it.
			llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		this.llMainTitleBar.addView(titleBarView.getView());

	}

	public void findViewByIds() {
		list = (ListView) findViewById(R.id.list);
		et_search = (EditText) findViewById(R.id.et_search);
		ivClearText = (ImageView) findViewById(R.id.iv_search_clear);
	}

	@Override
	public void initAction() {

		// Setting empty text fires afterTextChanged, which hides this icon and refilters with an
		// empty query.
		ivClearText.setOnClickListener(v -> et_search.setText(""));

		et_search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence arg0, int arg1, int arg2,
									  int arg3) {
			}

			@Override
			public void beforeTextChanged(CharSequence arg0, int arg1,
										  int arg2, int arg3) {
			}

			@Override
			public void afterTextChanged(Editable e) {
				// 每次编辑框内容变化时，都会执行此方法。文字改变后，根据当前EditText内容进行搜索
				String content = et_search.getText().toString();
				// The clear icon shows only while the box has text.
				if (("").equals(content)){
					ivClearText.setVisibility(View.INVISIBLE);
				}else {
					ivClearText.setVisibility(View.VISIBLE);
				}
				// Typing before the branch response arrives filters an empty webSiteList, so
				// nothing is shown.
				ArrayList<SortModel> fileterList = Common.search(content,
						webSiteList);

				// The adapter is still null only when the user types before onSuccess runs; the
				// adapter created here is later replaced by the one onSuccess creates.
				if (webSiteAdapter == null) {
					webSiteAdapter = new WebSiteSearchListAdapter(mContext,
							fileterList);
					webSiteAdapter
							.setHandleToDetailBtnClick(new HandleToDetailBtnClick());
					list.setAdapter(webSiteAdapter);
					webSiteAdapter.notifyDataSetChanged();
				} else {
					webSiteAdapter.updateData(mContext, fileterList);
					webSiteAdapter.notifyDataSetChanged();
				}
			}
		});
	}


	/**
	 * 传入网点列表信息时的处理
	 */
	class HandleToDetailBtnClick implements
			WebSiteSearchListAdapter.HandleToDetailBtnClick {
		/**
		 * strName is both the shown branch name and the key into webSiteMap.
		 */
		@Override
		public void excute(String strName) {
			//如果是自助机 则要求用户进行自助业务功能选择
			if ("2".equals(strAutoFlag)) {
				qryMange(strName);
			} else {
				Intent intent = new Intent();
				intent.putExtra("brchNm", strName);
				// If two branches share a name, the map holds the org id of the last one in the
				// response.
				intent.putExtra("shrBrchBN", webSiteMap.get(strName));
				setResult(BACK_TO_WEBSITE, intent);
				finish();
			}
		}
	}

	@Override
	public void initData() {
		// With no extras, wangdianCode or cityCode may be sent as a null ORG_ID below.
		Bundle bundle = getIntent().getExtras();
		if (null != bundle) {
			cityCode = bundle.getString("cityCode");
			wangdianCode = bundle.getString("wangdianCode");
			strAutoFlag = bundle.getString("strAutoFlag");
			isNew = bundle.getString("isNew");
		}
		this.webSiteList = new ArrayList<>();
		this.webSiteMap = new HashMap<>();
		qryWenSiteRequest();
	}

	public void qryWenSiteRequest() {
		showProgress("");
		YTRequestParams requestParams = new YTBaseRequestParams(0);
		// ORG_ID depends on the bank number: banks 5200 and 1600 send wangdianCode, bank 1990
		// sends cityCode when isNew is non-empty, and any other bank sends its number with "%"
		// appended, e.g. "0001" becomes "0001%".
		if ("5200".equals(Constans.getBankNo(activity))||"1600".equals(Constans.getBankNo(activity))) {
			requestParams.put("ORG_ID", wangdianCode);
		} else if("1990".equals(Constans.getBankNo(activity))&&!TextUtils.isEmpty(isNew)){
            requestParams.put("ORG_ID", cityCode);
        }else {
			requestParams.put("ORG_ID", Constans.getBankNo(activity) + "%");
		}

		requestParams.put("CITYCODE", cityCode);// 网点城市
		requestParams.put("brchLv", "5"); // 网点类型
		requestParams.put("asscOEcd", Constans.getBankNo(activity));
		// A fresh random key per request, given to both the response handler and the post call.
		String key = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("base/qryOrgAddr.do"),
				requestParams, new APPResponseHandler<ShrBrchListRespBean>(
                        ShrBrchListRespBean.class, key) {
					@Override
					public void onSuccess(ShrBrchListRespBean responseBean) {
						hideProgress();
						if (null != responseBean
								&& responseBean.getLIST() != null) {

							ArrayList<ShrBrchListRespBean.ShrBrchRespBean> ShrBrchRespBeanList = responseBean.getLIST();

							// Each branch is added to both the name-to-org-id map and the list;
							// parseSortKey gives the sort token that Common.search matches
							// against.
							for (ShrBrchListRespBean.ShrBrchRespBean item : ShrBrchRespBeanList) {
								String shrBrchBN = item.getORG_ID();
								String brchNm = item.getORG_NM();
								webSiteMap.put(brchNm, shrBrchBN);

								SortModel sb = new SortModel(brchNm, shrBrchBN, brchNm);
								SortToken pinyin = Common.parseSortKey(brchNm);
								sb.sortToken = pinyin;
								webSiteList.add(sb);
							}

							// Replaces any adapter made by early typing; text already in the
							// search box is not reapplied, so the full list shows until the next
							// edit.
							webSiteAdapter = new WebSiteSearchListAdapter(
									mContext, webSiteList);
							webSiteAdapter
									.setHandleToDetailBtnClick(new HandleToDetailBtnClick());
							list.setAdapter(webSiteAdapter);
							webSiteAdapter.notifyDataSetChanged();
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						// On failure the lists stay empty and the screen stays open.
						ToastTools.showShort(AutoRegistrWebSiteActivity.this.activity, errorMsg);
						hideProgress();
					}
				}, key);
	}

	/**
	 * 自助机功能查询
	 */
	public void qryMange(final String name) {

		YTRequestParams requestParams = new YTBaseRequestParams(0);
		// The chosen branch name, not its org id, is sent as belgONo; chnlType "7" is fixed.
		requestParams.put("belgONo", name);
		requestParams.put("chnlType", "7");
		requestParams.put("asscOEcd", Constans.getBankNo(activity));

		String key = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("orgManage/manageSwitchQry.do"),
				requestParams,new APPResponseHandler<ZizhuMangerBean>(
                        ZizhuMangerBean.class, key) {
					@Override
					public void onSuccess(ZizhuMangerBean responseBean) {
						hideProgress();
						// A null response leaves the screen open with no result set.
						if (null != responseBean) {
							String manageFun = responseBean.getManageFun();
							Intent intent = new Intent();
							intent.putExtra("brchNm", name);
							intent.putExtra("manageFun", manageFun);
							// Same extras as the plain return path, plus manageFun.
							intent.putExtra("shrBrchBN", webSiteMap.get(name));
							setResult(BACK_TO_WEBSITE, intent);
							finish();
						}
					}

					@Override
					public void onFailure(String errorCode, String errorMsg) {
						ToastTools.showShort(AutoRegistrWebSiteActivity.this.activity, errorMsg);
						hideProgress();
					}
				}, key);
	}

	/**
	 * Has no body; the clear icon and the title button use their own lambdas.
	 */
	@Override
	public void onClick(View arg0) {
	}

	@Override
	public void finish() {
		super.finish();
	}

}
