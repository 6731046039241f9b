/*
 * Flattens a driving licence recognition response (DrivingInfoBean) into plain string fields.
 * from() copies the words of each field present in words_result. Because DrivingInfoBean's
 * getWords turns null and "无" into "", a present field always yields a non-null string, while a
 * missing field leaves its value null. The image is never filled by from() and must be set
 * afterwards. The effect-date accessors share storage with the time limit, so setEffectDate and
 * setTimeLimit overwrite each other.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

public class DrivingBean {

    /**
     * Fixed at "1", equal to JsCallBackConsts.SUCCESS. No method here reads or changes it.
     */
    private String result = "1";
    private String address;
    private String allowDrivingType;
    private String birthday;
    private String citizenship;
    private String timeLimit;
    private String effectStartDate;
    private String firstIssueDate;
    private String gender;
    private String name;
    private String number;
    /**
     * Set only through setImageBase64, never by from().
     */
    private String imageBase64;

    /**
     * Always returns a new, non-null bean, whatever the input.
     */
    public static DrivingBean from(DrivingInfoBean bean) {
        DrivingBean result = new DrivingBean();

        // A null bean or a missing words_result yields a bean whose text fields are all null.
        if (bean != null && bean.getWords_result() != null) {
            DrivingInfoBean.WordsResultBean wordsResult = bean.getWords_result();

            // Fields are checked one by one because the response may omit any key. For example, a
            // missing address key leaves address null, while an address of "无" becomes "".
            if (wordsResult.getAddress() != null) {
                result.address = wordsResult.getAddress().getWords();
            }
            if (wordsResult.getAllowDrivingType() != null) {
                result.allowDrivingType = wordsResult.getAllowDrivingType().getWords();
            }
            if (wordsResult.getBirthday() != null) {
                result.birthday = wordsResult.getBirthday().getWords();
            }
            if (wordsResult.getCitizenship() != null) {
                result.citizenship = wordsResult.getCitizenship().getWords();
            }
            // The validity period goes into timeLimit, which getEffectDate also returns.
            if (wordsResult.getTimeLimit() != null) {
                result.timeLimit = wordsResult.getTimeLimit().getWords();
            }
            if (wordsResult.getEffectStartDate() != null) {
                result.effectStartDate = wordsResult.getEffectStartDate().getWords();
            }
            // The getter on the response side is named getFirstIssueDateBean, unlike the other
            // getters.
            if (wordsResult.getFirstIssueDateBean() != null) {
                result.firstIssueDate = wordsResult.getFirstIssueDateBean().getWords();
            }
            if (wordsResult.getGender() != null) {
                result.gender = wordsResult.getGender().getWords();
            }
            if (wordsResult.getName() != null) {
                result.name = wordsResult.getName().getWords();
            }
            if (wordsResult.getNumber() != null) {
                result.number = wordsResult.getNumber().getWords();
            }
        }

        return result;
    }

    public String getAddress() {
        return address;
    }

    public String getAllowDrivingType() {
        return allowDrivingType;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getCitizenship() {
        return citizenship;
    }

    // The effective date is stored in the same field as the time limit
    public String getEffectDate() {
        return timeLimit;
    }

    public String getEffectStartDate() {
        return effectStartDate;
    }

    public String getFirstIssueDate() {
        return firstIssueDate;
    }

    public String getGender() {
        return gender;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getName() {
        return name;
    }

    public String getNumber() {
        return number;
    }

    /**
     * Returns the same field as getEffectDate.
     */
    public String getTimeLimit() {
        return timeLimit;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setAllowDrivingType(String allowDrivingType) {
        this.allowDrivingType = allowDrivingType;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public void setCitizenship(String citizenship) {
        this.citizenship = citizenship;
    }

    /**
     * Writes timeLimit, so it replaces any value set through setTimeLimit or copied by from(), and
     * vice versa.
     */
    public void setEffectDate(String timeLimit) {
        this.timeLimit = timeLimit;
    }

    public void setEffectStartDate(String effectStartDate) {
        this.effectStartDate = effectStartDate;
    }

    public void setFirstIssueDate(String firstIssueDate) {
        this.firstIssueDate = firstIssueDate;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    /**
     * Shares its field with setEffectDate. The last call wins.
     */
    public void setTimeLimit(String timeLimit) {
        this.timeLimit = timeLimit;
    }

}
