/*
 * Schedules a one-off reminder job from a JavaScript request. scheduleMiaosha either schedules the
 * job in-process, when the app reports as running, or hands the raw parameter JSON to a broadcast.
 * scheduleJob parses url, name, desc and time and registers a JobScheduler job that runs
 * SQBankService. Before that it cancels the first pending job that findJobByUrl finds with the
 * same url.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.actions;

import android.annotation.TargetApi;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PersistableBundle;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsResultCallback;
import com.solvetec.froadsqbk.base.libs.services.SQBankService;
import com.solvetec.froadsqbk.base.libs.utils.AppResources;
import com.solvetec.froadsqbk.base.libs.utils.DisplayUtils;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.utils.StringUtils;
import com.solvetec.froadsqbk.base.util.job.SQJobIdException;
import com.solvetec.froadsqbk.base.util.job.SQJobIdHelper;

import java.util.Map;

/**
 * 支持android8.0以后的定时任务
 * 
 *
 */
public class ScheduledJobUtil {
	
	private static final String logTag = "FFTServiceAndroid8Util";

	//通过url获取JobInfo, 用于取消已有的任务
	private static JobInfo findJobByUrl(JobScheduler scheduler, String url) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){ 
            for (JobInfo info : scheduler.getAllPendingJobs()) {
                PersistableBundle bundle = info.getExtras();
                if (url != null && url.equals(bundle.getString("url"))) {
                    return info;
                }
            }
        }
        return null;
	}

	/**
	 * 安排秒杀，不设重复
	 * 
	 * @param callback
	 *            结果回调
	 * @param params
	 *            js字符串指定且包含如下值：url:提交到浏览器的url name:显示名 desc:描述 time:需要提醒的时间戳
	 */
	@Deprecated
	public static void scheduleMiaosha(JsResultCallback callback, String params) {
		// When the app is running the job is scheduled directly; otherwise the unparsed params
		// travel in the broadcast extra for whatever receives that action.
		if (DisplayUtils.isAppRunning(SQApplication.getAppContext())) {
			scheduleJob(params);
		}else{
			Intent intent = new Intent();
			/* 指定intent的动作：当设置intent filter时，这些动作将被用来匹配查找intent */
			intent.setAction("com.cn.solvetec.mobileplatform.service.miaosha");
			intent.putExtra("com.cn.solvetec.mobileplatform.service.notificationParamJson", params);

			SQApplication.getAppContext().sendBroadcast(intent);
		}
		// The reply is the same success JSON in both branches and whether or not a job was
		// actually scheduled, so a past time or an empty url still answers success.
		callback.onData("{\"success\":\"true\"}");
	}

	
	 /**
     * @param params : js字符串指定且包含如下值：url:提交到浏览器的url name:显示名 desc:描述
     *            time:需要提醒的时间戳
     */
	@TargetApi(Build.VERSION_CODES.O)
    private static void scheduleJob(String params){
    	
		Map<String, String> paramsMap = JsonUtil.paseJson(params);
    	
    	Context context = SQApplication.getAppContext();
        String url = paramsMap.get("url");
        String name = paramsMap.get("name");
        // Missing name and desc get defaults, the app label and an empty string, so the job extras
        // never hold null for them.
        if (name == null) {
            name = AppResources.getAppLabel(context);
        }
        String desc = paramsMap.get("desc");
        if (desc == null) {
            desc = "";
        }
        // A missing time becomes 0, which makes diff negative and skips scheduling. Example: time
        // = now + 60000 gives diff 60000, used below as both minimum latency and deadline, so the
        // job is due about one minute later.
        long mills = Long.valueOf(paramsMap.get("time") == null ? "0" : paramsMap.get("time"));
        long diff = mills - System.currentTimeMillis(); // 时间差大于等于0时将安排一个任务
        JobScheduler jobScheduler = (JobScheduler)context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (diff >= 0 && !StringUtils.isEmptyObject(url)) {
            if (jobScheduler != null) {
                // Cancelling first keeps an earlier reminder for the same url from firing as well.
                JobInfo info = findJobByUrl(jobScheduler, url);
                if (info != null) {
                	//取消同url的其它定时任务
                    jobScheduler.cancel(info.getId());
                }
                int jobId = 0;
                try{
                    // Without a job id the request is dropped after logging and nothing is
                    // scheduled.
                    jobId = SQJobIdHelper.getJobIdWithException(context,"sq_sdk_job_service_id_miaosha");
                }catch(SQJobIdException e){
                    SQLog.e(logTag, e.getMessage());
                    return ;
                }
                ComponentName serviceName = new ComponentName(context, SQBankService.class);
                JobInfo.Builder builder = new JobInfo.Builder(jobId, serviceName)
                        .setMinimumLatency(diff)//设置任务运行最少延迟时间
                        .setOverrideDeadline(diff)//最迟
                        .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY)//需要有网络连接
                        .setRequiresDeviceIdle(false)//不要求设备空闲
                        .setRequiresCharging(false)//不要求设备充电
                        .setPersisted(false);//重启后不保留任务
                PersistableBundle bundle = new PersistableBundle();
                // The sq_bank_job_service extra tags the job type for SQBankService; url, name and
                // desc are what the service receives with it.
                bundle.putString("sq_bank_job_service", "sq_bank_job_miaosha_service");
                bundle.putString("url", url);
                bundle.putString("name", name);
                bundle.putString("desc", desc);
                builder.setExtras(bundle);
                jobScheduler.schedule(builder.build());
            }
        }
    
    }

	
}
