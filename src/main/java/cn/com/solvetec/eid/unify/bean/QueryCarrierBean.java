/*
 * Response bean for the carrier query, holding error details, carrier data, certificate details
 * and display and workflow settings as plain strings. Nothing is converted or checked, so callers
 * parse numbers or times themselves and must allow for null when the response leaves a field out.
 */
package cn.com.solvetec.eid.unify.bean;

/**
 * Description: 查询运营商接口返回的bean
 */

public class QueryCarrierBean extends BaseBean<QueryCarrierBean> {
    /**
     * Error code and message are stored in this class, apart from anything BaseBean holds.
     */
    private String errCode;
    private String errmessage;
    private String mobile;
    private String carrierJgm;
    private String carrierState;
    private String carrierNum;
    /**
     * Kept as raw text; callers compare it as a string.
     */
    private String result;
    private String certSerNum;
    /**
     * The length arrives as a string, not an int, so callers must parse it and handle text that is
     * not a number.
     */
    private String certLength;

    /**
     * These four display and workflow values are only stored and returned; this class gives them
     * no meaning.
     */
    private String showMode;
    private String showOccasion;
    private String workFlow;
    private String workFlowPhase;
    private String certificate;
    /**
     * Left as the server sent it; no time format is enforced or parsed here.
     */
    private String serverCurrTime;


    public String getErrCode() {
        return errCode;
    }

    public void setErrCode(String errCode) {
        this.errCode = errCode;
    }

    public String getErrmessage() {
        return errmessage;
    }

    public void setErrmessage(String errmessage) {
        this.errmessage = errmessage;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCarrierJgm() {
        return carrierJgm;
    }

    public void setCarrierJgm(String carrierJgm) {
        this.carrierJgm = carrierJgm;
    }

    public String getCarrierState() {
        return carrierState;
    }

    public void setCarrierState(String carrierState) {
        this.carrierState = carrierState;
    }

    public String getCarrierNum() {
        return carrierNum;
    }

    public void setCarrierNum(String carrierNum) {
        this.carrierNum = carrierNum;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getCertSerNum() {
        return certSerNum;
    }

    public void setCertSerNum(String certSerNum) {
        this.certSerNum = certSerNum;
    }

    public String getCertLength() {
        return certLength;
    }

    public void setCertLength(String certLength) {
        this.certLength = certLength;
    }


    public String getCertificate() {
        return certificate;
    }

    public void setCertificate(String certificate) {
        this.certificate = certificate;
    }

    public String getServerCurrTime() {
        return serverCurrTime;
    }

    public void setServerCurrTime(String serverCurrTime) {
        this.serverCurrTime = serverCurrTime;
    }


    public String getShowMode() {
        return showMode;
    }

    public void setShowMode(String showMode) {
        this.showMode = showMode;
    }

    public String getShowOccasion() {
        return showOccasion;
    }

    public void setShowOccasion(String showOccasion) {
        this.showOccasion = showOccasion;
    }

    public String getWorkFlow() {
        return workFlow;
    }

    public void setWorkFlow(String workFlow) {
        this.workFlow = workFlow;
    }

    public String getWorkFlowPhase() {
        return workFlowPhase;
    }

    public void setWorkFlowPhase(String workFlowPhase) {
        this.workFlowPhase = workFlowPhase;
    }
}
