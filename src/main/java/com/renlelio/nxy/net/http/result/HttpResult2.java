package com.renlelio.nxy.net.http.result;

/**
 * Holds one request outcome. code defaults to 0, and message and data stay null unless set.
 */
public class HttpResult2
{
	 /*
	   * 错误码
	   */
     private int code;
	 private String message;
	    /*
	     * 返回的具体数据对象
	     */
	    private Object data;

	      /*
	   * 获取具体数据对象
	   */
	    public Object getData() {
	        return data;
	    }

	    /* 设置状态码 */
	    public void setCode(int value)
	    {
		this.code = value;
	}

	/*
	 * 设置具体数据对象
	 */

	public void setData(Object data)
	{
		this.data = data;
	}

	/*
	 * 设置错误信息
	 */
	public void setMessage(String message)
	{
		this.message = message;
	}

	// 状态码
	public int getCode()
	{
		return code;
	}

	/**
	 * Only 1008 results from postRequest carry a message; all others leave it null.
	 */
	public String getMessage()
	{
		return message;
	}

}
