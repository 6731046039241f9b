/*
 * Selects the active skin folder, and fetches, checks and unpacks skin zip packages. loadPush
 * restores the saved skin id, name and resource URL, then asks the server on a worker thread
 * whether a push skin is forced for this density class. customSkinDown fetches a chosen custom
 * skin on a worker thread. Both flows go through downLoadSkinZip, which reuses a cached zip whose
 * MD5 matches and otherwise downloads it. extractSkinZip then unpacks it and, on success for a
 * package to be used, switches SkinContants' folder and the resource base URL. Request, download
 * and unzip failures fall back to the saved custom skin, or to the default skin unpacked from
 * assets. The result goes to the one shared LoadPushCallback.
 */
package com.brinevik.mbank.app.utils.skin;

import android.app.Activity;
import android.os.Looper;
import android.util.DisplayMetrics;

import cn.com.elvitro.FilterUtil;

import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.entity.skin.SkinThumbnailVo;
import com.brinevik.mbank.app.android.entity.skin.SkinVo;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.StringUtil;
import com.brinevik.utils.ZipUtil;
import com.brinevik.utils.download.DownloadManager;
import com.brinevik.utils.sputil.SharedPreferenceUtil;

import java.io.File;
import java.io.IOException;

/**
 * 皮肤管理:
 * 1.自定义皮肤 2.推送皮肤
 * 
 * 注意事项： 1.每次加载皮肤的时候需要判断是否需要解压相应的皮肤文件！
 * 2.只有在推送皮肤的时候才会对自定义皮肤进行覆盖。
 */

public class SkinManage {
	/**
	 * Created on the first call only; later calls ignore their Activity argument and keep the
	 * first one.
	 */
	private static SkinManage shareInstance = null;
	//===================当前对象属性===================//
	private final String USER_SKIN_ID 	 = "userSkinId";
	private final String USER_SKIN_NAME  = "userSkinName";
	
	/**
	 * Supplies the display density, the files directory and the assets, and is passed to the
	 * download manager.
	 */
	private Activity activity = null;
	/**
	 * Each loadPush or customSkinDown call overwrites this field, and the result is read at
	 * completion time, so overlapping requests both report to the most recent callback.
	 */
	private LoadPushCallback loadPushCallback;
	
	/**
	 * extractSkinZip returns the literals 0 and 1, which match these codes.
	 */
	private final int FAILURE_CODE = 0;
    private final int SUCCESS_CODE = 1;
	
	//================自定义皮肤操作================//
	/**
	 * 获取皮肤管理单例
	 * @return
	 */
	public static SkinManage sharedPushSkinManage(Activity activity) {
		if(null == shareInstance){
			shareInstance = new SkinManage(activity); 
		}
		return shareInstance;
	}
	
	/**
	 * 请求推送皮肤包
	 */
	public void loadPush(LoadPushCallback loadPushCallback) {
		
		//****************皮肤里的动态数据获取，需要在请求后，进行SharedPreferenceUtil处理****************//
		
		//读取本地中保存的皮肤相关数据给 SkinContants中静态变量赋值用于皮肤切换
		//每次加载皮肤前，需要先进行此皮肤数据获取
		
		SkinContants.setUserSkinId(SharedPreferenceUtil.getInfoFromShared(USER_SKIN_ID, null));
		SkinContants.setUserSkinName(SharedPreferenceUtil.getInfoFromShared(USER_SKIN_NAME, null));
		// When nothing is saved under Constans.RESOURCE_URL, the value saved under "RESOURCE_URL"
		// is used, or DEFAULT_MENU_URL if that value is empty.
		if(SharedPreferenceUtil.getInfoFromShared(Constans.RESOURCE_URL, null) == null) {
			
		ServiceUrlManager.setResourceBaseUrl(StringUtil.isEmpty(SharedPreferenceUtil.getInfoFromShared("RESOURCE_URL", "")) ? Constans.DEFAULT_MENU_URL : SharedPreferenceUtil.getInfoFromShared("RESOURCE_URL", ""));
		}else {
			 ServiceUrlManager.setResourceBaseUrl(SharedPreferenceUtil.getInfoFromShared(Constans.RESOURCE_URL, null));
		}
	
		//请求接口
		
		this.loadPushCallback = loadPushCallback;
		//请求强制推送皮肤
        Thread thread = new Thread( new GetPushSkinRunnalbe());
		thread.start(); 
	}
	
	/**
	 * 请求自定义皮肤包
	 */
	public void customSkinDown(SkinThumbnailVo _skinThumbnailVo,LoadPushCallback loadPushCallback) {
		
		//请求接口
		
		this.loadPushCallback = loadPushCallback;
		Thread thread = new Thread( new GetCustomSkinRunnalbe(_skinThumbnailVo));
		// getCustomSkin calls the callback directly, so for custom skins onFinishEd runs on this
		// worker thread.
		thread.start(); 
	}
	
