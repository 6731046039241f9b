/*
 * Enumerates certificate key types, crossing RSA1024, RSA2048 and SM2 with three variants each,
 * plus an ALL entry; valueOf(int) turns a numeric code into a constant.
 */
package com.dorrimex.keyinterface;

/**
 * 证书类型<br/>
 */
public enum JSUserCertType {
	JSO_CERTTYPE_ALL,
	JSO_CERTTYPE_RSA1024_PLAIN,
	JSO_CERTTYPE_RSA1024_REEXAMINE,
	JSO_CERTTYPE_RSA1024_MIX,
	JSO_CERTTYPE_RSA2048_PLAIN,
	JSO_CERTTYPE_RSA2048_REEXAMINE,
	JSO_CERTTYPE_RSA2048_MIX,
	JSO_CERTTYPE_SM2_PLAIN,
	JSO_CERTTYPE_SM2_REEXAMINE,
	JSO_CERTTYPE_SM2_MIX; 

    /**
     * Overloads the built-in valueOf(String); codes 0 to 9 follow declaration order, so 4 gives
     * JSO_CERTTYPE_RSA2048_PLAIN, and any other code returns null.
     */
    public static JSUserCertType valueOf(int value) {    //    手写的从int到enum的转换函数  
    switch (value) {  
    case 0:  
        return JSO_CERTTYPE_ALL;  
    case 1:  
        return JSO_CERTTYPE_RSA1024_PLAIN;    
    case 2:  
        return JSO_CERTTYPE_RSA1024_REEXAMINE;  
    case 3:  
        return JSO_CERTTYPE_RSA1024_MIX;  
    case 4:  
        return JSO_CERTTYPE_RSA2048_PLAIN;  
    case 5:  
    	return JSO_CERTTYPE_RSA2048_REEXAMINE;
    case 6:  
    	return JSO_CERTTYPE_RSA2048_MIX;
    case 7:  
    	return JSO_CERTTYPE_SM2_PLAIN;  
    case 8:  
    	return JSO_CERTTYPE_SM2_REEXAMINE;
    case 9:  
    	return JSO_CERTTYPE_SM2_MIX;
    default:  
        return null;  
    }  
} 
}
