/*
 * Holds a business-licence recognition reply in the shape Gson fills it. The outer object carries
 * the words_result node. Its eleven fields each bind one Chinese JSON key through @SerializedName
 * to a WordsBean that wraps a single text string. Callers read a value with getWords_result(),
 * then a field getter, then getWords(). A key that is missing from the reply leaves its field
 * null, so any step of that chain can return null.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import com.google.gson.annotations.SerializedName;

/**
 * 营业执照识别结果（words_result 下每项一个 words 文本）。
 */
public class BusinessInfoBean {
    private WordsResultBean words_result;

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    /**
     * Each field is bound only by its annotation string, so the Java names can change freely. The
     * annotation text must equal the reply's key exactly, or that field stays null.
     */
    public static class WordsResultBean {
        @SerializedName("地址")
        private WordsBean address;
        @SerializedName("经营范围")
        private WordsBean businessScope;
        @SerializedName("证件编号")
        private WordsBean certificateNumber;
        @SerializedName("单位名称")
        private WordsBean companyName;
        @SerializedName("组成形式")
        private WordsBean composingForm;
        @SerializedName("有效期")
        private WordsBean effectDate;
        @SerializedName("法人")
        private WordsBean legalPerson;
        @SerializedName("注册资本")
        private WordsBean registeredCapital;
        @SerializedName("成立日期")
        private WordsBean setupDate;
        @SerializedName("社会信用代码")
        private WordsBean socialCreditCode;
        @SerializedName("类型")
        private WordsBean type;

        public WordsBean getAddress() {
            return address;
        }

        public void setAddress(WordsBean address) {
            this.address = address;
        }

        public WordsBean getBusinessScope() {
            return businessScope;
        }

        public void setBusinessScope(WordsBean businessScope) {
            this.businessScope = businessScope;
        }

        public WordsBean getCertificateNumber() {
            return certificateNumber;
        }

        public void setCertificateNumber(WordsBean certificateNumber) {
            this.certificateNumber = certificateNumber;
        }

        public WordsBean getCompanyName() {
            return companyName;
        }

        public void setCompanyName(WordsBean companyName) {
            this.companyName = companyName;
        }

        public WordsBean getComposingForm() {
            return composingForm;
        }

        public void setComposingForm(WordsBean composingForm) {
            this.composingForm = composingForm;
        }

        public WordsBean getEffectDate() {
            return effectDate;
        }

        public void setEffectDate(WordsBean effectDate) {
            this.effectDate = effectDate;
        }

        public WordsBean getLegalPerson() {
            return legalPerson;
        }

        public void setLegalPerson(WordsBean legalPerson) {
            this.legalPerson = legalPerson;
        }

        public WordsBean getRegisteredCapital() {
            return registeredCapital;
        }

        public void setRegisteredCapital(WordsBean registeredCapital) {
            this.registeredCapital = registeredCapital;
        }

        public WordsBean getSetupDate() {
            return setupDate;
        }

        public void setSetupDate(WordsBean setupDate) {
            this.setupDate = setupDate;
        }

        public WordsBean getSocialCreditCode() {
            return socialCreditCode;
        }

        public void setSocialCreditCode(WordsBean socialCreditCode) {
            this.socialCreditCode = socialCreditCode;
        }

        public WordsBean getType() {
            return type;
        }

        public void setType(WordsBean type) {
            this.type = type;
        }

        /**
         * The field name words is itself the JSON key for the recognised text. It is null when the
         * reply's entry carries no words value.
         */
        public static class WordsBean {
            private String words;

            public String getWords() {
                return words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }
    }
}