	/**
	 * 使用默认皮肤
	 */
	public void userDefaultSkin(){
		// The folder is set before anything is unpacked, so extract paths already point at the
		// default skin.
		SkinContants.setUserSkinFileName(SkinContants.DEFULT_SKIN_FILE_NAME);
		float densityType = getWindowDensity();
		userDefultSkin(densityType);
		// Stores empty strings rather than removing the keys; the next loadPush restores "", which
		// the fallback checks read as having no custom skin.
		SharedPreferenceUtil.setInfoToShared(USER_SKIN_ID, "");
		SharedPreferenceUtil.setInfoToShared(USER_SKIN_NAME, "");
		SkinContants.setUserSkinId("");
		SkinContants.setUserSkinName("");
		//将本地主菜单请求地址更改为默认
		ServiceUrlManager.setResourceBaseUrl(StringUtil.isEmpty(SharedPreferenceUtil.getInfoFromShared("RESOURCE_URL", "")) ? Constans.DEFAULT_MENU_URL : SharedPreferenceUtil.getInfoFromShared("RESOURCE_URL", ""));   
	}
	
	//====================自定义皮肤====================//
	/**
	 * 获取自定义皮肤（网络下载）
	 */
	private class GetCustomSkinRunnalbe implements Runnable{
		private SkinThumbnailVo skinThumbnailVo = null;
		
		public GetCustomSkinRunnalbe(SkinThumbnailVo _skinThumbnailVo) {
			
			this.skinThumbnailVo = _skinThumbnailVo;
		} 
		@Override
		public void run() {
			//子线程无法直接更新UI
			Looper.prepare();
			//获取当前屏幕窗口参数
			float densityType = getWindowDensity();
			getCustomSkin(densityType,skinThumbnailVo);
			// prepare gives this thread a message queue; loop then runs that queue until the
			// Looper is quit, so the thread stays alive after the work is done.
			Looper.loop();
		}
		
	}
	
	/**
	 * 皮肤切换回调
	 */
	public interface LoadPushCallback{
		/**
		 * Receives 1 when a package was unpacked and applied, and 0 in every other case, including
		 * after a fallback.
		 */
		void onFinishEd(int code);
	}
	//====================推送皮肤==========================//
	/**
	 * 检查换肤命令
	 */
	private class GetPushSkinRunnalbe implements Runnable {
		@Override
		public void run() {
			
		    //子线程无法直接更新UI
		    Looper.prepare();
		    //获取当前屏幕窗口参数
		    float densityType = getWindowDensity();
		    getForcedPushSkin(densityType);
		    Looper.loop();
		}
	}
	private SkinManage(Activity _activity) {
		activity = _activity;
	}
	
	/**
	 * 获取当前窗体模式
	 * @return
	 */
	private float getWindowDensity() {
		
		//获取当前屏幕窗口参数
		DisplayMetrics dm = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Logical density, for example 2.0 on xhdpi screens and 3.0 on xxhdpi screens.
		return dm.density;
	}
	
