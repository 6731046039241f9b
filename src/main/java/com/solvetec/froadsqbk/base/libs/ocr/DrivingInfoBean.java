/*
 * Describes the shape of a driving licence recognition response for Gson, using the
 * com.google.gson SerializedName annotation. The top level carries words_result, a count, a
 * direction value and a log id, matched by field name. words_result holds one small bean per
 * licence field, each keyed in the JSON by a Chinese label and carrying a single words string.
 * Every words bean reports null or "无" as "", which DrivingBean.from relies on to turn present
 * fields into non-null strings.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import com.google.gson.annotations.SerializedName;

public class DrivingInfoBean {
    /**
     * Null when the response has no words_result object. DrivingBean.from checks this before
     * reading anything.
     */
    private WordsResultBean words_result;
    private int words_result_num;
    private int direction;
    private long log_id;

    public int getDirection() {
        return direction;
    }

    public long getLog_id() {
        return log_id;
    }

    public WordsResultBean getWords_result() {
        return words_result;
    }

    public int getWords_result_num() {
        return words_result_num;
    }

    public void setDirection(int direction) {
        this.direction = direction;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Gson fills these fields by their SerializedName keys, not their Java names, so renaming a
     * Java field is harmless but changing an annotation string changes which JSON key is read. A
     * key absent from the response leaves its field null.
     */
    public static class WordsResultBean {
        /**
         * The key must match the response label exactly, character for character.
         */
        @SerializedName("住址")
        private AddressBean mAddress;
        @SerializedName("准驾车型")
        private AllowDrivingTypeBean mAllowDrivingType;
        @SerializedName("出生日期")
        private BirthdayBean mBirthday;
        @SerializedName("国籍")
        private CitizenshipBean mCitizenship;
        @SerializedName("有效起始日期")
        private EffectStartDateBean mEffectStartDate;
        @SerializedName("初次领证日期")
        private FirstIssueDateBean mFirstIssueDate;
        @SerializedName("性别")
        private GenderBean mGender;
        @SerializedName("姓名")
        private NameBean mName;
        @SerializedName("证号")
        private NumberBean mNumber;
        @SerializedName("有效期限")
        private TimeLimitBean mTimeLimit;

        public AddressBean getAddress() {
            return mAddress;
        }

        public AllowDrivingTypeBean getAllowDrivingType() {
            return mAllowDrivingType;
        }

        public BirthdayBean getBirthday() {
            return mBirthday;
        }

        public CitizenshipBean getCitizenship() {
            return mCitizenship;
        }

        public EffectStartDateBean getEffectStartDate() {
            return mEffectStartDate;
        }

        /**
         * Gson binds fields directly, so this getter's odd name does not affect parsing.
         */
        public FirstIssueDateBean getFirstIssueDateBean() {
            return mFirstIssueDate;
        }

        public GenderBean getGender() {
            return mGender;
        }

        public NameBean getName() {
            return mName;
        }

        public NumberBean getNumber() {
            return mNumber;
        }

        public TimeLimitBean getTimeLimit() {
            return mTimeLimit;
        }

        public void setAddress(AddressBean address) {
            mAddress = address;
        }

        public void setAllowDrivingType(AllowDrivingTypeBean allowDrivingType) {
            mAllowDrivingType = allowDrivingType;
        }

        public void setBirthday(BirthdayBean birthday) {
            mBirthday = birthday;
        }

        public void setCitizenship(CitizenshipBean citizenship) {
            mCitizenship = citizenship;
        }

        public void setEffectStartDate(EffectStartDateBean effectStartDate) {
            mEffectStartDate = effectStartDate;
        }

        public void setFirstIssueDateBean(FirstIssueDateBean firstIssueDateBean) {
            mFirstIssueDate = firstIssueDateBean;
        }

        public void setGender(GenderBean gender) {
            mGender = gender;
        }

        public void setName(NameBean name) {
            mName = name;
        }

        public void setNumber(NumberBean number) {
            mNumber = number;
        }

        public void setTimeLimit(TimeLimitBean timeLimit) {
            mTimeLimit = timeLimit;
        }

        /**
         * All ten words beans below share the same single field and the same normalizing getter.
         */
        public static class FirstIssueDateBean {
            private String words;

            // "无" (none) is reported as an empty value
            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        /**
         * A gender of "无" or a missing words value both come back as "".
         */
        public static class GenderBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        public static class BirthdayBean {
            private String words;

            /**
             * Returns the raw text when it is anything other than null or "无", for example a date
             * string passes through unchanged.
             */
            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        public static class CitizenshipBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        public static class NameBean {
            private String words;

            /**
             * An empty string is returned for both an absent name and "无", so callers cannot tell
             * those two cases apart.
             */
            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        public static class AddressBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        /**
         * Kept separate from TimeLimitBean. DrivingBean stores it in effectStartDate, not in
         * timeLimit.
         */
        public static class EffectStartDateBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        public static class AllowDrivingTypeBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        /**
         * DrivingBean copies this into timeLimit, which it also exposes as getEffectDate.
         */
        public static class TimeLimitBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }

        /**
         * The licence number follows the same rule: for example, "无" becomes "", and any other
         * text is kept as is.
         */
        public static class NumberBean {
            private String words;

            public String getWords() {
                return words == null || "无".equals(words) ? "" : words;
            }

            public void setWords(String words) {
                this.words = words;
            }
        }
    }
}
