/*
 * Builds the file-system locations of skin packages under the app's internal files directory and
 * holds the current skin selection as static, process-wide state. Each path joins the files
 * directory with a fixed segment, so callers only pass a Context. getExtractSkinZipPath also
 * appends the selected skin folder, so its result follows the last setUserSkinFileName call. Id,
 * name and folder live only in memory here; SkinManage reloads id and name from shared preferences
 * before loading a skin.
 */
package com.brinevik.mbank.app.utils.skin;

import android.content.Context;

import com.brinevik.logs.Logs;

/**
 * 换肤操作相关静态值。
 * 需要持久保存的数据请在下载解压成功后进行保存。 否则在程序启动时无法取到之前保存的数据
 */

public class SkinContants {
	//默认皮肤（未修改皮肤之前状态）
	public static final String DEFULT_SKIN_FILE_NAME = "custom/defult";
	//自定义皮肤文件路径
	public static final String CUSTOM_SKIN_FILE_NAME = "custom/";
	//推送皮肤文件路径
	public static final String PUSH_SKIN_FILE_NAME   = "puch";
	
	//文件下载路径
	private static final String downLoadPath = "/download/";
	//解压之后的文件路径
	private static final String extractSkinZipPath = "/skin/";
	
	//当前用户使用的皮肤缓存目录。对于同一时刻只能使用一套皮肤的需求可以写到一个常量里。
	//推送皮肤的时候需要和用户自定义皮肤使用不同的目录。
	
	private static String defultAssetsName2X  = "defult_skin_2x.zip";
	private static String defultAssetsName3X  = "defult_skin_3x.zip";
	//推送更新皮肤ZIP包
	public static String PUSH_FILE_ZIP_NAME= "pushskin.zip";
	
	/**
	 * Folder under the extract root that getExtractSkinZipPath appends; it is the default skin
	 * folder until a setter replaces it.
	 */
	private static String userFileName = DEFULT_SKIN_FILE_NAME;
	
	/**
	 * Null until set; SkinManage treats null or an empty string as having no custom skin and falls
	 * back to the default skin.
	 */
	private static String userSkinId = null;
	private static String userSkinName = null;
    
	//================自  定  义  皮  肤  区  域  操  作================//
	/**
	 * 获取缓存路径
	 * @return
	 */
	private static String getBaseSkinCacheDir(Context context) {
		//统一管理获取应用缓存目录
		return context.getFilesDir().getAbsolutePath();
	}
	
	public static String getUserSkinId() {
		return userSkinId;
	}

	public static void setUserSkinId(String userSkinId) {
		Logs.d("skin_dev", "setUserSkinId    userSkinId:[" + userSkinId + "]");
		SkinContants.userSkinId = userSkinId;
	}
	
	public static String getUserSkinName() {
		return userSkinName;
	}

	public static void setUserSkinName(String userSkinName) {
		SkinContants.userSkinName = userSkinName;
	}
  
	
	public static String getUserFileName(float densityType) {
		
		// Only densities strictly above 2.0 pick the 3x asset zip, so 3.0 gives the 3x zip while
		// 2.0 and 1.5 give the 2x zip.
		return (2.0f < densityType) ? defultAssetsName3X : defultAssetsName2X;
	}
	
	/**
	 * 当前使用皮肤文件路径。 此静态值会在程序启动时被引用。改值需要在加载数据成功后进行保存
	 * @return
	 */
	public static String getUserSkinFileName() {
		
		return userFileName;
	}
	
	public static void setUserSkinFileName(String name) {
		
		userFileName = name;
	}
	
	/**
	 * DownLoad文件保存路径 需要手动删除以节约空间
	 * @return
	 */
	public static String getDownLoadPath(Context context) {
		
		// The result ends with a separator, so callers append a file name directly.
		return getBaseSkinCacheDir(context) + downLoadPath;
	}
	
	/**
	 * 解压下载文件 
	 * @return
	 */
	public static String getExtractSkinZipPath(Context context){
		
		// With the folder set to "custom/42", this gives the files directory followed by
		// "/skin/custom/42".
		return getBaseSkinCacheDir(context) + extractSkinZipPath + getUserSkinFileName();
	}
	
	/**
	 * 获取默认皮肤文件存放路径
	 * @return
	 */
	public static String getDefultSkinPath(Context context){
		
		return getBaseSkinCacheDir(context) + extractSkinZipPath + DEFULT_SKIN_FILE_NAME;
	}
	/**
	 * 获取自定义皮肤文件存放路径
	 * @return
	 */
	public static String getCustomSkinPath(Context context,String samId){
		
		// The id is appended as is; an empty id gives the custom root ending in "/", which
		// SkinManage uses as the base for its containment check.
		return getBaseSkinCacheDir(context) + extractSkinZipPath + CUSTOM_SKIN_FILE_NAME+samId;
	}
	
	/**
	 * 获取推送皮肤文件存放路径
	 * @return
	 */
	public static String getPushSkinPath(Context context){
		return getBaseSkinCacheDir(context) + extractSkinZipPath + PUSH_SKIN_FILE_NAME;
	}
  //================自定义皮肤操作================//
}
