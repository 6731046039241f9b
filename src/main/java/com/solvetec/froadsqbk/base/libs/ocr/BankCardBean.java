/*
 * Holds a bank card recognition response as plain data: a log id plus a nested result with the
 * card number, a numeric card type, the bank name, the validity date and a Base64 image. There is
 * no logic here, only field access, so every value is exactly what a caller or a deserializer put
 * in.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

public class BankCardBean {
    private long log_id;
    private ResultBean result;

    public long getLog_id() {
        return log_id;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setLog_id(long log_id) {
        this.log_id = log_id;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Recognized card details. Fields left unset stay null, or 0 for the card type.
     */
    public static class ResultBean {
        private String bank_card_number;
        private int bank_card_type;
        private String bank_name;
        private String valid_date;
        private String imageBase64;
        /**
         * Starts as "1", the same string as JsCallBackConsts.SUCCESS. No method in this class
         * reads or changes it.
         */
        private String result = "1";

        public String getBank_card_number() {
            return bank_card_number;
        }

        public int getBank_card_type() {
            return bank_card_type;
        }

        public String getBank_name() {
            return bank_name;
        }

        public String getImageBase64() {
            return imageBase64;
        }

        public String getValid_date() {
            return valid_date;
        }

        public void setBank_card_number(String bank_card_number) {
            this.bank_card_number = bank_card_number;
        }

        public void setBank_card_type(int bank_card_type) {
            this.bank_card_type = bank_card_type;
        }

        public void setBank_name(String bank_name) {
            this.bank_name = bank_name;
        }

        public void setImageBase64(String imageBase64) {
            this.imageBase64 = imageBase64;
        }

        public void setValid_date(String valid_date) {
            this.valid_date = valid_date;
        }
    }
}
