/*
 * Flattens a business licence recognition response (BusinessInfoBean) into plain string fields.
 * The static from() method walks the response's words_result, copies each field's words text when
 * that field is present, and leaves absent fields null. The image is not part of the response:
 * from() never touches imageBase64, so a caller must fill it through setImageBase64 after
 * conversion. The result flag starts as "1", which equals JsCallBackConsts.SUCCESS.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

public class BusinessBean {
    /**
     * Fixed at "1" by this initializer. No method in this class reads or changes it.
     */
    private String result = "1";
    private String address;
    private String businessScope;
    private String certificateNumber;
    private String companyName;
    private String composingForm;
    private String effectDate;
    private String legalPerson;
    private String registeredCapital;
    private String setupDate;
    private String socialCreditCode;
    private String type;
    /**
     * Filled only by the setter, never by from().
     */
    private String imageBase64;

    /**
     * Always returns a new, non-null bean, even when the input is null or empty, so callers can
     * read getters without a null check on the bean itself.
     */
    public static BusinessBean from(BusinessInfoBean bean) {
        BusinessBean result = new BusinessBean();

        // A null bean or a missing words_result skips all copying. The result then has every text
        // field null and only the "1" flag set.
        if (bean != null && bean.getWords_result() != null) {
            BusinessInfoBean.WordsResultBean wordsResult = bean.getWords_result();

            // Each field is checked on its own because the response can omit any of them. For
            // example, if only the company name was recognized, companyName gets its words and the
            // other ten fields stay null.
            if (wordsResult.getAddress() != null) {
                result.address = wordsResult.getAddress().getWords();
            }
            if (wordsResult.getBusinessScope() != null) {
                result.businessScope = wordsResult.getBusinessScope().getWords();
            }
            if (wordsResult.getCertificateNumber() != null) {
                result.certificateNumber = wordsResult.getCertificateNumber().getWords();
            }
            if (wordsResult.getCompanyName() != null) {
                result.companyName = wordsResult.getCompanyName().getWords();
            }
            if (wordsResult.getComposingForm() != null) {
                result.composingForm = wordsResult.getComposingForm().getWords();
            }
            if (wordsResult.getEffectDate() != null) {
                result.effectDate = wordsResult.getEffectDate().getWords();
            }
            if (wordsResult.getLegalPerson() != null) {
                result.legalPerson = wordsResult.getLegalPerson().getWords();
            }
            if (wordsResult.getRegisteredCapital() != null) {
                result.registeredCapital = wordsResult.getRegisteredCapital().getWords();
            }
            if (wordsResult.getSetupDate() != null) {
                result.setupDate = wordsResult.getSetupDate().getWords();
            }
            if (wordsResult.getSocialCreditCode() != null) {
                result.socialCreditCode = wordsResult.getSocialCreditCode().getWords();
            }
            if (wordsResult.getType() != null) {
                result.type = wordsResult.getType().getWords();
            }
        }

        // Whatever getWords returned is stored unchanged.
        return result;
    }

    public String getAddress() {
        return address;
    }

    public String getBusinessScope() {
        return businessScope;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public String getCompanyName() {
        return companyName;
    }

    public String getComposingForm() {
        return composingForm;
    }

    public String getEffectDate() {
        return effectDate;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getLegalPerson() {
        return legalPerson;
    }

    public String getRegisteredCapital() {
        return registeredCapital;
    }

    public String getSetupDate() {
        return setupDate;
    }

    public String getSocialCreditCode() {
        return socialCreditCode;
    }

    public String getType() {
        return type;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBusinessScope(String businessScope) {
        this.businessScope = businessScope;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public void setComposingForm(String composingForm) {
        this.composingForm = composingForm;
    }

    public void setEffectDate(String effectDate) {
        this.effectDate = effectDate;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setLegalPerson(String legalPerson) {
        this.legalPerson = legalPerson;
    }

    public void setRegisteredCapital(String registeredCapital) {
        this.registeredCapital = registeredCapital;
    }

    public void setSetupDate(String setupDate) {
        this.setupDate = setupDate;
    }

    public void setSocialCreditCode(String socialCreditCode) {
        this.socialCreditCode = socialCreditCode;
    }

    public void setType(String type) {
        this.type = type;
    }
}
