/*
 * Declares native keyboard entry points whose bodies live in a loaded library; each click method
 * maps an int key index to an int, and getPassEntity returns the PswdEntity type that pinEncrypt
 * and isEqualPass accept.
 */
package com.solvetec.froadsqbk.keyboard;

public class SolvetecKeyboard {  
     
    public native String initKeyboard(int type,int log); 
    
    public native int engKeyClickIndex(int index);
    
    public native int BigEngKeyClickIndex(int index);
    
    public native int upperEngNumKeyClickIndex(int index);
    
    public native int lowerEngNumKeyClickIndex(int index);
    
    public native int keyClickIndex(int index);
    
    public native PswdEntity getPassEntity();

    public native String pinEncrypt(PswdEntity entryData);
    
    public native boolean isEqualPass(PswdEntity pe1,PswdEntity pe2);

    public native void setJniLog(int log);
    
    public native void checkSignFormal(int log);
    
    public native void checkSignDev();
    
    public native void pwdCleanDate();
    
    public native int specialCharClickIndex(int index);
    
    static {
        // Runs once at class initialization, binding the native methods before first use; a
        // missing library fails here with an UnsatisfiedLinkError.
        System.loadLibrary("solvetec-base-keyboard");
    }
}
