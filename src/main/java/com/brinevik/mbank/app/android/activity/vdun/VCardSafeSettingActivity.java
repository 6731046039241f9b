/*
 * Shows and toggles the V盾 auto-close mode switch. initAction opens a channel through
 * VkInstanceFactory on a background thread once the permission check passes. The channel callback
 * stores the sign state in result and posts message 20 (success) or 21 (failure) to mHandler.
 * mHandler runs on the main thread: 20 sets the switch through updateUi, and 21 shows a dialog
 * that finishes the activity. Toggling the switch sends the pop-STK command, then a shared Timer
 * polls isCanPopSTK each second until it reports true or more than 20 ticks pass; the back key
 * cancels that timer.
 */
package com.brinevik.mbank.app.android.activity.vdun;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.elvitro.ScreenUtils;

import com.mitavik.api.IVCardApiInterface;
import com.mitavik.bakapp.Result;
import com.mitavik.callback.OpenChannelCallBack;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.activity.YTBaseActivity;
import com.brinevik.android.widget.switchbutton.SwitchButton;
import com.brinevik.mbank.app.R;
import com.brinevik.mbank.app.service.ServiceCode;
import com.brinevik.mbank.app.utils.PermissionsUtils;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.config.authentication.vapi.VkInstanceFactory;
import com.brinevik.mbank.app.view.title.na.TitleBarView;

import java.util.Timer;
import java.util.TimerTask;

public class VCardSafeSettingActivity extends YTBaseActivity {
    private final static String TAG = VCardSafeSettingActivity.class.getSimpleName();
    private LinearLayout llMainTitleBar;
    private TitleBarView titleBarView;
    private Button row1_butt;
    private boolean isHasCard;//判断是否有V盾
    private boolean isShowSignSetting;//V盾自动关闭模式开关
    private IVCardApiInterface mIVCardApiInterface;
    /**
     * Written on the channel-callback thread and read by updateUi on the main thread after message
     * 20 arrives.
     */
    Result result = null;
    private SwitchButton isCloseFlag;
    private LinearLayout rl_switch;
    private LinearLayout ll_switch;
    private TextView tv_point;// textview表示状态

	@Override
	protected int getContentLayout() {
		return R.layout.vcard_safesetting_info;
	}

	@Override
	protected void initGui() {
        llMainTitleBar = findViewById(R.id.ll_main_title_bar);
		initTitie();
        isCloseFlag = findViewById(R.id.isCloseFlag);
        // With no listener, updateUi can set the switch's initial state without triggering a
        // pop-STK call.
        isCloseFlag.setOnCheckedChangeListener(null);
        rl_switch = findViewById(R.id.rl_switch);
        tv_point = findViewById(R.id.tv_point);
	}

	@Override
	protected void initAction() {
		// A true result starts the channel work; false requests the permission instead and opens
		// nothing here.
		boolean needApplyPermission = PermissionsUtils.getInstance().checkPermissionNew(activity, ServiceCode.PERMISSIONS_CAPTURE_1);
		if (needApplyPermission) {
			// Stays visible until mHandler processes message 20 or 21, since handleMessage calls
			// hideProgress for either one.
			showProgress("");
			new Thread(){
				@Override
				public void run(){
//					获取V盾实例化接口
					mIVCardApiInterface = VkInstanceFactory.getBTInstance(activity);
//					打开通道
					mIVCardApiInterface.openChannel(new OpenChannelCallBack() {
						@Override
						public void openChannelResult(boolean result, String msg) {
							// Prepares a looper on the callback's thread; mHandler was created on
							// the main thread, so sendMessage still delivers to the main thread.
							Looper.prepare();  
							Message msg_ = mHandler.obtainMessage();
							if (result) {
//								获取V盾当前状态
								VCardSafeSettingActivity.this.result =  VkInstanceFactory.getBTInstance(getApplicationContext()).getVCardSignState();
								msg_.what = 20;
							}else {
//								通道打开失败
								msg_.what = 21;
								msg_.obj = msg;
							}
							mHandler.sendMessage(msg_);  
							// loop() keeps this thread processing its own queue, and nothing in
							// this class makes it quit.
							Looper.loop();//进入loop中的循环，查看消息队列  
						}
					});

				}
			}.start();
		}else {
			PermissionsUtils.getInstance().requestPermission(activity,ServiceCode.PERMISSIONS_CAPTURE_1);
		}
	}

