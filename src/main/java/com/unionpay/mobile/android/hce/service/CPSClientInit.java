/*
 * Builds the single HCE SDK client on first use and wires the shared callback implementation into
 * it, with the given string as user id. Later calls return the same client and ignore their
 * arguments.
 */
package com.unionpay.mobile.android.hce.service;

import android.content.Context;

import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSClientImpl;

/**
 * 类说明：客户端程序启动类 ，调用CPS客户端SDK必须先启动此类
 */
public class CPSClientInit {
	/**此类实现采用懒汉式单例模式
	 */
	 private static CPSClient cpsClient =null ;
	 private static CPSApplicationInterfaceImp imp;
	 /**
	  * 获取实例，先实例化CPSApplicationInterfaceImp类
	  * 该类实现了HCE提供的接口CPSApplicationInterface,用户可在此类添加接口监听,
	  * @param ctx
	  * @param obj，默认为手机IMSI
	  * @return
	  */
	 public static CPSClient getInstance(Context ctx,String obj) {
		 // The first call's context and id decide both the callback's user id and the client's
		 // context.
		 if (cpsClient ==null) {
			imp = CPSApplicationInterfaceImp.getInstance(ctx,obj);
			cpsClient = CPSClientImpl.factory(ctx, imp );
		}
		return cpsClient;
	}
}
