/*
 * Maps a JSON recognition response for vehicle data onto Java objects for Gson. Top-level
 * properties bind by field name (log_id, words_result, words_result_num). Inside words_result, ten
 * properties bind through @SerializedName keys to ten nested beans, each holding one "words"
 * string. Every nested getWords returns "" for a null value or the literal "无", so readers such as
 * VehicleBean.from never get those. Missing JSON properties leave their fields null or zero.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

import com.google.gson.annotations.SerializedName;

/**
 * 车辆信息
 */
public class VehicleInfoBean {
    
    /**
     * Has no annotation, so the JSON key must match the field name exactly; a missing key leaves
     * it 0.
     */
    private long log_id;
    /**
     * Null when the response has no words_result; VehicleBean.from checks this before reading it.
     */
    private WordsResultBean words_result;
    
    /**
     * Returns 0 if the response had no such property. VehicleBean.from does not read it.
     */
    public int getWords_result_num() {
        return words_result_num;
    }

    public void setWords_result_num(int words_result_num) {
        this.words_result_num = words_result_num;
    }

    /**
     * Declared after its accessors; field order has no effect on Gson binding.
     */
    private int words_result_num;
    
    public WordsResultBean getWords_result() {
        return words_result;
    }
    
    public long getLog_id() {
        return log_id;
    }
    
    public void setWords_result(WordsResultBean words_result) {
        this.words_result = words_result;
    }
    
    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }
    
    public static class WordsResultBean {
        /**
         * The Java field names can be renamed freely because the annotation fixes the JSON key.
         * Changing an annotation string stops that field from being filled.
         */
        @SerializedName("住址")
        private AddressBean mAddress;
        @SerializedName("品牌型号")
        private BrandModelBean mBrandModel;
        @SerializedName("号牌号码")
        private CarNumberBean mCarNumber;
        @SerializedName("车辆识别代号")
        private CarRecognizeCodeBean mCarRecognizeCode;
        @SerializedName("车辆类型")
        private CarTypeBean mCarType;
        @SerializedName("发动机号码")
        private EngineNumberBean mEngineNumber;
        @SerializedName("发证日期")
        private IssueDateBean mIssueDate;
        @SerializedName("所有人")
        private OwnerBean mOwner;
        @SerializedName("注册日期")
        private RegisterDateBean mRegisterDate;
        @SerializedName("使用性质")
        private UseTypeBean mUseType;
        
        /**
         * These getters hand back the nested object or null with no normalisation. Only the nested
         * getWords methods map null and "无" to "".
         */
        public AddressBean getAddress() {
            return mAddress;
        }
        
        public BrandModelBean getBrandModel() {
            return mBrandModel;
        }
        
        public CarNumberBean getCarNumber() {
            return mCarNumber;
        }
        
        public CarRecognizeCodeBean getCarRecognizeCode() {
            return mCarRecognizeCode;
        }
        
        public CarTypeBean getCarType() {
            return mCarType;
        }
        
        public EngineNumberBean getEngineNumber() {
            return mEngineNumber;
        }
        
        public IssueDateBean getIssueDate() {
            return mIssueDate;
        }
        
        public OwnerBean getOwner() {
            return mOwner;
        }
        
        public RegisterDateBean getRegisterDate() {
            return mRegisterDate;
        }
        
        public UseTypeBean getUseType() {
            return mUseType;
        }
        
        /**
         * Setters store the given object as is, including null.
         */
        public void setAddress(AddressBean address) {
            mAddress = address;
        }
        
        public void setBrandModel(BrandModelBean brandModel) {
            mBrandModel = brandModel;
        }
        
        public void setCarNumber(CarNumberBean carNumber) {
            mCarNumber = carNumber;
        }
        
        public void setCarRecognizeCode(CarRecognizeCodeBean carRecognizeCode) {
            mCarRecognizeCode = carRecognizeCode;
        }
        
        public void setCarType(CarTypeBean carType) {
            mCarType = carType;
        }
        
        public void setEngineNumber(EngineNumberBean engineNumber) {
            mEngineNumber = engineNumber;
        }
        
        public void setIssueDate(IssueDateBean issueDate) {
            mIssueDate = issueDate;
        }
        
        public void setOwner(OwnerBean owner) {
            mOwner = owner;
        }
        
        public void setRegisterDate(RegisterDateBean registerDate) {
            mRegisterDate = registerDate;
        }
        
        public void setUseType(UseTypeBean useType) {
            mUseType = useType;
        }
        
        /**
         * All ten nested classes below share one shape: a single words string whose getter
         * normalises empty markers.
         */
        public static class AddressBean {
            
            private String words;
            
            /**
             * Example: null or "无" returns "", while any other value, even an empty or blank
             * string, is returned unchanged.
             */
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            /**
             * Stores the raw value; normalisation happens only when getWords reads it.
             */
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same normalising getter as AddressBean, bound to the brand-model key.
         */
        public static class BrandModelBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern, for the number-plate key.
         */
        public static class CarNumberBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern, for the vehicle-identification-code key.
         */
        public static class CarRecognizeCodeBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern, for the vehicle-type key.
         */
        public static class CarTypeBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern, for the engine-number key.
         */
        public static class EngineNumberBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern; the date stays the string the response gave, with no parsing.
         */
        public static class IssueDateBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern, for the owner key.
         */
        public static class OwnerBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Same pattern; like the issue date, it is kept as an unparsed string.
         */
        public static class RegisterDateBean {
            
            private String words;
            
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
        
        /**
         * Last of the ten nested beans, bound to the use-type key.
         */
        public static class UseTypeBean {
            
            private String words;
            
            /**
             * Like the other nine, it turns null or "无" into "" so that VehicleBean.from never
             * copies those values.
             */
            public String getWords() {
                if (words == null || "无".equals(words)) {
                    return "";
                }
                return words;
            }
            
            public void setWords(String words) {
                this.words = words;
            }
        }
    }
}
