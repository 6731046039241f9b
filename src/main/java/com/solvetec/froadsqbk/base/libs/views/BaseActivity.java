/*
 * Base screen for the app's activities. On create it caches the current SocialBank, hides the
 * title and joins ActivityStack; on resume it registers its main-looper handler with
 * UIHandlerManger, and onDestroy undoes both and releases any wake lock. Subclasses call
 * setContentViewFromBasic, which lays out the content, applies the bank's status-bar mode and then
 * runs their initView. Back presses go through processBackPressed, which either needs a second
 * press within 2 seconds to exit or lets the main-UI handler keep the screen open.
 */
package com.solvetec.froadsqbk.base.libs.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.android.utils.ToastUtil;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.HeartBeatMonitor;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankMainUILifecycle;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.events.ThirdPayEvent;
import com.solvetec.froadsqbk.base.libs.models.SocialBank;
import com.solvetec.froadsqbk.base.libs.utils.ActivityStack;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.FileUtils2;
import com.solvetec.froadsqbk.base.libs.utils.sdk.StatusBarHelper;
import com.solvetec.froadsqbk.base.libs.views.events.EventCallback;
import com.solvetec.froadsqbk.base.libs.views.events.SdkEventListener;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public abstract class BaseActivity extends FragmentActivity implements SdkEventListener {
	private static final String TAG = "BaseActivity";

	protected static final String FRAGMENT_TAG_DIALOG = "Dialog";
	/**
	 * Handler on the main looper that routes every message to handleMsg; UIHandlerManger holds it
	 * from onResume until onDestroy unregisters it.
	 */
	protected ActivityFragmentHandler mUIhandler = new ActivityFragmentHandler(
			this, Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			handleMsg(msg);
		}
	};
	/**
	 * Message code for a third-party payment result; the code one above it closes the activity
	 * instead (see handleMsg).
	 */
	public static final int THIRD_PAY_ALLI_PAY_FLAG = 0x1000001;
	/**
	 * One-shot receiver for onActivityResult; it is cleared as soon as it reports a result
	 * handled.
	 */
	public ActivityResultCallback mActivityResultDelegate;
    
	protected SocialBank mCurrentSocialBank; 

	PowerManager pm;
	PowerManager.WakeLock wl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the bank is already known to anything that call
		// triggers; setScreenMode and processBackPressed read it.
		mCurrentSocialBank = SQApplication.getApp().getSocialBank();
		super.onCreate(savedInstanceState);
				    	
		// 去除title
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// This runs only when the package name equals this one fixed value: it holds a partial
		// wake lock for the activity's lifetime and prunes the merchantTTS files.
		if ("com.cn.solvetec.ahnx.sh".equals(getPackageName())) {
			keepCpuAlive();
			deleteOutDatefile();
		}

		ActivityStack.getInstance().addActivity(this);
	}

	/**
	 * Reads the stamp in merchantTTS/time.txt under the external cache dir. If
	 * FileUtils2.isExpired reports it older than 72, it clears the merchantTTS directory at the
	 * external storage root and then writes a new stamp. A missing stamp file skips the clearing
	 * and just writes one. Any exception is swallowed and stops the remaining steps.
	 */
	private void deleteOutDatefile() {
		try {
			String cacheDir = SQApplication.getAppContext().getExternalCacheDir()+"/merchantTTS";
			String filePath = cacheDir+"/time.txt";
			if (FileUtils2.fileExists(filePath)) {
				String time = FileUtils2.readFirstLine(filePath);
				// A stamp that has not yet expired ends the method here, leaving both the files
				// and the stamp untouched.
				if (!FileUtils2.isExpired(time, 72)) {
					return;
				}
				File cacheDir1 = new File(Environment.getExternalStorageDirectory().toString() + "/merchantTTS");
				FileUtils2.clearDirectory(cacheDir1);
			} 
				FileUtils2.writeTimeFile();
			
		} catch (Exception e) {
		}
	}

	/**
	 * Acquires a partial wake lock, which keeps the CPU running while the screen may be off, with
	 * no timeout; it stays held until onDestroy releases it. Errors are swallowed.
	 */
	private void keepCpuAlive() {
		try{
			//获取当前的电源管理策略
			pm = (PowerManager) this.getSystemService(Context.POWER_SERVICE);
			//电源锁
			wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
					"BaseActivity:My Tag");
			//设置锁
			wl.acquire() ;
		}catch(Exception e){

		}
	}
	
	public void redirectUrl(String redirectUrl) {
		
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) { //针对用户的交互做心跳监控
		// Each ACTION_DOWN counts as user activity for HeartBeatMonitor; the event still goes on
		// to normal dispatch.
		if(ev.getAction() == MotionEvent.ACTION_DOWN)
			HeartBeatMonitor.getInstance().performHeartBeat();
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onResume() {
		ActivityStack.getInstance().onActivityResumed(this);
		// The handler is registered on every resume and removed only in onDestroy, so a paused
		// activity stays registered.
		UIHandlerManger.getInstance().register(mUIhandler, this);
		super.onResume();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onPause() {
		super.onPause();
		UIHandlerManger.getInstance().setSwitchingUI(true);
		ActivityStack.getInstance().onActivityPaused(this);
	}

	/**
	 * Dispatches the messages posted to mUIhandler. THIRD_PAY_ALLI_PAY_FLAG wraps the message in a
	 * ThirdPayEvent with code 15 for ModulesManager, and THIRD_PAY_ALLI_PAY_FLAG + 1 finishes the
	 * activity; null and other codes are ignored.
	 */
	protected void handleMsg(Message msg) {
		if (msg != null) {
			switch (msg.what) {
			case THIRD_PAY_ALLI_PAY_FLAG:
				ThirdPayEvent ev = new ThirdPayEvent(15, msg);
				ModulesManager.getInstance().handleModuleEvent(ev);
				break;
			case THIRD_PAY_ALLI_PAY_FLAG+1:
				finish();
			}
			
		}
	}


	public ActivityFragmentHandler getUIhandler() {
		return mUIhandler;
	}

	/**
	 * Called by setContentViewFromBasic after the layout is in place, so subclasses can look up
	 * their views here.
	 */
	protected abstract void initView();

	// 初始设置
	protected void setContentViewFromBasic(int resLayout) {
		// Order matters: setScreenMode may reset the first content child's layout params and
		// initView needs the inflated views, so both must follow setContentView.
		SQLog.d(TAG, "setContentViewFromBasic");
		setContentView(resLayout);
        setScreenMode();
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A delegate that returns true consumes the result and is dropped; one that returns false
		// stays set, and the result goes on to super.
		if (mActivityResultDelegate != null) {
			if (mActivityResultDelegate.handleActivityResult(requestCode,
					resultCode, data)) {
				mActivityResultDelegate = null;
				return;
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	public void setActivityResultDelegate(ActivityResultCallback target) {
		this.mActivityResultDelegate = target;
	}
	
    public void setScreenMode() {
        SQLog.d(TAG, "setScreenMode>>>SDK_INT:" + Build.VERSION.SDK_INT);
        // mCurrentSocialBank must not be null here; landscapeValue defaults to 0 through the
        // overload below.
        int statusBarMode = mCurrentSocialBank.getStatusBarMode();
        setScreenMode(statusBarMode);
    }

    public void setScreenMode(int statusBarMode) {
        setScreenMode(statusBarMode, 0);
    }

    /**
     * 设置全屏的模式，是设置全屏隐藏通知栏和状态栏透明的
     *
     * @param statusBarMode "0"表示常规态(不全屏不隐藏通知栏)
     *                      "1"表示全屏隐藏通知栏
     *                      "2"表示全屏透明状态栏
     */
    public void setScreenMode(int statusBarMode, int landscapeValue) {
        // Mode 1 goes fullscreen (a system UI flag on API 23+, a window flag before that), unless
        // the bank's own mode is 0, which forces standard mode. Mode 2 makes the status bar
        // transparent over the content and passes landscapeValue as the light-icon switch. Any
        // other value, 0 included, gives standard mode. For example, setScreenMode(1) on a bank
        // whose mode is 0 ends in standardModeImpl.
        Window window = getWindow();
        if (1 == statusBarMode) {
            SQLog.d(TAG, "NATIVE_STATUS_BAR_FULL_SCREEN_AND_HIDE");

            if (mCurrentSocialBank != null && mCurrentSocialBank.getStatusBarMode() == 0) {
                standardModeImpl();
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
                } else {
                    window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        } else if (2 == statusBarMode) {
            SQLog.d(TAG, "NATIVE_STATUS_BAR_FULL_SCREEN_AND_TRANSLUCENT");
            setFullScreenTranslucent(landscapeValue);
        } else {
            standardModeImpl();
        }

    }

    private void setCommonLightMode() {
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }

    private void setLightMode() {
        setCommonLightMode();
        setMiuiStatusBarLightMode(true);
    }

    /**
     * The height from StatusBarHelper acts as a guard: 0 falls back to standard mode. Otherwise,
     * on SDKs at or above DisplayUtils.getMinTranslucentSdk(), it lets content draw under a
     * transparent status bar with a stable layout; below that SDK it changes nothing.
     */
    private void setFullScreenTranslucent(int defaultStatusBarType) {
        Window window = getWindow();
        int statusBarHeightPx = StatusBarHelper.adjustStatusBarHeight(this, mCurrentSocialBank);
        if (statusBarHeightPx != 0) {
            if (Build.VERSION.SDK_INT >= DisplayUtils.getMinTranslucentSdk()) {
                View decorView = window.getDecorView();
                window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }
                int flag;
                // Dark icons (the light-status-bar flag) are used only on API 23+ and only when
                // defaultStatusBarType is 0.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && defaultStatusBarType == 0) {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                } else {
                    flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }
                decorView.setSystemUiVisibility(flag);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    window.setStatusBarColor(Color.TRANSPARENT);
                }

            }
        } else {
            SQLog.i("BaseActivity", "set status bar fail,because status bar height is 0");
            standardModeImpl();
        }
    }

    /**
     * Restores a normal, non-fullscreen window. On API 23+ it also resets the system UI flags,
     * paints the status bar black and replaces the first content child's layout params with
     * match-parent FrameLayout params at zero margins, which undoes any offset made for a
     * translucent bar. Older versions only clear the translucent and fullscreen flags.
     */
    private void standardModeImpl() {
        SQLog.d(TAG, "NATIVE_STATUS_BAR_STANDARD");
        Window window = getWindow();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            // adjust view status bar top margin
            ViewGroup vg = (ViewGroup)findViewById(android.R.id.content);
            View v = vg.getChildAt(0);
            // With no child yet, as before setContentView, the margin reset is skipped.
            if (v != null) {
                SQLog.d(TAG, "setStandardMode>>>v:"+v.toString());
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
                params.setMargins(0, 0, 0, 0);
                v.setLayoutParams(params);
            }
            window.setStatusBarColor(Color.BLACK);
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

    private boolean setMiuiStatusBarLightMode(boolean darkmode) {
        boolean result = false;
        Window window = getWindow();
        if (window != null) {
            Class clazz = window.getClass();
            try {
                int darkModeFlag = 0;
                Class layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                Field field = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE");
                darkModeFlag = field.getInt(layoutParams);
                Method extraFlagField = clazz.getMethod("setExtraFlags",int.class, int.class);
                if(darkmode) {
                    extraFlagField.invoke(window,darkModeFlag, darkModeFlag);//状态栏黑色字体
                } else {
                    extraFlagField.invoke(window, 0, darkModeFlag);//清除黑色字体
                }
                result=true;

            }catch (Exception e){
                SQLog.d("BaseActivity", "setMiuiStatusBarLightMode fail. It is not miui.");
            }
        }
        return result;
    }

	/**
	 * Identifier 17 is passed to every fragment the support FragmentManager lists that implements
	 * EventCallback; nested child fragments are not included, and other identifiers are ignored.
	 */
	@Override
	public void sdkPostEvent(int identifier, Object param) {
		switch (identifier) {
			case 17:{
				FragmentManager supportFragmentManager = getSupportFragmentManager();
				if(supportFragmentManager != null) {
					List<Fragment> fragments = supportFragmentManager.getFragments();
					if(fragments != null) {
						for(Fragment fragment : fragments) {
							if(fragment instanceof EventCallback) {
								((EventCallback) fragment).onEvent(identifier, param);
							}
						}
					}
				}
				break;
			}

			default:
				break;
		}
	}
	
	/**
	 * Press counter and window flag for the standalone double-back exit; the 2-second timer resets
	 * both on the UI thread.
	 */
	int backCount = 0;
	
	boolean isback = false;
	

	/**
	 * Returns true when the back press was consumed. For a standalone bank, the first press shows
	 * a toast, arms a 2000 ms timer and returns true; a second press inside that window exits the
	 * app and returns false. For example, a press at 0 s makes backCount 1, and a press at 1.5 s
	 * makes it 2 with isback true, so exitApp runs; a press at 3 s instead finds both reset and
	 * starts over. Otherwise the handler with id 3 may claim the press; if not, the activity
	 * finishes.
	 */
	public boolean processBackPressed() {
		boolean flag = false;
		if (mCurrentSocialBank == null) {
			SQLog.d(TAG, "processBackPressed>>> mCurrentSocialBank is null");
			return false;
		}
		if (mCurrentSocialBank.isSocialBankStandalone()) {
			//标准版:双击(2s以内)返回键才可退出
			backCount++;
			if(backCount==1){
				ToastUtil.showMessage(this,"再按一次退出应用");
				isback=true;
				// A new Timer is created for each first press, and its run switches to the UI
				// thread so the fields change only there.
				new Timer().schedule(
						new TimerTask() {
							@Override
							public void run() {
								runOnUiThread(new Runnable() {
											public void run() {
												backCount = 0;
												isback=false;
											}
										});
							}
						}, 2000);
				return true;
			}
			if (backCount >= 2 && isback) {
				backCount = 0;
				// 退出应用
				SQApplication.getApp().exitApp();
			}
			return flag;
			
		} else {
			//非标准版:除了主页面的返回键都是finish，主页面不可返回
			ISocialBankHandler basicSocialBankHandler = SocialBankOperationManager.getInstance().getOperationHandler(3);
			if(null != basicSocialBankHandler) {
				// The handler registered under id 3 must implement ISocialBankMainUILifecycle, or
				// this cast throws.
				ISocialBankMainUILifecycle mainUI = (ISocialBankMainUILifecycle)basicSocialBankHandler;
				flag = mainUI.onSocialMainUIFinished(this);
				if(flag) {
					return flag;
				}
			}
			finish();
			return flag;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag;
		// If processBackPressed did not consume the back key, the default handling runs. An
		// IllegalStateException or NullPointerException from it is logged and the key is reported
		// as handled. Other keys use the default handling, with any exception logged and
		// swallowed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			flag = processBackPressed();
			if(!flag)
			try {
				return super.onKeyDown(keyCode, event);
			} catch (IllegalStateException e) {
				SQLog.e(TAG, "onKeyDown>>>IllegalStateException Can not perform this action after onSaveInstanceState");
			} catch (NullPointerException e) {
				SQLog.e(TAG, "onKeyDown>>>NullPointerException Can not perform this action after onSaveInstanceState");
			}
			return true;
		}

		try {
			return super.onKeyDown(keyCode, event);
		} catch(Exception e) {
			SQLog.e(TAG, "onKeyDown>>>Can not perform this action after onSaveInstanceState>>>Exception:"+e.getMessage());
		}

		return true;
	}

	@Override
	protected void onDestroy() {
		// Undoes the registrations made in onCreate and onResume, and releases the wake lock taken
		// by keepCpuAlive, if any.
		super.onDestroy();
		ActivityStack.getInstance().removeActivity(this);
		UIHandlerManger.getInstance().unRegisterHandler(mUIhandler);
		if (wl != null) {
			wl.release();
		}
	}
	
	/**
	 * 6.0及6.0以上权限设置后的回调
	 */
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

}
