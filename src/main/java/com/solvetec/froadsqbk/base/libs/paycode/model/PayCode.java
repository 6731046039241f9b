/*
 * Serializable holder for the data used to show and refresh a pay code for one card. PayCodeStore
 * writes it to the local database as JSON and reads it back, so the stored form follows these
 * getter and setter pairs. Boxed fields stay null until set, which keeps an unset value apart from
 * false or zero.
 */
package com.solvetec.froadsqbk.base.libs.paycode.model;

import java.io.Serializable;
import java.math.BigInteger;

/**
 * 付款码所需数据
 */
public class PayCode implements Serializable {

	/**
	 * Fixed so that Java-serialized instances stay compatible when compatible changes are made to
	 * the class.
	 */
	private static final long serialVersionUID = 1L;


	private Boolean bPointStatus;
	private Boolean bRedPacketStatus;
	/**
	 * Starts as "0" rather than null, so a new instance carries this value until setDevBindId
	 * replaces it.
	 */
	private String devBindId = "0";

	/**
	 * Held as a BigInteger, so any JSON round trip must carry the whole number rather than a long.
	 */
	private BigInteger dhPublicKey;
	private Long keyExp;
	private Long offlineExp;
	//付款码
	private String payNumber;
	/**
	 * Stored separately from payNumber; nothing in this class derives one from the other.
	 */
	private String decryptPayNum;
	//刷新频率
	private Long refreshRate;
	private String rsaPublicKey;
	private String shareKey;
	private Long tokenExp;

	/**
	 * Defaults to 0 and, as a primitive, is never null.
	 */
	private int cardIndex = 0;
	/**
	 * The fields from here down also have getter and setter pairs, but toString leaves them out.
	 */
	private String serverPublicKey;
	private String encodeTime;
	private String agentId;
	private Boolean moneyReturnFlag;
	private Boolean couponFlag;
	private String binInfo;
	private Integer timeout;
	private String codeSerial;
	private Long refreshInterval;
	private Long offlineTimeout;
	private String state;
	private Long checkInterval;

	public int getCardIndex() {
		return cardIndex;
	}

	public void setCardIndex(int cardIndex) {
		this.cardIndex = cardIndex;
	}

    public void setBPointStatus(Boolean bPointStatus) {
        this.bPointStatus = bPointStatus;
    }

    public void setKeyExp(Long keyExp) {
        this.keyExp = keyExp;
    }

    public void setDecryptPayNum(String decryptPayNum) {
        this.decryptPayNum = decryptPayNum;
    }

    public void setDhPublicKey(BigInteger dhPublicKey) {
        this.dhPublicKey = dhPublicKey;
    }

    public String getDecryptPayNum() {
        return decryptPayNum;
    }

    public void setBRedPacketStatus(Boolean bRedPacketStatus) {
        this.bRedPacketStatus = bRedPacketStatus;
    }

    public void setOfflineExp(Long offlineExp) {
        this.offlineExp = offlineExp;
    }

    public void setDevBindId(String devBindId) {
        this.devBindId = devBindId;
    }

	public String getDevBindId() {
		return devBindId;
	}

	public void setRefreshRate(Long refreshRate) {
        this.refreshRate = refreshRate;
    }

    public void setPayNumber(String payNumber) {
        this.payNumber = payNumber;
    }

    public BigInteger getDhPublicKey() {
        return dhPublicKey;
    }

    public void setTokenExp(Long tokenExp) {
        this.tokenExp = tokenExp;
    }

    public void setRsaPublicKey(String rsaPublicKey) {
        this.rsaPublicKey = rsaPublicKey;
    }

    public Long getKeyExp() {
        return keyExp;
    }

    public void setShareKey(String shareKey) {
        this.shareKey = shareKey;
    }

    public Long getOfflineExp() {
        return offlineExp;
    }

    public String getPayNumber() {
        return payNumber;
    }

    public Long getRefreshRate() {
        return refreshRate;
    }

    public String getRsaPublicKey() {
        return rsaPublicKey;
    }

    public Long getTokenExp() {
        return tokenExp;
    }

    public String getShareKey() {
        return shareKey;
    }

    public Boolean getBPointStatus() {
        return bPointStatus;
    }

    public Boolean getBRedPacketStatus() {
        return bRedPacketStatus;
    }

    @Override
	public String toString() {
		// Lists cardIndex, devBindId and the key, expiry, number and status fields declared above;
		// it omits tokenExp and every field from serverPublicKey on.
		return "PayCode{" +
				"cardIndex=" + cardIndex +
				", devBindId='" + devBindId + '\'' +
				", shareKey='" + shareKey + '\'' +
				", decryptPayNum='" + decryptPayNum + '\'' +
				", refreshRate=" + refreshRate +
				", offlineExp=" + offlineExp +
				", rsaPublicKey='" + rsaPublicKey + '\'' +
				", bPointStatus=" + bPointStatus +
				", bRedPacketStatus=" + bRedPacketStatus +
				", payNumber='" + payNumber + '\'' +
				", keyExp=" + keyExp +
				", dhPublicKey=" + dhPublicKey +
				'}';
	}

	public String getServerPublicKey() {
		return serverPublicKey;
	}

	public void setServerPublicKey(String serverPublicKey) {
		this.serverPublicKey = serverPublicKey;
	}

	public String getEncodeTime() {
		return encodeTime;
	}

	public void setEncodeTime(String encodeTime) {
		this.encodeTime = encodeTime;
	}

	public String getAgentId() {
		return agentId;
	}

	public void setAgentId(String agentId) {
		this.agentId = agentId;
	}

	public Boolean getMoneyReturnFlag() {
		return moneyReturnFlag;
	}

	public void setMoneyReturnFlag(Boolean moneyReturnFlag) {
		this.moneyReturnFlag = moneyReturnFlag;
	}

	public Boolean getCouponFlag() {
		return couponFlag;
	}

	public void setCouponFlag(Boolean couponFlag) {
		this.couponFlag = couponFlag;
	}

	public String getBinInfo() {
		return binInfo;
	}

	public void setBinInfo(String binInfo) {
		this.binInfo = binInfo;
	}

	public Integer getTimeout() {
		return timeout;
	}

	public void setTimeout(Integer timeout) {
		this.timeout = timeout;
	}

	public String getCodeSerial() {
		return codeSerial;
	}

	public void setCodeSerial(String codeSerial) {
		this.codeSerial = codeSerial;
	}

	public Long getRefreshInterval() {
		return refreshInterval;
	}

	public void setRefreshInterval(Long refreshInterval) {
		this.refreshInterval = refreshInterval;
	}

	public Long getOfflineTimeout() {
		return offlineTimeout;
	}

	public void setOfflineTimeout(Long offlineTimeout) {
		this.offlineTimeout = offlineTimeout;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public Long getCheckInterval() {
		return checkInterval;
	}

	public void setCheckInterval(Long checkInterval) {
		this.checkInterval = checkInterval;
	}
}