	//检查皮肤(如果存在推送则下载皮肤包：解压--使用/否则存在自定义皮肤则使用自定义皮肤，否则使用默认)
	private void getForcedPushSkin(final float densityType) {
		//=============解析屏幕密度类型和适配平台类型=============
		String windowType = null;
		
		// Density classes are below 2.0 gives "1", exactly 2.0 gives "2" and above 2.0 gives "3";
		// for example 1.5 gives "1" and 2.75 gives "3".
		if (densityType < 2.0f) {
			windowType = "1";
		}else if (densityType == 2.0f) {
			windowType = "2";
		}else if (densityType > 2.0f) {
			windowType = "3";
		}
		//请求参数
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("APP_TYPE", "app");
		params.put("ADAP_TYPE", windowType);
		//发送post请求
		String loginUrl =  ServiceUrlManager.getServiceAbsUrl("common/skinForceUpdQuery.do");
		Logs.d("SkinManage", "loginUrl:[" + loginUrl + "]");
		// A fresh random key per request goes to both the response handler and the post call.
		final String key = CryptoUtil.genRandomKey();
		APPRestClient.post(loginUrl, params,new APPResponseHandler<SkinVo>(SkinVo.class, key) {
			@Override
			public void onSuccess(SkinVo result) {
				
				int codeInt = 0;
				if(result != null){
					// The push package always uses the push zip name and push extract directory;
					// extractSkinZip recognizes it by that directory, and it is applied only when
					// IS_USED is "1".
					codeInt = downLoadSkinZip(densityType, result.getMD5_VALUE(), result.getFILE_PATH(),"1".equals(result.getIS_USED()), SkinContants.PUSH_FILE_ZIP_NAME, SkinContants.getPushSkinPath(activity),result.getSKIN_ID(),null,result.getMENU_ICON_PATH());
				}else{
					//如果当前不存在推送，则判断是否存在自定义皮肤，如果存在调用自定义皮肤，否则使用默认皮肤
					if (SkinContants.getUserSkinId() != null && !"".equals(SkinContants.getUserSkinId())) {
						SkinContants.setUserSkinFileName(SkinContants.CUSTOM_SKIN_FILE_NAME + SkinContants.getUserSkinId());
				    }else{
				    	SkinContants.setUserSkinFileName(SkinContants.DEFULT_SKIN_FILE_NAME);
				    	userDefultSkin(densityType);
				    }
				}
				// A null result with no push package still reports 0, even after the fallback
				// succeeds.
				if (loadPushCallback != null) {
					loadPushCallback.onFinishEd(codeInt);
				}
			}
			@Override
			public void onFailure(String errorCode, String errorMsg) {
				Logs.e("SkinManage", "errorCode:[" + errorCode + "]" + "   errorMsg:[" + errorMsg + "]");
				//当网络下载失败时出现当前推送皮肤不存在在本地时，使用当前自定义皮肤文件
				if (SkinContants.getUserSkinId() != null && !"".equals(SkinContants.getUserSkinId())) {
					SkinContants.setUserSkinFileName(SkinContants.CUSTOM_SKIN_FILE_NAME + SkinContants.getUserSkinId());
			    }else{
			    	//否则使用默认皮肤文件
			    	SkinContants.setUserSkinFileName(SkinContants.DEFULT_SKIN_FILE_NAME);
			    	userDefultSkin(densityType);
			    }
				if (loadPushCallback != null) {
					loadPushCallback.onFinishEd(FAILURE_CODE);
				}
			}
		}, key);
	}
	//根据MD5判断是否需要下载,从服务器(注意尺寸问题)下载解压皮肤包 
	private int downLoadSkinZip(float densityType,String md5Value,String filePath,boolean isUser,String saveFileName,String saveUnZipPath,final String skinId ,final String skinName,final String skinMenuPath){
		//1. 判断当前是否已经存在下载的zip
		File file = new File(FilterUtil.filterPath((SkinContants.getDownLoadPath(activity) + saveFileName)));
		boolean downLoadEnd = false;
		
		//2. 判断当前是否存在且md5_value值相同
		if(null != file && file.exists()){
		
			// The cached zip is reused only when its MD5 equals the server's value; a mismatch
			// causes a new download to the same name.
			if (md5Value.equals(Md5Util.fileMd5(file))) {
				downLoadEnd = true;
			}
		}
		//3.当前下载存储不存在则下载
		if (!downLoadEnd) {
			DownloadManager dm = DownloadManager.newInstance(activity);
			// Only the returned flag decides whether to unpack; the expected MD5 is handed to the
			// download manager.
			downLoadEnd    = dm.startLocalToDownload(filePath, SkinContants.getDownLoadPath(activity) , saveFileName , md5Value);
		}
		//4.判断结果并处理解压切换结果
		int extractSkinZip = 0;
		if (downLoadEnd) {
			extractSkinZip = extractSkinZip(isUser,SkinContants.getDownLoadPath(activity) + saveFileName,densityType,saveUnZipPath,skinId,skinName,skinMenuPath);
		} else {
			//判断当前是否存在自定义文件如果存在则使用自定义皮肤文件
			if (SkinContants.getUserSkinId() != null && !"".equals(SkinContants.getUserSkinId())) {
				SkinContants.setUserSkinFileName(SkinContants.CUSTOM_SKIN_FILE_NAME + SkinContants.getUserSkinId());
		    }else{
		    	SkinContants.setUserSkinFileName(SkinContants.DEFULT_SKIN_FILE_NAME);
		    	userDefultSkin(densityType);
		    }
		}
		// Returns 0 whenever the download did not complete, after applying the fallback.
		return extractSkinZip;
	}
	//当前使用默认定义皮肤
	private void userDefultSkin(float densityType) {
		// ----------------//判断在指定匹配路径下是否存在该皮肤，如果没有则进行解压---------------//
		File dir = new File(FilterUtil.filterPath((SkinContants.getDefultSkinPath(activity))));
		// The assets zip is unpacked only when the default folder is missing, so later calls reuse
		// whichever density variant was unpacked first.
		if(!dir.exists()){
			extractSkinToAssetsZip(densityType);
		}
	}
	//解压Assets中zip包
	private void extractSkinToAssetsZip(float densityType){
		// The asset name depends on density (2x or 3x) and is always unpacked into the default
		// skin path.
		ZipUtil.unzipFromAssets(activity, SkinContants.getUserFileName(densityType), SkinContants.getDefultSkinPath(activity), true);
	}
	//解压对应的zip包
	private int extractSkinZip(boolean isUser ,String skinZipName,float densityType,String saveUnZipPath,String skinId,String skinName,String menuSkinPath){
		int isEnd = 0;
	    if (skinZipName != null) {
		
	    	boolean resultBol = ZipUtil.unzip(skinZipName, saveUnZipPath, true);
	    	
	    	// A successful unzip of a package not marked for use also takes the fallback branch
	    	// below and returns 0.
	    	if(isUser  && resultBol){	
	    		// The push or custom choice comes from the unzip path. A push selection is kept
	    		// only in memory and in the resource URL, while the custom branch also saves id,
	    		// name and URL to shared preferences.
	    		if (SkinContants.getPushSkinPath(activity).equals(saveUnZipPath)) {
	    			//判断使用的是否是推送文件
		    	    SkinContants.setUserSkinFileName(SkinContants.PUSH_SKIN_FILE_NAME);
		    	    ServiceUrlManager.setResourceBaseUrl(menuSkinPath);
				 } else {
					//如果不是则使用自定义skinId路径
					SkinContants.setUserSkinFileName(SkinContants.CUSTOM_SKIN_FILE_NAME + skinId);
					//将当前使用皮肤id保存到本地
					SharedPreferenceUtil.setInfoToShared(USER_SKIN_ID,skinId);
					//将当前皮肤名字保存到本地
					SharedPreferenceUtil.setInfoToShared(USER_SKIN_NAME, skinName);
					//将皮肤地址保存到本地
					SharedPreferenceUtil.setInfoToShared(Constans.RESOURCE_URL, menuSkinPath);
					//将当前皮肤id皮肤静态变量记录当前皮肤名字
					SkinContants.setUserSkinId(skinId);
					//将皮肤名字存到静态变量
					SkinContants.setUserSkinName(skinName);
					ServiceUrlManager.setResourceBaseUrl(menuSkinPath);
				}
		    	isEnd = 1;
		    } else {
				//如果使用自定义皮肤为空则使用默认系统皮肤包
				if (SkinContants.getUserSkinId() != null && !"".equals(SkinContants.getUserSkinId())) {
					SkinContants.setUserSkinFileName(SkinContants.CUSTOM_SKIN_FILE_NAME + SkinContants.getUserSkinId());
			    }else{
			    	SkinContants.setUserSkinFileName(SkinContants.DEFULT_SKIN_FILE_NAME);
			    	userDefultSkin(densityType);
			    }
			}
	    }
	    return isEnd;
	}
	
