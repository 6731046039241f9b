/*
 * Reads and writes SDK values in private SharedPreferences, across three files. The encrypted
 * device id lives in the SOFTCipherFile file, the UUID and last processing time in the file named
 * by cipherDeviceIdKey, and certificates and their DNs in the file named by simPrefsFileName.
 * Certificate entries are keyed by a fixed prefix plus the caller's label, so the same label must
 * be passed to save, get and remove. Every getter returns an empty string when nothing is stored,
 * and every setter uses commit, which writes synchronously before returning.
 */
package com.renlelio.nxy.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.renlelio.nxy.device.CcitLog;

/**
 *偏好文件存取配置类
 * 
 */
public class AgentSettingsUtil {
	/**
	 *存放UUID和处理时间的偏好文件名
	 */
	static String cipherDeviceIdKey = "infoStorage";
	/**
	 *存放证书信息的偏好文件名
	 */
	static String simPrefsFileName = "SOFTSIMPrefsFile";

	/**
	 * 用于存放证书DN信息的key前缀
	 */
	static String certDnKey = "certDN";
	/**
	 * 用于存放证书信息的key前缀
	 */
	static String certKey = "cert";
	/**
	 *用于存放加密后的deviceId信息后的key
	 */
	static String cipherDeviceIdPrefKey = "mCiperDeviceIdSM4";
	/**
	 *上次处理时间存放的key值
	 */
	static String processTimeKey="processTime";
	
    /**
     * 获取加密后的deviceId信息
     * 
     */
    public static String getCipherDeviceId(Context mContext){
        // This file name is written inline here and in saveCipherDeviceId; both must match for the
        // saved value to be found.
        SharedPreferences pref= mContext.getSharedPreferences("SOFTCipherFile", Context.MODE_PRIVATE);
        String cipherDeviceId=pref.getString(cipherDeviceIdPrefKey, "");
        return cipherDeviceId;
    }

	/**
	 * 从偏好文件获取应用证书
	 * @param certLabel 证书标签
	 * @return 证书
	 */
	public static String getCert(Context mContext,String certLabel){
		SharedPreferences pref = mContext.getSharedPreferences(simPrefsFileName,
				Context.MODE_PRIVATE);
		// The key is the prefix plus the label, so label "sign" reads key "certsign"; a null label
		// becomes "certnull" by string concatenation.
		String cert = pref.getString(certKey + certLabel, "");
		// Logged at level D, which CcitLog prints only when its debug switch is on.
		CcitLog.log("AgentSettingsUtil", "证书标签："+certKey + certLabel, "D");
		return cert;
	}
	
	/**
	 * 保存应用证书，存入偏好文件
	 * @param cert 证书
	 * @param certLabel 证书标签
	 */
	public static void saveCert(Context mContext, String cert, String certLabel) {
		SharedPreferences pref = mContext.getSharedPreferences(simPrefsFileName,
				Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString(certKey + certLabel, cert);
		// commit writes before returning, so a following getCert sees the new value.
		edit.commit();
		CcitLog.log("AgentSettingsUtil", "证书标签："+certKey + certLabel, "D");
	}
	

	/**
	 * @return 获取UUID
	 */
	public static String getUuid(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences(cipherDeviceIdKey,
				Context.MODE_PRIVATE);
		String uuid = pref.getString("UUID", "");
		return uuid;
	}
	

	/**
	 * 删除证书
	 * @param certLabel 证书标签
	 */
	public static void removeCert(Context mContext, String certLabel) {
		SharedPreferences pref = mContext.getSharedPreferences(simPrefsFileName,
				Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		// Removes only the certificate; the DN saved under certDN plus the same label stays.
		edit.remove(certKey + certLabel);
		edit.commit();
	}
	
	/**
	 * 保存证书DN
	 * @param certDn 证书DN
	 * @param certLabel 证书标签
	 */
	public static void saveCertDn(Context mContext, String certDn,String certLabel){
		SharedPreferences pref = mContext.getSharedPreferences(simPrefsFileName,
				Context.MODE_PRIVATE);
		Editor edit = pref.edit();
		edit.putString(certDnKey + certLabel, certDn);
		edit.commit();
		CcitLog.log("AgentSettingsUtil", "证书DN标签："+certDnKey + certLabel, "D");
	}
	
	
	/**
	 * @return -- 上次处理时间
	 */
	public static String getProcessTime(Context mContext){
		SharedPreferences pref = mContext.getSharedPreferences(cipherDeviceIdKey,
				Context.MODE_PRIVATE);
		// RiskQuery.cleanupDuplicateRecords parses this value as yyyy-MM-dd HH:mm:ss, so it must
		// be saved in that form.
		String processTime = pref.getString(processTimeKey, "");
		return processTime;
	}
	
	
	
	/**
	 * 获取证书DN信息
	 * @param certLabel 证书标签
	 * @return 证书DN
	 */
	public static String getCertDn(Context mContext,String certLabel){
		SharedPreferences pref = mContext.getSharedPreferences(simPrefsFileName,
				Context.MODE_PRIVATE);
		String certDn = pref.getString(certDnKey + certLabel, "");
		CcitLog.log("AgentSettingsUtil", "证书DN标签："+certDnKey + certLabel, "D");
		return certDn;
	}

   
    
	/**
	 *保存加密后的deviceId信息
	 */
    public static void saveCipherDeviceId(Context mContext,String CipherDeviceId){
        SharedPreferences pref = mContext.getSharedPreferences("SOFTCipherFile",
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(cipherDeviceIdPrefKey, CipherDeviceId);
        edit.commit();
    }
    
    /**
     * 保存UUID
     */
    public static void saveUuid(Context mContext,String uuid){
    	SharedPreferences pref = mContext.getSharedPreferences(cipherDeviceIdKey,
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        // The key "UUID" is written inline here and in getUuid; both must match.
        edit.putString("UUID", uuid);
        edit.commit();
    }
    
    
    /**
     * 保存当前处理时间
     * @param time - 处理时间
     */
    public static void saveProcessTime(Context mContext,String time){
    	SharedPreferences pref = mContext.getSharedPreferences(cipherDeviceIdKey,
                Context.MODE_PRIVATE);
        Editor edit = pref.edit();
        edit.putString(processTimeKey, time);
        edit.commit();
    }
}
