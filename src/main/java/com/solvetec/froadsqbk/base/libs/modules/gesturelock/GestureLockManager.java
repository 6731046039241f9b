/*
 * Tracks the gesture-lock session for the current account: the account, whether the user has
 * unlocked, whether a validation is pending, and callbacks to run later. onModuleEvent routes
 * ModuleEvent codes (account start, logout, UI resume and others) and GestureLockEvent requests to
 * handlers that update these fields and may launch GestureLockValidateActivity. Starting a session
 * with an enabled lock also starts a heartbeat, either as a JobScheduler job or as
 * HeartbeatService, and logout stops it. ActiveCheckTask works on the same fields from a timer: it
 * sets pendingValidate, calls resetUnlocked and calls showGestureValidation, and the next UI
 * resume event launches validation. The fields are plain and unguarded, and only getInstance and
 * showGestureValidation are synchronized.
 */
package com.solvetec.froadsqbk.base.libs.modules.gesturelock;

import android.app.Activity;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.RequiresApi;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.HeartBeatMonitor;
import com.solvetec.froadsqbk.base.libs.managers.ModuleManager;
import com.solvetec.froadsqbk.base.libs.managers.ModulesManager;
import com.solvetec.froadsqbk.base.libs.managers.events.GestureLockEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent;
import com.solvetec.froadsqbk.base.libs.managers.events.ModuleEvent2;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsBridgeManager;
import com.solvetec.froadsqbk.base.libs.models.UserAccount;
import com.solvetec.froadsqbk.base.libs.modules.gesturelock.jsbridge.GestureLockStateJsHandler;
import com.solvetec.froadsqbk.base.libs.modules.gesturelock.jsbridge.SetGesturePwdJsHandler;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginAccount;
import com.solvetec.froadsqbk.base.libs.modules.login.LoginManager;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.JobSchedulerUtils;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.libs.views.BaseActivity;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;

public class GestureLockManager implements ModuleManager {
	private static final String TAG = "GestureLockManager";

	/**
	 * Null means no session, and hasGestureLock, shouldValidate and onGestureRequired all treat
	 * null as "no lock".
	 */
	private LoginAccount loginAccount;
	/**
	 * Set true by unlock() or by starting a session with an enabled lock. Cleared by
	 * resetUnlocked, type-1 events, lock requests and logout.
	 */
	private boolean unlocked = false;
	/**
	 * Set by ActiveCheckTask while the app is in the background, and consumed by the next type-3
	 * (UI resume) event, which launches validation once.
	 */
	private boolean pendingValidate = false;
	/**
	 * Bound to the main looper so showGestureValidation can re-post itself when it is called from
	 * the timer thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * Callback taken from a GestureLockEvent and kept for later use through getResumeAction. It is
	 * dropped on type-1 events, on session start and on logout.
	 */
	private Runnable resumeAction;
	private Runnable settingCallback;
	/**
	 * Names under which onAppStart registers the JS bridge handlers.
	 */
	private static final String SET_GESTURE_PWD_SERVICE = "FFT_SetGesturePwd_Service";
    private static final String IS_SET_GESTURE_PWD_SERVICE = "FFT_IsSetGesturePwd_Service";
	
	/**
	 * Reads the stored state on every call and caches nothing, so a gesture saved elsewhere is
	 * seen immediately.
	 */
	public boolean hasGestureLock() {
	    if (loginAccount == null) {
	        return false;
	    }
	    
		return GestureLockState.load(loginAccount.getAccountId()).isLockEnabled();
	}
	
	public boolean isUnlocked() {
		return unlocked;
	}
	
	/**
	 * Returns true only with an account, while still locked, and with a non-empty stored gesture.
	 * For example, an account with a gesture and unlocked=false gives true, and the same account
	 * after unlock() gives false.
	 */
	public boolean shouldValidate() {
		if (loginAccount == null) {
			return false;
		}
		
		GestureLockState gestureLockState = GestureLockState.load(loginAccount.getAccountId());
		
		return !unlocked && gestureLockState.isLockEnabled();
	}
	
	public void resetUnlocked() {
		unlocked = false;
	}
	
