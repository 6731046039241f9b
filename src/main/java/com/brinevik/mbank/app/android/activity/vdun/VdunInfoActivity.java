/*
 * Shows a device certificate's card number, two version fields and an issuing-institution label
 * once a channel to the card device opens. initGui binds the views, builds the title bar and fills
 * the two-digit code table. If the capture permission is held, it opens the channel on a worker
 * thread whose callback posts message 20 (opened) or 21 (failed, with text) to mHandler. On 20 the
 * handler reveals the info panel and calls requestVdunInfo, which reads card data in the
 * background and fills the text views on the main thread. The re-get button repeats only that
 * read.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.callback.OpenChannelCallBack;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VdunManager;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.view.title.na.TitleBarView;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ToastTools;

import java.util.HashMap;

public class VdunInfoActivity extends YTBaseActivity implements OnClickListener {

	private LinearLayout llMainTitleBar;
	private TitleBarView titleBarView;

	private TextView tvKeyVdunid, tvValueVdunid;

	private TextView tvKeyVdunkeytype, tvValueVdunkeytype;

	private TextView tvKeyVdunValidityPeriod, tvValueVdunValidityPeriod;

	private TextView tv_value_bank;

	private Button reGetBtn;

	private String vdunId;
	private String vdun;
	/**
	 * Filled by the background read in requestVdunInfo and read back in onPostExecute; both are
	 * overwritten on each re-get.
	 */
	private com.mitavik.api.Result cardNumber;
	private com.mitavik.api.Result resultInfo;

	/**
	 * Static lookup from a two-digit institution code to a display name, rebuilt by
	 * initProvinceData each time initGui runs.
	 */
	private static HashMap<String, String> hashMap;

	private static final String TAG = VdunInfoActivity.class.getSimpleName();

	private LinearLayout ll_vinfo;

	@Override
	protected int getContentLayout() {
		return R.layout.activity_vdun_info;
	}

	@Override
	protected void initGui() {

		llMainTitleBar = (LinearLayout) findViewById(R.id.ll_main_title_bar);
		tvValueVdunid = (TextView) findViewById(R.id.tv_value_vdunid);
		tvValueVdunkeytype = (TextView) findViewById(R.id.tv_value_cosversion);
		tvValueVdunValidityPeriod = (TextView) findViewById(R.id.tv_value_vdun_sdkversion);
		tv_value_bank = (TextView) findViewById(R.id.tv_value_bank);

		ll_vinfo = (LinearLayout) findViewById(R.id.ll_vinfo);
		reGetBtn = (Button) findViewById(R.id.btn_reget_value);
		reGetBtn.setOnClickListener(this);
		initTitie();
		initProvinceData();
		// Without the permission only a permission request is made here, so requestVdunInfo is not
		// reached from this path.
		if (PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1)) {
			showProgress("");
			// Opening the channel blocks, so it runs off the main thread
			new Thread() {
				@Override
				public void run() {
					mIVCardApiInterface = VkInstanceFactory.getBTInstance(activity);
					mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
						@Override
						public void openChannelResult(boolean isOpen, String message) {
							// The callback's thread may have no Looper; one is prepared, and loop
							// then blocks this thread running its own queue after the result is
							// handed to mHandler.
							Looper.prepare();
							Message msg_ = mHandler.obtainMessage();
							if (isOpen == true) {
								// 20 and 21 are the only codes mHandler acts on; on failure the
								// text travels in obj so the handler can show it.
								msg_.what = 20;
							} else {
								msg_.what = 21;
								msg_.obj = message;
							}
							mHandler.sendMessage(msg_);
							Looper.loop();
						}
					});
				}
			}.start();
		} else {
			PermissionsUtils.getInstance().requestPermission(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so messages posted from the channel
	 * thread are handled where views may be touched.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Progress is hidden for both outcomes, closing the dialog shown before the channel
			// was opened.
			hideProgress();
			if (msg.what == 20) {
				ll_vinfo.setVisibility(View.VISIBLE);
				requestVdunInfo();
			} else if (msg.what == 21) {
				NetUtil.showHintDialog(activity, "提示", (String) msg.obj);
			}
		}
	};
	private IVCardApiInterface mIVCardApiInterface;

	/**
	 * 初始化标题栏
	 */
	private void initTitie() {
		titleBarView = new TitleBarView(activity);
		titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
		titleBarView.setTitleText("查看证书");
		titleBarView.setTextColor(Color.WHITE);
		// In immersive mode the title bar height becomes 50dp plus the status bar height, so its
		// content sits below the status bar.
		if (ScreenUtils.needImmerse()) {
			titleBarView.setImmersion();
			llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
		}
		titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
		llMainTitleBar.addView(titleBarView.getView());
	}

	/**
	 * cardNumber and resultInfo are fields because doInBackground returns null; onPostExecute
	 * reads them after both reads finish.
	 */
	public void requestVdunInfo() {
		showProgress("");
		new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				cardNumber = VdunManager.getInstance(activity).getCardNumber();
				resultInfo = VdunManager.getInstance(activity).getCardInfo();

				return null;
			}

			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);

				hideProgress();

				// An empty card number only adds a toast; the views are still set and show the
				// empty values.
				if (StringUtil.isEmpty(cardNumber.getCardNo())) {
					ToastTools.showLong(activity, "证书信息获取失败");
				}

				tvValueVdunid.setText(cardNumber.getCardNo());
				// The COS version goes into the key-type view and the interface version into the
				// validity-period view, following the bindings in initGui.
				tvValueVdunkeytype.setText(resultInfo.getCosVersion());
				tvValueVdunValidityPeriod.setText(resultInfo.getInterfaceVersion());

				if (!TextUtils.isEmpty(cardNumber.getCardNo())) {
					// Characters 5-6 of the card number identify the issuing institution
					String province = cardNumber.getCardNo().substring(5, 7);
					if (province != null) {
						String bankName = hashMap.get(province);
						tv_value_bank.setText(bankName);
					}
				}
			}
		}.execute();
	}

	/**
	 * Keys are the two-character codes cut from the card number in requestVdunInfo; putting a key
	 * again replaces its name.
	 */
	private void initProvinceData() {
		hashMap = new HashMap<>();

		hashMap.put("11", "示例金融机构11");
		hashMap.put("12", "示例金融机构12");
		hashMap.put("16", "示例金融机构16");
		hashMap.put("19", "示例金融机构19");
		hashMap.put("22", "示例金融机构22");
		hashMap.put("24", "示例金融机构24");
		hashMap.put("26", "示例金融机构26 ");
		hashMap.put("49", "示例金融机构49");

		hashMap.put("52", "示例金融机构52");
		hashMap.put("55", "示例金融机构55");

		hashMap.put("61", "示例金融机构61");
		hashMap.put("64", "示例金融机构64");
		hashMap.put("65", "示例金融机构65");
		hashMap.put("70", "示例金融机构70");
		hashMap.put("73", "示例金融机构73");

		hashMap.put("77", "示例金融机构77");
		hashMap.put("79", "示例金融机构79");
		hashMap.put("82", "示例金融机构82");
		hashMap.put("85", "示例金融机构85");
		hashMap.put("91", "示例金融机构91");
		hashMap.put("92", "示例金融机构92");
		hashMap.put("94", "示例金融机构94");
		hashMap.put("95", "示例金融机构95");
	}

	@Override
	protected void initAction() {

	}

	@Override
	protected void initData() {

	}

	/**
	 * The re-get button does not reopen the channel; it reruns only the card read.
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_reget_value:
			requestVdunInfo();
			break;
		default:
			break;
		}
	}

}
