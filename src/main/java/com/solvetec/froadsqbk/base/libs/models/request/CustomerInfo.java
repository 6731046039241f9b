/*
 * Plain serializable bean for one customer and a list of recent tracking records of the nested
 * MarketRecord type. Setters fill it and getters read it; it builds no request body. Every value
 * is held as an unparsed string, including amounts, terms and times, so any formatting or
 * validation happens where the values are produced or shown. The record list is stored and
 * returned by reference, so changes made through the getter affect this object.
 */
package com.solvetec.froadsqbk.base.libs.models.request;

import java.io.Serializable;
import java.util.List;

/**
 * Implements Serializable but not RequestBody2, so it has no requestBody method of its own.
 */
public class CustomerInfo implements Serializable {
    /**
     * Uses the same fixed UID as the nested MarketRecord; each class's UID is checked on its own
     * during deserialization.
     */
    private static final long serialVersionUID = 42L;

    private String address;//地址

    private String areaCode;//区域code

    private String areaName;//区域名字

    private String channelUserIdcard;//身份证

    private String contactName;//联系人

    private String creditDemand;//信贷需求

    private String custMobile;

    private String custName;

    private String custType;

    private String mapStatus;

    private String marketUserId;

    /**
     * Java serialization of this object succeeds only if the List implementation and every element
     * are serializable. MarketRecord is, and a list such as ArrayList is too. The field is null if
     * it is never set.
     */
    private List<MarketRecord> recentOneMarketRecordList;//最新跟踪记录

    public String getAddress() {
        return address;
    }

    public String getAreaCode() {
        return areaCode;
    }

    public String getAreaName() {
        return areaName;
    }

    public String getChannelUserIdcard() {
        return channelUserIdcard;
    }

    public String getContactName() {
        return contactName;
    }

    public String getCreditDemand() {
        return creditDemand;
    }

    public String getCustMobile() {
        return custMobile;
    }

    public String getCustName() {
        return custName;
    }

    public String getCustType() {
        return custType;
    }

    public String getMapStatus() {
        return mapStatus;
    }

    public String getMarketUserId() {
        return marketUserId;
    }

    /**
     * Returns the stored list itself, not a copy, so a caller that changes it changes this
     * object's state.
     */
    public List<MarketRecord> getRecentOneMarketRecordList() {
        return recentOneMarketRecordList;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAreaCode(String areaCode) {
        this.areaCode = areaCode;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public void setChannelUserIdcard(String channelUserIdcard) {
        this.channelUserIdcard = channelUserIdcard;
    }

    public void setContactName(String contactName) {
        this.contactName = contactName;
    }

    public void setCreditDemand(String creditDemand) {
        this.creditDemand = creditDemand;
    }

    public void setCustMobile(String custMobile) {
        this.custMobile = custMobile;
    }

    public void setCustName(String custName) {
        this.custName = custName;
    }

    public void setCustType(String custType) {
        this.custType = custType;
    }

    public void setMapStatus(String mapStatus) {
        this.mapStatus = mapStatus;
    }

    public void setMarketUserId(String marketUserId) {
        this.marketUserId = marketUserId;
    }

    /**
     * Keeps the caller's list reference, so later edits to that list show up here.
     */
    public void setRecentOneMarketRecordList(List<MarketRecord> recentOneMarketRecordList) {
        this.recentOneMarketRecordList = recentOneMarketRecordList;
    }

    /**
     * Static nested, so instances carry no hidden reference to an enclosing CustomerInfo and can
     * be serialized on their own.
     */
    public static class MarketRecord implements Serializable {
        private static final long serialVersionUID = 42L;
        /**
         * The amount is kept as a string, so this class does no numeric parsing or rounding.
         */
        private String applyAmount;//申请金额

        private String applyTerm;//申请期限

        private String bankUserId;//银行用户ID

        private String commType;

        private String content;//内容

        private String durationStr;//通话时长

        /**
         * id and recordId are separate fields; this class does not link one to the other.
         */
        private String id;

        /**
         * A string, not a boolean; this class does not check its values, so callers compare the
         * text as given.
         */
        private String isDetails;//是否存在详情

        /**
         * Stored as text, with no date parsing here.
         */
        private String logTime;//记录时间

        private String productId;//产品ID

        private String productName;//产品名字

        private String recordId;

        /**
         * Free text; this class enforces no set of values.
         */
        private String status;

        public String getApplyAmount() {
            return applyAmount;
        }

        public String getApplyTerm() {
            return applyTerm;
        }

        public String getBankUserId() {
            return bankUserId;
        }

        public String getCommType() {
            return commType;
        }

        public String getContent() {
            return content;
        }

        public String getDurationStr() {
            return durationStr;
        }

        public String getId() {
            return id;
        }

        public String getIsDetails() {
            return isDetails;
        }

        public String getLogTime() {
            return logTime;
        }

        public String getProductId() {
            return productId;
        }

        public String getProductName() {
            return productName;
        }

        public String getRecordId() {
            return recordId;
        }

        public String getStatus() {
            return status;
        }

        public void setApplyAmount(String applyAmount) {
            this.applyAmount = applyAmount;
        }

        public void setApplyTerm(String applyTerm) {
            this.applyTerm = applyTerm;
        }

        public void setBankUserId(String bankUserId) {
            this.bankUserId = bankUserId;
        }

        public void setCommType(String commType) {
            this.commType = commType;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDurationStr(String durationStr) {
            this.durationStr = durationStr;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setIsDetails(String isDetails) {
            this.isDetails = isDetails;
        }

        public void setLogTime(String logTime) {
            this.logTime = logTime;
        }

        public void setProductId(String productId) {
            this.productId = productId;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setRecordId(String recordId) {
            this.recordId = recordId;
        }

        public void setStatus(String status) {
            this.status = status;
        }

    }
}
