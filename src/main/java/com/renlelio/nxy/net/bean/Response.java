/*
 * Wraps one BaseJson read through getResponse; nothing here assigns it, so it is null unless set
 * by reflection.
 */
package com.renlelio.nxy.net.bean;

public class Response
{
	private BaseJson Response;

	public BaseJson getResponse() {
		return Response;
	}
}