	@Override
	protected void initData() {

	}

    private void initTitie() {
        titleBarView = new TitleBarView(activity);
        titleBarView.setLeft01Btn("{im-xiangzuo}", 23, v -> finish());
        titleBarView.setTitleText("V盾自动关闭模式");
        titleBarView.setTextColor(Color.WHITE);
        if (ScreenUtils.needImmerse()) {
            titleBarView.setImmersion();
            // For example, at density 3 the height is 150 px plus the status bar height, such as
            // 72 px, giving 222 px.
            llMainTitleBar.getLayoutParams().height = ScreenUtils.dpToPx(50, activity.getResources()) + ScreenUtils.getStatusBarHeight(activity);
        }
        titleBarView.setBgImage(R.drawable.ic_title_nomal_icon);
        llMainTitleBar.addView(titleBarView.getView());
    }
    /**
     * Used as the dialog context in mHandler.
     */
    private Context mContext = this;
    @SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(){  
        @Override  
        public void handleMessage(Message msg) {  
            super.handleMessage(msg);
            hideProgress();
            // Progress is hidden for every message, before the code branches on the message code.
            if (msg.what==20) {
				updateUi();
			}else if (msg.what==21) {
				NetUtil.showOnlyConfirmDialog(mContext, "V盾提示", getResources().getString(R.string.v_fail), new DialogConfirmInterface() {
					@Override
					public void confirm() {
						finish();
					}
					@Override
					public void cancel() {
						finish();
					}
				});
			}
        }
        
    };

    public void updateUi(){
    	if (result != null) {
        	String state=result.getState();
    		// State "2000" leaves the switch unchecked, and "2001" or "2002" checks it. Any other
    		// state, or a null result, leaves the switch as it is with no listener attached, so
    		// toggling it then sends nothing.
    		if ("2000".equals(state)) {
    			isCloseFlag.setChecked(false);
    			// The listener is attached only after setChecked, so setting the initial state
    			// does not fire onCheckedChanged.
    			isCloseFlag.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
    		}
    		if ("2001".equals(state)||"2002".equals(state)) {
    			isCloseFlag.setChecked(true);
    			isCloseFlag.setOnCheckedChangeListener(new MyOnCheckedChangeListener());
    		}
    		isCloseFlag.invalidate();
    	}
    }
    
    /**
     * 注册监听事件，当Switch的状态发生改变时，调用此监听
     * 1.弹出V盾界面
     * 2.后台定时线程，存入状态值
     * 3.关闭定时器功能
     */
    private Timer timer = new Timer();
    /**
     * Counts polling ticks of the current timer and is reset only when a new toggle replaces the
     * timer.
     */
    private int count=0;
    private boolean isTimerStart = false;
    private boolean flag = false;
    private class MyOnCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, final boolean b) {
        	/*开启V盾STK*/
        	VkInstanceFactory.getBTInstance(getApplicationContext()).sendPopSTK();
        	// isTimerStart is set by the first tick, so the previous timer, even one that has
        	// already cancelled itself, is replaced by a fresh one; a cancelled java.util.Timer
        	// cannot schedule again.
        	if (isTimerStart) {
        		timer.cancel();
        		timer = new Timer();
        		isTimerStart = false;
        		count = 0;
			}
        	// Runs on the Timer's own thread, starting immediately and then repeating at a fixed
        	// delay of 1000 ms.
        	timer.schedule(new TimerTask() {
				@Override
				public void run() {
					
					isTimerStart = true;
					/*不断检测，检测到就终止timer*/
					flag = VkInstanceFactory.getBTInstance(getApplicationContext()).isCanPopSTK();
					if (flag) {
						timer.cancel();
					}
					
					count ++;
					/*每秒检测一次，超过20次后停止检测*/
					if (count>20) {
						timer.cancel();
					}
				}
			}, 0, 1000);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
        	// Cancelling stops any pending polling so it does not keep running after finish.
        	if (timer != null) {
    			timer.cancel();
    		}

			finish();
            // Consuming the key keeps super.onKeyDown from also handling this back press.
            return true;// 拦截事件
        }
        return super.onKeyDown(keyCode, event);
    }
}
