/*
 * Screen, built entirely in code, for typing a custom set of server addresses plus an environment
 * type and switching the app to them. onCreate builds the form first, since initSpinner and
 * initButtons append to the contentLayout that initViews creates. It then fills the fields from
 * saved values. The switch button checks the two required fields and saves every field to a
 * private preferences file so the form refills next time. It then stores the same values as an
 * EnvironmentConfig through PreferenceStore, reloads the bank configuration and closes the screen.
 * If the main multi-content screen is the current UI, it is redirected; finally a module event
 * announces the switch.
 */
package com.solvetec.froadsqbk.base.libs.modules.config;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.froadsqbk.android.utils.ScreenUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.models.EnvironmentConfig;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

import java.util.Arrays;
import java.util.List;

public class ManualServerUrlActivity extends Activity {
	/**
	 * Assigned in onCreate after the buttons exist; the switch handler reads it only on click, by
	 * which time it is set.
	 */
	SharedPreferences prefs = null;

	EditText indexUrlEdit;
	EditText updateUrlEdit;
	EditText splashUrlEdit;
	EditText adPageUrlEdit;
	EditText adImageHostEdit;
	EditText loginUrlEdit;
	Spinner environmentSpinner;
	LinearLayout contentLayout = null;
	/**
	 * Spinner value 0, 1 or 2. It starts at 0, is loaded from preferences in onCreate and is
	 * replaced on each spinner selection. It is saved as an int and handed to EnvironmentConfig as
	 * a string.
	 */
	int environmentType = 0;
	/**
	 * Every config saved from this screen carries this same id.
	 */
	String environmentId = "manual";

	//手动url
	public static final String SQ_BANK_TEST_MANUAL_CONFIG_ENVIRONMENT = "sq_bank_test_manual_config_environment";
	//首页
	public static final String SQ_BANK_TEST_MANUAL_INDEX_URL = "sq_bank_test_manual_indexUrl";
	//启动页
	public static final String SQ_BANK_TEST_MANUAL_SPLASH_URL = "sq_bank_test_manual_splashUrl";
	//(新)闪屏页
	public static final String SQ_BANK_TEST_MANUAL_ADPAGE_URL = "sq_bank_test_manual_adpageUrl";
	//(新)闪屏页服务器url
	public static final String SQ_BANK_TEST_MANUAL_ADIMAGEHOST = "sq_bank_test_manual_adimageHost";
	//更新接口
	public static final String SQ_BANK_TEST_MANUAL_UPDATE_URL = "sq_bank_test_manual_updateUrl";
	//登录页
	public static final String SQ_BANK_TEST_MANUAL_LOGIN_URL = "sq_bank_test_manual_loginUrl";
	//环境类型
	public static final String SQ_BANK_TEST_MANUAL_ENVIRONMENTTYPE = "sq_bank_test_manual_environmenttype";

	/**
	 * Appends a full-width label, then a horizontal row holding an optional red asterisk and the
	 * input box. It returns the box so the caller keeps a reference. The asterisk is only a
	 * marker; the required check lives in the switch handler. contentLayout must exist before this
	 * is called.
	 */
	private EditText addFormRow(String label,String tipStr, boolean isNeed){
		LinearLayout.LayoutParams lp = null;

		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView labelTxt = new TextView(this);
		labelTxt.setText(label);
		contentLayout.addView(labelTxt, lp);
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setOrientation(LinearLayout.HORIZONTAL);
		if(isNeed){
			TextView textView = new TextView(this);
			textView.setText("*");
			textView.setTextColor(Color.RED);
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			linearLayout.addView(textView,lp);
		}

		// Width 0 with weight 1 makes the EditText take all row width left after the asterisk.
		lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
		lp.weight = 1;
		EditText editText = new EditText(this);
		editText.setHint(tipStr);
		linearLayout.addView(editText,lp);
		contentLayout.addView(linearLayout,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);


		return editText;
	}

	private void initSpinner(){
		// Values equal their positions, so spinner position and environment type coincide.
		final List<Integer> environmentList = Arrays.asList(0, 1, 2);
		environmentSpinner = new Spinner(this);
		environmentSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// Unboxes the Integer at the chosen position into the field read by the switch
				// handler.
				environmentType = (int)environmentList.get(position);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
		environmentSpinner.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return environmentList.size();
			}

