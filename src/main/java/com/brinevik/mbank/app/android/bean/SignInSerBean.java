/*
 * Carries a reply made of summary strings on the outer bean plus a list of per-record SignInfo
 * entries. Every field, counts and flags included, is a String with a plain accessor that stores
 * and returns it unchanged, so fields never set read back as null. The accessors for
 * toDaySignCount, newDay and signCount sit after the nested class but behave like the others. No
 * call order is needed.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

/**
 * Description: <签到相应对象><br>
 */
public class SignInSerBean extends YTBaseVo {
    private String conday;//签到天数

    /**
     * Flag values arrive as strings, so test them with "1".equals(getCount()) rather than ==. That
     * form also returns false when count is null.
     */
    private String count;//1:首次签到;0:非首次

    private String getNumberTotal;//获得抽奖机会

    /**
     * Held as text, so a caller needing arithmetic must parse it. A null or non-numeric value
     * makes Integer.parseInt throw NumberFormatException.
     */
    private String termThirtyNumber;//以当日为结束日期,30天内签到的次数

    private String rank;//签到排名

    private String firstSign;//是否首次签到  1:是首次签到

    /**
     * Typed as List rather than ArrayList, so any List implementation can be stored. setList keeps
     * the given reference, and getList returns null until it is set.
     */
    private List<SignInfo> list;

    private String toDaySignCount;//当天签到人数

    /**
     * Kept as a String, so its date format is whatever was set; nothing here parses or checks it.
     */
    private String newDay;//当前日期

    private String signCount;//签到最大连续天数

    public String getConday() {
        return conday;
    }

    public void setConday(String conday) {
        this.conday = conday;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getGetNumberTotal() {
        return getNumberTotal;
    }

    public void setGetNumberTotal(String getNumberTotal) {
        this.getNumberTotal = getNumberTotal;
    }

    public String getTermThirtyNumber() {
        return termThirtyNumber;
    }

    public void setTermThirtyNumber(String termThirtyNumber) {
        this.termThirtyNumber = termThirtyNumber;
    }

    public String getRank() {
        return rank;
    }

    public void setRank(String rank) {
        this.rank = rank;
    }

    public String getFirstSign() {
        return firstSign;
    }

    public void setFirstSign(String firstSign) {
        this.firstSign = firstSign;
    }

    public List<SignInfo> getList() {
        return list;
    }

    public void setList(List<SignInfo> list) {
        this.list = list;
    }


    /**
     * Static nested, so entries can be created as new SignInSerBean.SignInfo() without an outer
     * SignInSerBean and hold no reference to one.
     */
    public static class SignInfo{

        private String flowNo;

        private String nameCn;

        private String custId;

        private String bankId;

        private String signTime;

        private String signTimeOne;

        private String termValidity;

        /**
         * Shares the name conday with the outer field but is a separate per-entry value:
         * SignInfo.getConday and SignInSerBean.getConday read different fields.
         */
        private String conday;

        private String countday;

        private String getNumber;

        private String getName;

        private String transNo;

        /**
         * backup1 to backup5 are plain string slots with no logic of their own, so their content
         * depends only on what is set into them.
         */
        private String backup1;

        private String backup2;

        private String backup3;

        private String backup4;

        private String backup5;

        public String getFlowNo() {
            return flowNo;
        }

        public void setFlowNo(String flowNo) {
            this.flowNo = flowNo;
        }

        public String getNameCn() {
            return nameCn;
        }

        public void setNameCn(String nameCn) {
            this.nameCn = nameCn;
        }

        public String getCustId() {
            return custId;
        }

        public void setCustId(String custId) {
            this.custId = custId;
        }

        public String getBankId() {
            return bankId;
        }

        public void setBankId(String bankId) {
            this.bankId = bankId;
        }

        public String getSignTime() {
            return signTime;
        }

        public void setSignTime(String signTime) {
            this.signTime = signTime;
        }

        public String getSignTimeOne() {
            return signTimeOne;
        }

        public void setSignTimeOne(String signTimeOne) {
            this.signTimeOne = signTimeOne;
        }

        public String getTermValidity() {
            return termValidity;
        }

        public void setTermValidity(String termValidity) {
            this.termValidity = termValidity;
        }

        public String getConday() {
            return conday;
        }

        public void setConday(String conday) {
            this.conday = conday;
        }

        public String getCountday() {
            return countday;
        }

        public void setCountday(String countday) {
            this.countday = countday;
        }

        public String getGetNumber() {
            return getNumber;
        }

        public void setGetNumber(String getNumber) {
            this.getNumber = getNumber;
        }

        public String getGetName() {
            return getName;
        }

        public void setGetName(String getName) {
            this.getName = getName;
        }

        public String getTransNo() {
            return transNo;
        }

        public void setTransNo(String transNo) {
            this.transNo = transNo;
        }

        public String getBackup1() {
            return backup1;
        }

        public void setBackup1(String backup1) {
            this.backup1 = backup1;
        }

        public String getBackup2() {
            return backup2;
        }

        public void setBackup2(String backup2) {
            this.backup2 = backup2;
        }

        public String getBackup3() {
            return backup3;
        }

        public void setBackup3(String backup3) {
            this.backup3 = backup3;
        }

        public String getBackup4() {
            return backup4;
        }

        public void setBackup4(String backup4) {
            this.backup4 = backup4;
        }

        public String getBackup5() {
            return backup5;
        }

        public void setBackup5(String backup5) {
            this.backup5 = backup5;
        }
    }

    public String getToDaySignCount() {
        return toDaySignCount;
    }

    public void setToDaySignCount(String toDaySignCount) {
        this.toDaySignCount = toDaySignCount;
    }

    public String getNewDay() {
        return newDay;
    }

    public void setNewDay(String newDay) {
        this.newDay = newDay;
    }

    public String getSignCount() {
        return signCount;
    }

    public void setSignCount(String signCount) {
        this.signCount = signCount;
    }
}
