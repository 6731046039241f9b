package com.dorrimex.keyinterface;

public interface JSCallback <ResultInfo, ExtraInfo> {   
  
 /**
 * 程序回调函数
 * @param result_code 返回JS_SUCCESS表示成功，其余根据result_info进行提示<br/>
 * @param result_info 执行结果
 * @param extra_info 附加信息
 */
public abstract void onResult(JSUserErrCode result_code, ResultInfo result_info, ExtraInfo extra_info);

public enum UICallbackType {
	JSF_CLOSE_WINDOW(0),
	JSF_USER_VERIFY_PIN(1),
	JSF_USER_CHANGE_PIN(2),
	JSF_CHECK_SIGN(5),
	JSF_DO_SIGN(6),
	
	JS_CLOSE_LOADING(100),
	JS_GET_SN(101),
	JS_ENUM_CERT(102),
	JS_READ_CERT(103),
	JS_SIGNNING(104),
	JS_REVERSE(105),
  JS_MODIFYING_PWD(106),
  JS_CONNECTING_BTKEY(107);


	
	private int value = 0;
	private UICallbackType(int value) { 
        this.value = value; 
    } 
	/**
	 * Overloads the built-in valueOf(String). Maps only 0, 1, 2, 5 and 6; any other int, including
	 * 100–107, returns null, so callers must check for null.
	 */
	public static UICallbackType valueOf(int value) {    //    手写的从int到enum的转换函数  
		switch (value) {  
		case 0:  
			return JSF_CLOSE_WINDOW;  
		case 1:  
			return JSF_USER_VERIFY_PIN;    
		case 2:  
			return JSF_USER_CHANGE_PIN;  
		case 5:  
			return JSF_CHECK_SIGN;  
		case 6:  
			return JSF_DO_SIGN;      
		default:  
			return null;  
		}  
	}
}

/**
 * 程序回调函数，用于一些 UI 交互
 * @param uiCBType 请根据 @see {@link UICallbackType} 进行相应的处理
 * @param outString 当 uiCBType = JS_CLOSE_LOADING 时，可能需要关闭相应的 PROGRESSDIALOG
 */
public abstract void onShowUI(UICallbackType uiCBType, String outString);

}
