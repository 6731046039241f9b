/*
 * Holds summary totals (count, getNumberTotal, termThirtyNumber and rank) as strings, together
 * with a list of Geninfo records. Geninfo is a static nested class extending YTBaseVo. Each entry
 * keeps flow, customer, bank, signing-time, validity, day-count, name, transaction and four backup
 * values as text. Nothing ties count to the size of the list; each is set on its own.
 */
package com.brinevik.mbank.app.android.bean;

import com.brinevik.android.entity.YTBaseVo;

import java.util.List;

public class GenlpsthSrvBean extends YTBaseVo {

    /**
     * Text rather than a number, and not derived from list, so a count of "3" may sit beside a
     * list of any size.
     */
    private String count;
    private String getNumberTotal;
    private String termThirtyNumber;
    private String rank;
    private List<Geninfo> list;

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

    /**
     * Returns the stored list itself, so changes a caller makes to it show in this bean; it stays
     * null until setList is called.
     */
    public List<Geninfo> getList() {
        return list;
    }

    /**
     * Keeps the given list reference rather than a copy.
     */
    public void setList(List<Geninfo> list) {
        this.list = list;
    }

    /**
     * Static, so no outer GenlpsthSrvBean is needed to create one; it has its own YTBaseVo base,
     * separate from the outer bean's.
     */
    public static class Geninfo extends YTBaseVo {

        private String flowNo;
        private String nameCn;
        private String custId;
        private String bankId;
        /**
         * signTime and signTimeOne are both free text; no date format is enforced or compared
         * here.
         */
        private String signTime;
        private String signTimeOne;
        private String termValidity;
        /**
         * conday and countday are text as well, so any day arithmetic must parse them first.
         */
        private String conday;
        private String countday;
        /**
         * The field named getNumber gives the accessors getGetNumber and setGetNumber; likewise
         * getName gives getGetName.
         */
        private String getNumber;
        private String getName;
        private String transNo;
        /**
         * The four backup fields carry no logic in this class; they are stored and returned as
         * set.
         */
        private String backup1;
        private String backup2;
        private String backup3;
        private String backup4;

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
    }
}
