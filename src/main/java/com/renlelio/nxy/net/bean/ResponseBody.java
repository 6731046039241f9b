/*
 * Exposes a single processTime string that can be read but not set here.
 */
package com.renlelio.nxy.net.bean;

public class ResponseBody
{
	// 处理时间
	private String processTime;

	public String getProcessTime() {
		return processTime;
	}
}