	//获取自定义皮肤
	private void getCustomSkin(float densityType,final SkinThumbnailVo skinThumbnailVo){
		//下载并解压自定义皮肤包
		String saveFileName = skinThumbnailVo.getSKIN_ID() + "." + "zip";
		String saveUnZipPath = SkinContants.getCustomSkinPath(activity,skinThumbnailVo.getSKIN_ID());
		int codeInt = FAILURE_CODE;
		// Zip and unzip paths are built from SKIN_ID and must both resolve inside their base
		// directories. An id such as "../x" resolves to the skin root outside "custom/", so
		// nothing is downloaded and the callback gets 0.
		if (isInsideDir(SkinContants.getDownLoadPath(activity), SkinContants.getDownLoadPath(activity) + saveFileName)
				&& isInsideDir(SkinContants.getCustomSkinPath(activity, ""), saveUnZipPath)) {
			codeInt = downLoadSkinZip(densityType, skinThumbnailVo.getMD5_VALUE(), skinThumbnailVo.getFILE_PATH(), true, saveFileName , saveUnZipPath, skinThumbnailVo.getSKIN_ID(), skinThumbnailVo.getSKIN_NAME(),skinThumbnailVo.getMENU_ICON_PATH());
		} else {
			Logs.e("SkinManage", "invalid skin id:[" + skinThumbnailVo.getSKIN_ID() + "]");
		}
		if (loadPushCallback != null) {
			loadPushCallback.onFinishEd(codeInt);
		}
	}

	//判断路径是否位于指定目录之内
	private boolean isInsideDir(String baseDir, String path) {
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			// Appending the separator stops a sibling such as ".../download2" from matching
			// ".../download". The base directory itself also fails, because canonical paths drop
			// the trailing slash.
			return target.startsWith(base + File.separator);
		} catch (IOException e) {
			// A path that cannot be made canonical counts as outside the directory.
			return false;
		}
	}
	
}
