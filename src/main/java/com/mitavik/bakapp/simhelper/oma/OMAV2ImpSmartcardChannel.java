/*
 * Wraps a smartcard channel in an Imp built by RefProxy.init, so callers can transmit commands,
 * close the channel and check whether it is closed through that interface.
 */
package com.mitavik.bakapp.simhelper.oma;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import org.simalliance.openmobileapi.service.ISmartcardServiceChannel;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpSmartcardChannel extends RefProxy {
	
	public interface Imp {
		public byte[] transmit(byte[] command, SmartcardError error);
		public void close(SmartcardError error);
		public boolean isClosed();
	}
	
	private Imp mImp = null;
	
	public OMAV2ImpSmartcardChannel(ISmartcardServiceChannel ins) {
		super();
		mImp = (Imp) init(Imp.class, ins.getClass(), ins);
	}

	public Imp getImp() {
		return mImp;
	}

}