	/**
	 * Also clears pendingValidate so the next UI resume does not relaunch validation.
	 */
	public void unlock() {
		unlocked = true;
		pendingValidate = false;
	}
	
	protected void setPendingValidate(boolean pendingValidate) {
		this.pendingValidate = pendingValidate;
	}

	/**
	 * An account already logged in at start with an enabled lock begins locked, records a
	 * heartbeat and starts the heartbeat. The JS handlers are registered whether or not there is
	 * an account.
	 */
	@Override
	public void onAppStart() {
		LoginAccount account = getCurrentAccount();
		if (account != null) {
			loginAccount = account;
			
			boolean lockEnabled = GestureLockState.load(loginAccount.getAccountId()).isLockEnabled();
			if (lockEnabled) {
				unlocked = false;
				pendingValidate = false;
				
				HeartBeatMonitor.getInstance().performHeartBeat();
				startHeartbeat(SQApplication.getAppContext());
			}
		}
		
		JsBridgeManager.getInstance().registerHandler(IS_SET_GESTURE_PWD_SERVICE, GestureLockStateJsHandler.class);
        JsBridgeManager.getInstance().registerHandler(SET_GESTURE_PWD_SERVICE, SetGesturePwdJsHandler.class);
	}

	@Override
	public void onAppStartAsync() {
	}

	@Override
	public void onModuleUpgrade(String oldVersion, String newVersion) {
	}

	@Override
	public void onModuleEvent(ModuleEvent2 event) {
		if (event != null) {
			if (event instanceof ModuleEvent) {
				dispatchActivityEvent(event);
			} else if (event instanceof GestureLockEvent) {
				onGestureRequired(event);
			}
		}
		
	}

	@Override
	public String getModuleKey() {
		return "com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager";
	}
	
	/**
	 * Switches on the ModuleEvent type code. The payload is cast without checks: a Context for 2,
	 * an Activity for 3 and a UserAccount for 4.
	 */
	private void dispatchActivityEvent(ModuleEvent2 event) {
		ModuleEvent ev = (ModuleEvent) event;
		int eventType = ev.getType();
		
		if (eventType == 1) {
			unlocked = false;
			resumeAction = null;
		} else if (eventType == 2) {
			// Shows a non-cancelable validation screen. showValidateActivity rechecks
			// shouldValidate, so an account without a gesture sees nothing.
			if (!unlocked) {
				showValidateActivity((Context) ev.getData(), false);
			}
		} else if (eventType == 3) {
			SQLog.d(TAG, "receive MODULE_EVENT_TYPE_SOCIAL_BANK_UI_RESUME.");
			// Without an account or an enabled lock, pendingValidate is left untouched.
			if (loginAccount == null || !hasGestureLock()) {
				return;
			}
			
			// The pending flag is consumed here, so one background period leads to at most one
			// launch. Resuming the validation screen itself starts no second copy.
			if (pendingValidate) {
				pendingValidate = false;
				
				Activity activity = (Activity)ev.getData();
				
				if (!(activity instanceof GestureLockValidateActivity)) {
					activity.startActivity(new Intent(activity, GestureLockValidateActivity.class));
				}
			} else {
				pendingValidate = false;
			}
		} else if (eventType == 4) {
			UserAccount account = (UserAccount) ev.getData();
			startAccountSession(account);
		} else if (eventType == 5 || eventType == 8) {
			onLogout();
		}
	}
	
	/**
	 * A fresh login counts as already unlocked. The heartbeat starts only when the account has a
	 * stored gesture; otherwise only loginAccount changes.
	 */
	private void startAccountSession(UserAccount account) {
		loginAccount = new LoginAccount(account.getAccountName(), account.getAccountId());
		
		GestureLockState gestureState = GestureLockState.load(loginAccount.getAccountId());
		if (gestureState.isLockEnabled()) {
			unlocked = true;
			resumeAction = null;
			
			HeartBeatMonitor.getInstance().performHeartBeat();
			startHeartbeat(SQApplication.getAppContext());
		}
	}
	
	private void onLogout() {
		clearSession();
	}
	
