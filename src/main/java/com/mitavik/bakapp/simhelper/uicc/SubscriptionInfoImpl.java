package com.mitavik.bakapp.simhelper.uicc;

import com.mitavik.bakapp.simhelper.ref.RefProxy;
import com.mitavik.bakapp.simhelper.ref.RefUtil;

/**
 * Wraps one android.telephony.SubscriptionInfo object: RefProxy.init builds the Imp against that
 * class, and the given instance is stored in mIns.
 */
public class SubscriptionInfoImpl extends RefProxy {
	private Imp mAImp = null;
	public SubscriptionInfoImpl(Object ins) {
		Class<?> subinfo = RefUtil.tryClass("android.telephony.SubscriptionInfo");
		mAImp = (Imp) init(Imp.class, subinfo, null);
		mIns = ins;
	}
	public Imp getImp(){
		return mAImp;
	}
	
	public interface Imp{
		int getSimSlotIndex();
		int getSubscriptionId();
	}
}
