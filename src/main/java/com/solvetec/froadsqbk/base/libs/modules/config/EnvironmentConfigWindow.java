/*
 * A floating panel, added through the WindowManager above the current activity, shows the active
 * server URL and lets the user switch to another environment from the bank's list. show builds the
 * layout params and inflates the view, binds the spinner to the bank, then adds the view; hide
 * removes it. While collapsed, only a draggable button is visible: onTouch moves the window during
 * a drag and expands the panel on a tap, and onClick handles the panel's buttons. Saving stores
 * the chosen environment, reloads the bank, redirects the main activity and posts a module event.
 */
package com.solvetec.froadsqbk.base.libs.modules.config;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.solvetec.froadsqbk.base.libs.ActivityTracker;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.database.PreferenceStore;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.models.EnvironmentConfig;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.SqMainMultiContentActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.solvetec.froadsqbk.sdk.R;
import com.solvetec.froadsqbk.statistics.exceptioncatch.FSPrivateLogDirActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.util.List;

public class EnvironmentConfigWindow implements View.OnClickListener,View.OnTouchListener{
	private View overlayView;
	private Button configButton;
	private LinearLayout container;
	private TextView urlText;
	private Spinner envSpinner;
	private ArrayAdapter<EnvironmentConfig> adapter;
	private Button saveButton;
	private Button cancelButton;
	
	private Button jumpButton;
	
	private Button privateDirButton;
	
	private WindowManager windowManager;
	/**
	 * Set once a move passes the edge slop, so the ACTION_UP that follows is not taken as a tap;
	 * it is reset on every ACTION_UP.
	 */
	private boolean isDraging=false;
	/**
	 * Raw screen coordinates of the last handled touch point, moved forward after each move so
	 * that drag offsets are incremental.
	 */
	private float downX,downY;
	/**
	 * Created in show and reused by onTouch, whose x and y accumulate the drag offsets passed to
	 * updateViewLayout.
	 */
	private LayoutParams lp;
	
	private View createView(Context context) {
		// The view is inflated with no parent because it is added directly to the WindowManager.
		// The save button listener and the config button touch listener are attached later, in
		// bindData.
		View overlayView = LayoutInflater.from(context).inflate(R.layout.sq_base_environment_change_layout, null);
		container = (LinearLayout) overlayView.findViewById(R.id.sq_base_environment_container);
		urlText = (TextView) overlayView.findViewById(R.id.sq_base_server_config_url);
		envSpinner = (Spinner) overlayView.findViewById(R.id.sq_base_server_config_spinner);
		saveButton = (Button) overlayView.findViewById(R.id.sq_base_server_save_btn);
		configButton = (Button) overlayView.findViewById(R.id.sq_base_server_config_btn);
		cancelButton = (Button) overlayView.findViewById(R.id.sq_base_server_cancel);
		privateDirButton = (Button) overlayView.findViewById(R.id.sq_base_private_dir_exception_btn);
		// 设置为不可接受焦点
		configButton.setFocusable(false);
		cancelButton.setOnClickListener(this);
		privateDirButton.setOnClickListener(this);
		jumpButton = (Button) overlayView.findViewById(R.id.sq_base_server_jump_btn);
		jumpButton.setOnClickListener(this);
		
		return overlayView;
	}
	
	private LayoutParams createLayoutParams(WindowManager wm) {
		DisplayMetrics dm = new DisplayMetrics();    
		wm.getDefaultDisplay().getMetrics(dm);   
		LayoutParams wmParams = new LayoutParams();    
		wmParams.type = LayoutParams.TYPE_APPLICATION;
		// The window takes no key focus, so key input stays with the activity beneath it, while
		// the window still receives touches on its own area.
		wmParams.flags =  LayoutParams.FLAG_NOT_FOCUSABLE;  
		wmParams.alpha = 1.0f;//悬浮框透明度
		// 悬浮框尺寸
		wmParams.height = LayoutParams.WRAP_CONTENT;
		wmParams.width = LayoutParams.WRAP_CONTENT;
		//设置悬浮框展示位置靠起始边
		wmParams.gravity = Gravity.START;
		return wmParams;
	}
	
	
	private void saveEnvironment() {
		EnvironmentConfig config = (EnvironmentConfig) envSpinner.getSelectedItem();
		SocialBank oldBank = SQApplication.getApp().getSocialBank();
		// Choosing the environment that is already active returns at once: no store, no reload, no
		// event.
		if(config != null && oldBank.getIndexUrl().equals(config.getEnvironmentUrl())) {
			return;
		}
		if(config != null) {
			// 使用配置的环境重载银行配置
			PreferenceStore.setEnvironment(config.toStoreString());
			SQApplication.getApp().reloadSocialBank();
			// The bank is fetched again after the reload instead of reusing oldBank, so the label
			// and the redirect use the reloaded index URL.
			SocialBank newBank = SQApplication.getApp().getSocialBank();
			urlText.setText(newBank.getIndexUrl());
			// 重定向首页
			BaseActivity act = UIHandlerManger.getInstance().getCurrentUI();
			if(act != null) {
				// Only the main multi-content activity is redirected and given a new screenshot
				// policy. Other current activities are left unchanged.
				if(SqMainMultiContentActivity.class.isInstance(act)) {
					SqMainMultiContentActivity mainAct = (SqMainMultiContentActivity) act;
					mainAct.redirectEnvironmentUrl(newBank.getIndexUrl());
					if (Build.VERSION.SDK_INT >= 14){
						//按配置决定是否禁止截屏
						if(!newBank.isCaptureScreen()){
							mainAct.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
						}else{
							mainAct.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
						}
					}
				}
			}

			// 发送模块事件，通知其他模块环境已变更
			ModuleEvent event = new ModuleEvent(8,null);
			ModulesManager.getInstance().handleModuleEvent(event);
		}
	}

	
	/**
	 * Fills the URL label and the spinner from the bank's environment list, then selects the entry
	 * whose URL equals the index URL. The loop does not break, so with duplicate URLs the last
	 * match wins. With no match, the spinner keeps its default selection.
	 */
	private void bindData(Context context, SocialBank bank) {
		urlText.setText(bank.getIndexUrl());
		List<EnvironmentConfig> list = bank.getEnvironmentList();
		adapter = new ArrayAdapter<EnvironmentConfig>(context, android.R.layout.simple_spinner_item, list);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		envSpinner.setAdapter(adapter);
		for(int i = 0; i < list.size(); i++) {
			if(list.get(i).getEnvironmentUrl().equals(bank.getIndexUrl())) {
				envSpinner.setSelection(i);
			}
		}
		saveButton.setOnClickListener(this);
		configButton.setOnTouchListener(this);
	}
	