	/**
	 * Resets every session field and stops the heartbeat. settingCallback is not touched.
	 */
	private void clearSession() {
        loginAccount = null;
        unlocked = false;
        pendingValidate = false;
        resumeAction = null;
        
        stopHeartbeat(SQApplication.getAppContext());
	}
	
	/**
	 * Runs the callback at once when there is no account, no current UI, the current UI is already
	 * the validation screen, or validation is not needed. Otherwise the callback waits in
	 * resumeAction while a cancelable validation screen is shown. Trace: an account with a gesture
	 * and a normal current UI sets unlocked=false, so shouldValidate is true and the screen opens.
	 */
	private void onGestureRequired(ModuleEvent2 event) {
		GestureLockEvent ev = (GestureLockEvent) event;
		
		Runnable callback = ev.getCallback();
		
		if (loginAccount == null) {
			callback.run();
			return;
		}
		
		resumeAction = ev.getCallback();
		// Forcing locked before shouldValidate means any enabled lock prompts, even if the user
		// had already unlocked.
		unlocked = false;
		
		BaseActivity currentUI = UIHandlerManger.getInstance().getCurrentUI();
		if (currentUI == null || currentUI instanceof GestureLockValidateActivity) {
			callback.run();
			return;
		}
		
		if (shouldValidate()) {
			showValidateActivity(UIHandlerManger.getInstance().getCurrentUI(), true);
		} else {
			callback.run();
		}
	}
	
	/**
	 * 获取LockManager实例化
	 */
	public synchronized static GestureLockManager getInstance() {
	    ModulesManager manager = ModulesManager.getInstance();
	    
        ModuleManager r = manager.getModuleManager("com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockManager");
        
        return (GestureLockManager) r;
	}

