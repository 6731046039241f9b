/*
 * Gets the SubscriptionManager for a Context by reflection, on the given class.
 */
package com.mitavik.bakapp.simhelper.uicc;

import android.content.Context;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import java.util.List;

public class SubscriptionManagerImpl extends RefProxy {
	private Imp mAImp = null;
	public SubscriptionManagerImpl(Context context, Class<?> cls) {
		mAImp = (Imp) init(Imp.class, cls, null);
		// SubscriptionManager.from is static, so it can be called before mIns exists; its result
		// becomes mIns.
		mIns = mAImp.from(context);// SubscriptionManager
	}
	public Imp getImp(){
		return mAImp;
	}
	
	public interface Imp{
		int getDefaultSmsSubscriptionId();
		Object getDefault();
		int getSlotIndex(int subId);
		Object from(Context context);
		List<Object> getActiveSubscriptionInfoList();
		List<Object> getAllSubscriptionInfoList();
	}
}
