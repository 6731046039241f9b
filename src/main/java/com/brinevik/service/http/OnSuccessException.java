/*
 * Unchecked wrapper that marks an exception thrown from a success callback.
 */
package com.brinevik.service.http;

public class OnSuccessException extends RuntimeException{
	private static final long serialVersionUID = -6710914363381659854L;
	public OnSuccessException(Throwable t){
		super(t);
	}
}
