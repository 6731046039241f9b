/*
 * Lists the numeric result codes of the service interface, each paired with a meaning text;
 * getEnum turns a numeric code back into its constant.
 */
package cn.telvotec.service.defines;

/**
 * 服务接口返回码定义
 */
public enum TeIDServiceResult {
	
	/**
	 * Success is the only code here outside the 0xE000 range, so getEnum(0) returns this constant.
	 */
	TEID_SUCCESS(0x0000, "操作成功"),
	TEID_USER_CANNCELED(0xE001, "用户已取消"),
	TEID_COMMON_ERROR(0xE002, "通用错误"),
	
	TEID_ESE_APP_NO_INSTALLED(0xE101, "eSE管理App未安装"),
	TEID_ESE_APP_ACCOUNT_ERROR(0xE102, "eSE管理App登录失败"),
	TEID_ESE_APP_NOT_COMPATIBLE(0xE103, "eSE管理App接口不支持"),
	
	TEID_EID_SERVICE_FAILED(0xE201, "eID移动服务无访问权限"),
	
	TEID_CREATE_EID_FAILED(0xE301, "开通eID失败"),
	TEID_CREATE_EID_DIGITAL_ID_FAILED(0xE302, "开通eID数字身份失败"),
	TEID_EID_SIGN_FAILED(0xE401, "eID签名失败");

    private long index;
    private String meaning;
    
    private TeIDServiceResult(long index,String meaning){
    	this.index = index;
    	this.meaning = meaning;
    }
    
    /**
     * Scans values() in declaration order and returns the first constant whose code matches. For
     * example, getEnum(0xE001) yields TEID_USER_CANNCELED, while getEnum(5) finds no match and
     * returns null, so callers must check for null.
     */
    public static TeIDServiceResult getEnum(long index){
    	for(TeIDServiceResult e : TeIDServiceResult.values()){
            if(e.getIndex() == index)
            	return e;
    	}
    	return null;
    }

	public long getIndex() {
		return index;
	}

	public String getMeaning() {
		return meaning;
	}
	
	public void setIndex(long index) {
		this.index = index;
	}
	
	public void setMeaning(String meaning) {
		this.meaning = meaning;
	}
}