	/**
	 * 显示手势验证界面，不在主线程时转到主线程执行。
	 */
	protected synchronized void showGestureValidation(Context mainActivity) {
	    // On the main thread it starts validation from the current activity with the application
	    // context. If the validation screen is already showing, it is made non-cancelable instead.
	    // The argument is not read.
	    if (Looper.myLooper() == Looper.getMainLooper()) {
            Context context = SQApplication.getAppContext();
            Activity current = UIHandlerManger.getInstance().getCurrentUI();
            
            if (current != null) {
                SQLog.d(TAG, "Current ui is switching: " + UIHandlerManger.getInstance().isSwitchingUI());
                
                // Nothing is launched while a UI switch is in progress.
                if (!UIHandlerManger.getInstance().isSwitchingUI()) {
                	if (!(current instanceof GestureLockValidateActivity)) {
                		current.startActivity(new Intent(context, GestureLockValidateActivity.class));
                	} else {
                		((GestureLockValidateActivity)current).setCancelable(false);
                	}
                }
            }
            else {
            	SQLog.d(TAG, "Current ui is null");
            }
        }
        else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    showGestureValidation(null);
                }
            });
        }
	}
	
	/**
	 * Without an account the callback runs at once and is cleared. With an account it stays stored
	 * for the settings screen to fetch through getSettingCallback.
	 */
	public void openSettingActivity(Context context, Runnable cb) {
		settingCallback = cb;
		
		if (loginAccount != null) {
			context.startActivity(new Intent(context, GestureLockSettingActivity.class));
		} else {
			cb.run();
			settingCallback = null;
		}
	}
	
	/**
	 * Does nothing for a null context, when already on the validation screen, or when no
	 * validation is needed. cancelable travels as an intent extra.
	 */
	public void showValidateActivity(Context activity, boolean cancelable) {
		if (activity == null || (activity instanceof GestureLockValidateActivity) || !shouldValidate()) {
			return;
		}
		
		Intent intent = new Intent(activity, GestureLockValidateActivity.class);
		intent.putExtra("com.solvetec.froadsqbk.base.libs.modules.gesturelock.GestureLockValidateActivity.cancelable", cancelable);
		activity.startActivity(intent);
	}
	
	public void setResumeAction(Runnable action) {
		resumeAction = action;
	}
	
	protected Runnable getResumeAction() {
		return resumeAction;
	}
	
	public Runnable getSettingCallback() {
		return settingCallback;
	}
	
	public void setSettingCallback(Runnable cb) {
		settingCallback = cb;
	}
	
	/**
	 * When asked to clear, saves a state built from only the account id (no gesture value, zero
	 * wrong times) under that account's key before notifying logout.
	 */
	protected void logoutAccount(boolean clearGesturePassword) {
		if (clearGesturePassword && loginAccount != null) {
            GestureLockState state = new GestureLockState(loginAccount.getAccountId());
            state.save();
        }
		
		SQApplication.getApp().logoutAccountNotify();
	}
	
	/**
	 * Returns null for no account or an empty id, so a non-null result always has a non-empty
	 * account id.
	 */
	public LoginAccount getCurrentAccount() {
	    LoginManager lm = LoginManager.getModuleManager();
	    LoginAccount account = lm.getCurrentLoginAccount();
	    
	    if (account == null || StringUtils.isEmpty(account.getAccountId())) {
	        return null;
	    }
	    
	    return account;
	}
	
	/**
	 * Picks JobScheduler or a started HeartbeatService according to
	 * DisplayUtils.shouldUseJobScheduler. A SecurityException or IllegalStateException from
	 * startService, such as Android's background-start restriction, is printed and swallowed.
	 */
	public void startHeartbeat(Context context) {
	    Context appContext = context;
	    
	    SQLog.d(TAG, "Start heart beat service");
	    
	    if (DisplayUtils.shouldUseJobScheduler(SQApplication.getAppContext())) {
            scheduleHeartbeatJob();
        } else {
        	Intent intent = new Intent(appContext, HeartbeatService.class);
            try {
                appContext.startService(intent);
            } catch (SecurityException se) {
                se.printStackTrace();
            } catch (IllegalStateException se) {
                se.printStackTrace();
            }
        }
	    
	    // Cleared after starting so a new heartbeat does not inherit a pending prompt.
	    pendingValidate = false;
	}
	
	/**
	 * Mirrors startHeartbeat: the same selector decides whether the job is cancelled or the
	 * service is stopped, and service errors are swallowed.
	 */
	public void stopHeartbeat(Context context) {
	    Context appContext = context;
	    
	    SQLog.d(TAG, "Stop heart beat service");
	    
	    if (DisplayUtils.shouldUseJobScheduler(SQApplication.getAppContext())) {
            cancelHeartbeatJob();
        } else {
        	try {
                appContext.stopService(new Intent(appContext, HeartbeatService.class));
            } catch (SecurityException se) {
                se.printStackTrace();
            } catch (IllegalStateException se) {
                se.printStackTrace();
            }
        }
	    
        pendingValidate = false;
    }
	
	public Handler getHandler() {
		return handler;
	}
	
	/**
	 * Schedules a one-shot job about one second out (minimum latency and override deadline are
	 * both 1000 ms), needing any network and not kept across reboot. A pending job with the same
	 * fixed id is left alone, so repeated starts do not stack.
	 */
	@RequiresApi(api = Build.VERSION_CODES.O)
    private void scheduleHeartbeatJob() {
        Context context = SQApplication.getAppContext();
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        
        if (jobScheduler != null) {
        	JobInfo existingJob = JobSchedulerUtils.findPendingJob(jobScheduler, 1056965633);
        	if (existingJob == null) {
        		ComponentName serviceComponent = new ComponentName(context, HeartbeatJobService.class);
                JobInfo.Builder builder = new JobInfo.Builder(1056965633, serviceComponent);
                builder.setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY);
                builder.setPersisted(false);
                builder.setMinimumLatency(1000);
                builder.setOverrideDeadline(1000);
                jobScheduler.schedule(builder.build());
        	}
        }
    }
    
    @RequiresApi(api = Build.VERSION_CODES.O)
    private void cancelHeartbeatJob() {
        Context context = SQApplication.getAppContext();
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        
        if (jobScheduler != null) {
            // Uses the same fixed id that scheduleHeartbeatJob schedules under.
            jobScheduler.cancel(1056965633);
        }
    }
}