			@Override
			public Object getItem(int position) {
				return environmentList.get(position);
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {

				// A TextView is created only when there is no recycled view; padding, tag and text
				// are reset on every call because a recycled view may still show another item's
				// label.
				if(convertView==null){
					convertView = new TextView(ManualServerUrlActivity.this);
					((TextView)convertView).setTextSize(15);
				}
				convertView.setPadding(
						ScreenUtil.dip2px(ManualServerUrlActivity.this, 15),
						ScreenUtil.dip2px(ManualServerUrlActivity.this, 8),
						ScreenUtil.dip2px(ManualServerUrlActivity.this, 15),
						ScreenUtil.dip2px(ManualServerUrlActivity.this, 8)
				);
				convertView.setTag(position);
				// This local shadows the field, so drawing items never changes the selected
				// environment type.
				int environmentType = (int)getItem(position);
				// Labels: 0 is "test", 1 is "gray", 2 is the Chinese word for production.
				if(environmentType == 0){
					((TextView)convertView).setText("test");
				}else if(environmentType == 1){
					((TextView)convertView).setText("gray");
				}else if(environmentType == 2){
					((TextView)convertView).setText("生产");
				}
				return convertView;
			}
		});
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		TextView labelTxt = new TextView(this);
		labelTxt.setText("环境类型:");
		contentLayout.addView(labelTxt, lp);
		contentLayout.addView(environmentSpinner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	private void initButtons(){
		LinearLayout linearLayout = new LinearLayout(this);
		linearLayout.setVerticalGravity(Gravity.NO_GRAVITY);
		Button okBtn = new Button(this);
		Button cancelBtn = new Button(this);
		okBtn.setText("环境切换");
		cancelBtn.setText("取消");


		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String toastMsg = "";

				boolean isAllRight = false;
				// The index URL is checked before the update URL, so only the first missing field
				// is reported and nothing is saved.
				if(StringUtils.isBlank(indexUrlEdit.getText().toString())){
					toastMsg = "请输入首页url";
				}else if(StringUtils.isBlank(updateUrlEdit.getText().toString())){
					toastMsg = "请输入更新接口url";
				}else{
					isAllRight = true;
				}

				if(!isAllRight){
					Toast.makeText(ManualServerUrlActivity.this,toastMsg,Toast.LENGTH_LONG).show();
				}else{
					// These keys match the reads in onCreate, so the next visit shows exactly what
					// was saved; apply() writes in the background.
					prefs.edit()
							.putString(SQ_BANK_TEST_MANUAL_INDEX_URL, indexUrlEdit.getText().toString())
							.putString(SQ_BANK_TEST_MANUAL_SPLASH_URL, splashUrlEdit.getText().toString())
							.putString(SQ_BANK_TEST_MANUAL_ADPAGE_URL, adPageUrlEdit.getText().toString())
							.putString(SQ_BANK_TEST_MANUAL_ADIMAGEHOST, adImageHostEdit.getText().toString())
							.putString(SQ_BANK_TEST_MANUAL_UPDATE_URL, updateUrlEdit.getText().toString())
							.putString(SQ_BANK_TEST_MANUAL_LOGIN_URL, loginUrlEdit.getText().toString())
							.putInt(SQ_BANK_TEST_MANUAL_ENVIRONMENTTYPE, environmentType)
							.apply();

					EnvironmentConfig environmentConfig = new EnvironmentConfig();
					environmentConfig.setEnvironmentUrl(indexUrlEdit.getText().toString());
					environmentConfig.setEnvironmentAppUpdateUrl(updateUrlEdit.getText().toString());
					environmentConfig.setEnvironmentAppSplashPageUrl(splashUrlEdit.getText().toString());
					environmentConfig.setEnvironmentAppAdPageUrl(adPageUrlEdit.getText().toString());
					environmentConfig.setEnvironmentAppAdImghost(adImageHostEdit.getText().toString());
					environmentConfig.setEnvironmentLoginUrl(loginUrlEdit.getText().toString());
					environmentConfig.setEnvironmentName("自定义地址");
					// String concatenation turns the int into text, e.g. 2 becomes "2".
					environmentConfig.setEnvironmentType(environmentType + "");
					environmentConfig.setEnvironmentId(environmentId);

					PreferenceStore.setEnvironment(environmentConfig.toStoreString());

					// The bank is read after reloadSocialBank(), so the redirect and capture
					// setting below use the state after the reload.
					SQApplication.getApp().reloadSocialBank();
					SocialBank bank = SQApplication.getApp().getSocialBank();
					// finish() only schedules the close, so the rest of this handler still runs.
					ManualServerUrlActivity.this.finish();

					BaseActivity ui = UIHandlerManger.getInstance().getCurrentUI();
					if(ui != null && SqMainMultiContentActivity.class.isInstance(ui)){
						//当前页是多内容页时
						SqMainMultiContentActivity mainMultiContentActivity = (SqMainMultiContentActivity) ui;
						//跳转到首页
						mainMultiContentActivity.redirectEnvironmentUrl(bank.getIndexUrl());
						//截屏设置
						// 4.0以上生效
						if (Build.VERSION.SDK_INT >= 14) {
							// When the bank disallows screen capture, FLAG_SECURE blocks
							// screenshots of the main screen; otherwise the flag is cleared. The
							// guard limits this to API 14 and up.
							if (!bank.isCaptureScreen()) {
								mainMultiContentActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
							} else {
								mainMultiContentActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
							}
						}
					}

					//通知所有module 切换了服务器
					ModuleEvent event = new ModuleEvent(8,null);
					// Broadcast last, after the new config is stored and the bank reloaded, so
					// every module is notified of the switch.
					ModulesManager.getInstance().broadcastModuleEvent(event);
				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel closes without saving or switching anything.
				ManualServerUrlActivity.this.finish();
			}
		});

		LinearLayout.LayoutParams lp = null;
		// LinearLayout defaults to horizontal, so the two wrap-content buttons sit side by side.
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(okBtn, lp);
		lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		linearLayout.addView(cancelBtn, lp);

		contentLayout.addView(linearLayout);

	}

	private void initViews(){

		ScrollView scrollView = new ScrollView(this);
		// fillViewport stretches the form to the screen height when it is shorter than the screen.
		scrollView.setFillViewport(true);
		scrollView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);
		contentLayout.setBackgroundColor(Color.WHITE);
		scrollView.addView(contentLayout,new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		setContentView(scrollView);

		// These padding values are raw pixels, unlike the spinner items, which convert from dp.
		contentLayout.setPadding(15, 15, 15, 15);
		// Only these first two rows carry the asterisk, matching the two fields the switch handler
		// requires.
		indexUrlEdit = addFormRow("首页url:", "", true);
		updateUrlEdit = addFormRow("更新接口url:", "", true);

		splashUrlEdit = addFormRow("(旧)闪屏页url:", "", false);
		adPageUrlEdit = addFormRow("(新)闪屏页url:", "", false);
		adImageHostEdit = addFormRow("(新)闪屏页图片服务器url:", "", false);

		loginUrlEdit = addFormRow("登录页url:", "", false);
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		initViews();
		initSpinner();
		initButtons();
		// Opened after the form exists because the lines below write saved values straight into
		// its fields.
		prefs = getSharedPreferences(SQ_BANK_TEST_MANUAL_CONFIG_ENVIRONMENT, MODE_PRIVATE);

		indexUrlEdit.setText(prefs.getString(SQ_BANK_TEST_MANUAL_INDEX_URL, ""));

		String updateUrl = prefs.getString(SQ_BANK_TEST_MANUAL_UPDATE_URL, "");
		// A blank saved update URL is replaced by a built-in default, so this required field
		// starts filled.
		if (StringUtils.isBlank(updateUrl)) {
			updateUrl = "https://grayupdate.example/";
			updateUrlEdit.setText(updateUrl);
		} else {
			updateUrlEdit.setText(updateUrl);
		}

		splashUrlEdit.setText(prefs.getString(SQ_BANK_TEST_MANUAL_SPLASH_URL, ""));
		adPageUrlEdit.setText(prefs.getString(SQ_BANK_TEST_MANUAL_ADPAGE_URL, ""));
		adImageHostEdit.setText(prefs.getString(SQ_BANK_TEST_MANUAL_ADIMAGEHOST, ""));
		loginUrlEdit.setText(prefs.getString(SQ_BANK_TEST_MANUAL_LOGIN_URL, ""));

		// Stored values 0 to 2 select the matching spinner position; any other stored value leaves
		// the spinner's selection untouched.
		environmentType = prefs.getInt(SQ_BANK_TEST_MANUAL_ENVIRONMENTTYPE, 0);
		if (environmentType == 0) {
			environmentSpinner.setSelection(0);
		} else if (environmentType == 1) {
			environmentSpinner.setSelection(1);
		} else if (environmentType == 2) {
			environmentSpinner.setSelection(2);
		}
	}

}
