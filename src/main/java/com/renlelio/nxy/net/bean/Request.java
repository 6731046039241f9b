/*
 * Wraps one BaseJson in a field named Request, which has a setter but no getter.
 */
package com.renlelio.nxy.net.bean;

public class Request
{
	private BaseJson Request;

	public void setRequest(BaseJson request)
	{
		this.Request = request;
	};
}
