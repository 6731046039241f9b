/*
 * Serializable holder for one set of customer-service endpoint URLs and the environment type they
 * belong to. SocialBankConfigParser fills one instance from the attributes of each CustomerServer
 * tag, but only while customer-info support is on. It collects the instances into a list that it
 * hands to SocialBank.
 */
package com.solvetec.froadsqbk.base.libs.models;

import java.io.Serializable;

public class CustomerServer implements Serializable {
	/**
	 * A fixed serialVersionUID stops Java from deriving one from the class shape, so adding or
	 * removing fields does not by itself break reading previously serialized instances.
	 */
	private static final long serialVersionUID = 42L;
	
	/*** 客服信息同步url **/
    private String infoSyncUrl;

    /*** 某次市场活动的获取详情信息url **/
    private String marketRecordDetailUrl;

    /*** 上报短信记录url **/
    private String smsRecordUploadUrl;

    /*** 上报通话记录url **/
    private String telRecordUploadUrl;

    /*** 通话录音上传url **/
    private String telcallAudioUploadUrl;

    /*** 当前使用的环境 **/
    private String environmentType;

	/**
	 * Holds the raw environmenttype attribute text, which is null when the attribute is absent;
	 * unlike SocialBank's environment type, it is never parsed as an int.
	 */
	public String getEnvironmentType() {
		return environmentType;
	}

	public String getInfoSyncUrl() {
		return infoSyncUrl;
	}

	public String getMarketRecordDetailUrl() {
		return marketRecordDetailUrl;
	}

	public String getSmsRecordUploadUrl() {
		return smsRecordUploadUrl;
	}

	public String getTelRecordUploadUrl() {
		return telRecordUploadUrl;
	}

	public String getTelcallAudioUploadUrl() {
		return telcallAudioUploadUrl;
	}

	public void setEnvironmentType(String environmentType) {
		this.environmentType = environmentType;
	}

	public void setInfoSyncUrl(String infoSyncUrl) {
		this.infoSyncUrl = infoSyncUrl;
	}

	public void setMarketRecordDetailUrl(String marketRecordDetailUrl) {
		this.marketRecordDetailUrl = marketRecordDetailUrl;
	}

	public void setSmsRecordUploadUrl(String smsRecordUploadUrl) {
		this.smsRecordUploadUrl = smsRecordUploadUrl;
	}

	public void setTelRecordUploadUrl(String telRecordUploadUrl) {
		this.telRecordUploadUrl = telRecordUploadUrl;
	}

	public void setTelcallAudioUploadUrl(String telcallAudioUploadUrl) {
		this.telcallAudioUploadUrl = telcallAudioUploadUrl;
	}
	
}