	/**
	 * A move counts as a drag once either signed offset reaches the system's scaled edge slop.
	 */
	private boolean isBeyondEdgeSlop(int offsetX, int offsetY){
		int scaledEdgeSlop = ViewConfiguration.get(SQApplication.getAppContext()).getScaledEdgeSlop();
		return offsetX >= scaledEdgeSlop || offsetY >= scaledEdgeSlop;	
	}
	
	/** 使配置器消失 */
	public void hide() {
		// overlayView is cleared even when removeView throws, so a second call does nothing.
		// windowManager is kept, so a later show on this instance with the same WindowManager
		// returns early.
		if(windowManager != null && overlayView != null) {
			try{
				windowManager.removeView(overlayView);
			}catch(Exception e){
				ThrowableExtension.printStackTrace(e);
			}
			overlayView = null;
		}
	}
	
	/** 使配置器显示在Activity上层 */
	public void show(Context context) {
		SocialBank bank = SQApplication.getApp().getSocialBank();
		WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		// Nothing is shown when the bank disallows environment changes, or when this WindowManager
		// already holds the overlay. This keeps repeated events from adding a second copy.
		if(!bank.isCanConfigEnvironment() || wm == windowManager) {
			return;
		}
		windowManager = wm;
		// The view must be inflated before bindData, which writes to urlText and envSpinner, and
		// the params must exist before addView.
		lp = createLayoutParams(wm);
		overlayView = createView(context);
		bindData(context, bank);
		windowManager.addView(overlayView, lp);
	}
		
	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		if(viewId == R.id.sq_base_server_save_btn) {
			// 使用当前的配置项生效
			saveEnvironment();
			// 隐藏配置器
			container.setVisibility(View.GONE);
			configButton.setVisibility(View.VISIBLE);
		}else if(viewId == R.id.sq_base_server_config_btn) {
			urlText.setText(SQApplication.getApp().getSocialBank().getIndexUrl());
			// 显示配置器
			container.setVisibility(View.VISIBLE);
			configButton.setVisibility(View.GONE);
		}else if(viewId == R.id.sq_base_server_cancel) {
			// 隐藏配置器
			container.setVisibility(View.GONE);
			configButton.setVisibility(View.VISIBLE);
		}else if(viewId == R.id.sq_base_server_jump_btn){
			// 隐藏配置器
			container.setVisibility(View.GONE);
			configButton.setVisibility(View.VISIBLE);
			// 跳转服务器地址设置界面
			BaseActivity act = UIHandlerManger.getInstance().getCurrentUI();
			// A screen is started only from a current activity that ActivityTracker does not
			// report as invalid.
			if(act != null && !ActivityTracker.isActivityInvalid(act)) {
				act.startActivity(new Intent(act, ManualServerUrlActivity.class));
			}
		}else if (viewId == R.id.sq_base_private_dir_exception_btn) {
			BaseActivity act = UIHandlerManger.getInstance().getCurrentUI();
			if(act != null && !ActivityTracker.isActivityInvalid(act)) {
				act.startActivity(new Intent(act, FSPrivateLogDirActivity.class));
			}
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Raw coordinates are relative to the screen, so they stay steady while the window moves
		// under the finger.
		float x = event.getRawX();
		float y = event.getRawY();
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				downX= event.getRawX();
				downY= event.getRawY();
				break;
			case MotionEvent.ACTION_UP:
				if (!isDraging) {
					// 显示配置器
					container.setVisibility(View.VISIBLE);
					configButton.setVisibility(View.GONE);
				}
				isDraging = false;
				break;
			case MotionEvent.ACTION_MOVE:
				// Example: a down at (100,200) then a move to (130,190) gives offsets (30,-10).
				// lp.x grows by 30 and lp.y shrinks by 10, and the down point becomes (130,190),
				// so the next move adds only its new distance.
				int offsetX = (int) (x - downX);
				int offsetY = (int) (y - downY);
				if (isBeyondEdgeSlop(offsetX, offsetY)) {
					isDraging = true;
				}
				lp.x = lp.x + offsetX;
				lp.y = lp.y + offsetY;
				windowManager.updateViewLayout(overlayView, lp);
				downX= x;downY= y;
				break;
		}
		// Every event is consumed, so the button's own click handling never runs. A tap is
		// recognised here, on ACTION_UP without a drag.
		return true;
	}
}
