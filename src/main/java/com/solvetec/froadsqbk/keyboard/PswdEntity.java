/*
 * Serializable holder for a password character array, a key array, a position within that key and
 * an optional text string, whose getters and setters pass the same array references through
 * without copying.
 */
package com.solvetec.froadsqbk.keyboard;

import java.io.Serializable;

public class PswdEntity implements Serializable{
	private static final long serialVersionUID = 1L;
	private char[] password ;
	private char[] passkey;
	private int currentIndex;
	private String text=null;
	/**
	 * 
	 * @param password 密码 
	 * @param passkey 密码保护key
	 * @param currentIndex 密码保护key的当前位置
	 */
	public PswdEntity(char[] password,char[] passkey,int currentIndex){
		// The arrays are kept by reference, so later changes the caller makes to them show through
		// this object.
		this.password = password;
		this.passkey=passkey;
		this.currentIndex=currentIndex;
	}
	
	public PswdEntity() {
	}

	public int getCurrentIndex() {
		return currentIndex;
	}

	public char[] getPasskey() {
		return passkey;
	}

	public char[] getPassword() {
		return password;
	}
	public String getText() {
		return text;
	}

	public void setCurrentIndex(int currentIndex) {
		this.currentIndex = currentIndex;
	}

	public void setPasskey(char[] passkey) {
		this.passkey = passkey;
	}

	public void setPassword(char[] password) {
		this.password = password;
	}

	public void setText(String text) {
		this.text = text;
	}



}
