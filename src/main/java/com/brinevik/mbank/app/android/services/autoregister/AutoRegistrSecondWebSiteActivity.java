/*
 * Shows the branch outlets of a city, fetched from the server, and passes the tapped one on to
 * AutoRegistrWebSiteActivity. initGui finds the views, hides the search row and builds the title
 * bar. initData reads cityCode and strAutoFlag from the launching Intent, attaches an empty
 * adapter and starts the request, and the success callback fills that adapter. Both extras are
 * carried forward unchanged with the selected outlet's ORG_ID. onActivityResult relays three
 * result codes to this screen's own caller and finishes.
 */
package com.brinevik.mbank.app.android.services.autoregister;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.com.elvitro.ScreenUtils;

import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.ShrBrchListRespBean;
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

/**
 * 二级支行列表
 * 
 */
public class AutoRegistrSecondWebSiteActivity extends YTBaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	/**
	 * Same value as in AutoRegisterShengPickActivity. A child result with this code is passed back
	 * with its data Intent.
	 */
	public static final int BACK_TO_WEBSITE = 120;
	private static final String TAG = AutoRegistrSecondWebSiteActivity
			.class.getSimpleName();

	private Context mContext = this;

	protected MyApplication myApplication;

	/**
	 * 列表
	 */
	private ListView list;
	
	private EditText et_search;
	
	private LinearLayout ll_seach;
	
	private ImageView ivClearText;

	/**
	 * Starts empty in initData and is filled only by a successful qryWenSiteRequest response.
	 */
	private WebSiteSecondListAdapter webSiteAdapter;

	/**
	 * Set from the launching Intent. It is both the CITYCODE request parameter and an extra passed
	 * to the next screen.
	 */
	private String cityCode;

	/**
	 * Not read by this screen. It is only forwarded to AutoRegistrWebSiteActivity.
	 */
	private String strAutoFlag;

	@Override
	protected int getContentLayout() {
		return R.layout.dialog_websit_list;
	}

	@Override
	protected void initGui() {
		myApplication = (MyApplication) getApplication();
		myApplication.myActivity = this;
		findViewByIds();
		initTitle();
	}
	private TitleBarView titleBarView;
	private LinearLayout llMainTitleBar;

	private void initTitle() {
		llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
		titleBarView.setTitleText("网点选择");
		titleBarView.setTextColor(Color.WHITE);
		if (ScreenUtils.needImmerse()) {
			titleBarView.setImmersion();
			llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50.0F,
					(activity.getResources())) + ScreenUtils.getStatusBarHeight(activity);

		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		llMainTitleBar.addView(titleBarView.getView());

	}

	@Override
	public void initAction() {

	}

	public void findViewByIds() {
		list = (ListView) findViewById(R.id.list);
		et_search = (EditText) findViewById(R.id.et_search);
		ivClearText = (ImageView) findViewById(R.id.iv_search_clear);
		ll_seach = (LinearLayout) findViewById(R.id.ll_seach);
		// The search row is hidden as soon as the views are found, so only the list is visible on
		// this screen.
		ll_seach.setVisibility(View.GONE);
		list.setOnItemClickListener(this);
	}

	@Override
	public void initData() {

		Bundle bundle = getIntent().getExtras();
		// Without extras, both fields stay null, and the request below is sent with a null
		// cityCode.
		if (bundle != null) {
			cityCode = bundle.getString("cityCode");
			strAutoFlag = bundle.getString("strAutoFlag");
		}
		// The list gets an empty adapter before the request starts, so rows appear only when the
		// response updates this same adapter.
		webSiteAdapter = new WebSiteSecondListAdapter(activity,
				new ArrayList<ShrBrchListRespBean.ShrBrchRespBean>());
		list.setAdapter(webSiteAdapter);

		qryWenSiteRequest(cityCode);
	}

	/**
	 * 根据城市代码查询网点
	 */
	public void qryWenSiteRequest(String countyCode) {
		// Both the success and the failure callback call hideProgress, so the indicator is
		// dismissed either way.
		showProgress("");
		YTRequestParams params = new YTBaseRequestParams(0);
		// CITYCODE comes from the cityCode field set in initData. brchLv is always "4", and
		// asscOEcd is the bank number.
		params.put("CITYCODE", cityCode);
		params.put("brchLv", "4");
		params.put("asscOEcd", Constans.getBankNo(activity));

		// The same freshly generated tag is given to both the response handler and the post call.
		String tag = CryptoUtil.genRandomKey();
		APPRestClient
				.post(ServiceUrlManager.getServiceAbsUrl("base/qryOrgAddr.do"),
						params,
						new APPResponseHandler<ShrBrchListRespBean>(
								ShrBrchListRespBean.class, tag) {

							@Override
							public void onSuccess(
									ShrBrchListRespBean responseBean) {
								hideProgress();
								// If the response or its list is null, nothing happens after the
								// progress indicator is hidden, and the list keeps its current
								// rows.
								if (responseBean != null) {
									if (responseBean.getLIST() != null) {
										ArrayList<ShrBrchListRespBean.ShrBrchRespBean> ShrBrchRespBeanList = responseBean
												.getLIST();
										// An empty list skips updateData, so the adapter keeps its
										// previous data. The refresh below still runs.
										if (ShrBrchRespBeanList.size() > 0) {
											webSiteAdapter.updateData(activity,
													ShrBrchRespBeanList);
										}
										webSiteAdapter.notifyDataSetChanged();
									}
								}
							}

							@Override
							public void onFailure(String error_code,
									String error_msg) {
								// The server's error message is shown as a short toast. The list
								// stays as it was.
								ToastTools.showShort(activity, error_msg);
								hideProgress();
							}
						}, tag);

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Positions match the adapter's data, so the row's bean gives the outlet's ORG_ID
        // directly.
        ShrBrchListRespBean.ShrBrchRespBean bean = (ShrBrchListRespBean.ShrBrchRespBean) webSiteAdapter
                .getItem(position);
        Bundle bundle = new Bundle();
        bundle.putString("wangdianCode", bean.getORG_ID());
        bundle.putString("cityCode", cityCode);
        // The two values read in initData are forwarded as they were, even if they are null.
        bundle.putString("strAutoFlag", strAutoFlag);
        transActivity(mContext, AutoRegistrWebSiteActivity.class, bundle);

    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Pass the finishing result codes back down the activity stack
        if (resultCode == 2222) {
            setResult(2222);
            finish();
        }
        else if (resultCode == 6666) {
            setResult(resultCode);
            finish();
        }
        else if (resultCode == BACK_TO_WEBSITE) {
            setResult(resultCode, data);
            finish();
        }
    }

}
