/*
 * Flattens a VehicleInfoBean, in which each recognised field sits in its own nested object, into
 * plain string fields. from() copies a value only when its nested object exists, so a field
 * missing from the response stays null. A field that is present but null or "无" becomes "",
 * because the nested getters normalise those cases. result starts as "1" and imageBase64 starts
 * empty; from() changes neither, so callers must set them.
 */
package com.solvetec.froadsqbk.base.libs.ocr;

/**
 * 车辆信息
 */
public class VehicleBean {

    /**
     * Only setResult changes this default; from() never touches it.
     */
    private String result="1";
    private String address;
    private String brandModel;
    private String carNumber;
    private String carRecognizeCode;
    private String carType;
    private String engineNumber;
    /**
     * Not filled by from(); setImageBase64 is the only way it gets a value.
     */
    private String imageBase64;
    private String issueDate;
    private String owner;
    private String registerDate;
    private String useType;


    /**
     * Always returns a new instance. A null input, or a response without words_result, yields a
     * bean whose text fields are all null and whose result is "1". Each braced block keeps its
     * local variable scoped to one field.
     */
    public static VehicleBean from(VehicleInfoBean inforecognobj) {
        VehicleBean vehicleBean=new VehicleBean();
        if (inforecognobj != null) {
            VehicleInfoBean.WordsResultBean wordsResultBean = inforecognobj.getWords_result();
            if (wordsResultBean != null) {
                {
                    // Example: an address entry holding "无" gives address "", while an absent
                    // entry leaves address null.
                    VehicleInfoBean.WordsResultBean.AddressBean addressBean = wordsResultBean.getAddress();
                    if (addressBean != null) {
                        vehicleBean.setAddress(addressBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.BrandModelBean brandModelBean = wordsResultBean.getBrandModel();
                    if (brandModelBean != null) {
                        vehicleBean.setBrandModel(brandModelBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.CarNumberBean carNumberBean = wordsResultBean.getCarNumber();
                    if (carNumberBean != null) {
                        vehicleBean.setCarNumber(carNumberBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.CarRecognizeCodeBean carRecognizeCodeBean = wordsResultBean.getCarRecognizeCode();
                    if (carRecognizeCodeBean != null) {
                        vehicleBean.setCarRecognizeCode(carRecognizeCodeBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.CarTypeBean carTypeBean = wordsResultBean.getCarType();
                    if (carTypeBean != null) {
                        vehicleBean.setCarType(carTypeBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.EngineNumberBean engineNumberBean = wordsResultBean.getEngineNumber();
                    if (engineNumberBean != null) {
                        vehicleBean.setEngineNumber(engineNumberBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.IssueDateBean issueDateBean = wordsResultBean.getIssueDate();
                    if (issueDateBean != null) {
                        vehicleBean.setIssueDate(issueDateBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.OwnerBean ownerBean = wordsResultBean.getOwner();
                    if (ownerBean != null) {
                        vehicleBean.setOwner(ownerBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.RegisterDateBean registerDateBean = wordsResultBean.getRegisterDate();
                    if (registerDateBean != null) {
                        vehicleBean.setRegisterDate(registerDateBean.getWords());
                    }
                }
                {
                    VehicleInfoBean.WordsResultBean.UseTypeBean useTypeBean = wordsResultBean.getUseType();
                    if (useTypeBean != null) {
                        vehicleBean.setUseType(useTypeBean.getWords());
                    }
                }
            }
        }
        // The caller gets a fresh object that shares no state with the input beyond the copied
        // strings.
        return vehicleBean;
    }
    public String getAddress() {
        return address;
    }

    public String getBrandModel() {
        return brandModel;
    }

    public String getCarNumber() {
        return carNumber;
    }

    public String getCarRecognizeCode() {
        return carRecognizeCode;
    }

    public String getCarType() {
        return carType;
    }

    public String getEngineNumber() {
        return engineNumber;
    }

    public String getImageBase64() {
        return imageBase64;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public String getOwner() {
        return owner;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    /**
     * Returns "1" unless setResult has been called.
     */
    public String getResult() {
        return result;
    }

    public String getUseType() {
        return useType;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBrandModel(String brandModel) {
        this.brandModel = brandModel;
    }

    public void setCarNumber(String carNumber) {
        this.carNumber = carNumber;
    }

    public void setCarRecognizeCode(String carRecognizeCode) {
        this.carRecognizeCode = carRecognizeCode;
    }

    public void setCarType(String carType) {
        this.carType = carType;
    }

    public void setEngineNumber(String engineNumber) {
        this.engineNumber = engineNumber;
    }

    /**
     * Typically set after from(), since the response bean carries no image data.
     */
    public void setImageBase64(String imageBase64) {
        this.imageBase64 = imageBase64;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUseType(String useType) {
        this.useType = useType;
    }
}
