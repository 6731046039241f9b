/*
 * Wraps a smartcard service session so a logical channel can be opened whichever
 * openLogicalChannel signature the runtime session class has. The constructor builds an Imp over
 * the given session through RefProxy.init. openLogicalChannel then inspects the session's class by
 * reflection to choose between the three-argument call and the four-argument call with a P2 byte.
 */
package com.mitavik.bakapp.simhelper.oma;

import android.os.RemoteException;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import java.lang.reflect.Method;

import org.simalliance.openmobileapi.service.ISmartcardServiceCallback;
import org.simalliance.openmobileapi.service.ISmartcardServiceChannel;
import org.simalliance.openmobileapi.service.ISmartcardServiceSession;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpServiceSession extends RefProxy {
	
	
	/**
	 * Declares both signatures; which one the wrapped session really has is decided at call time.
	 */
	public interface Imp {
		public ISmartcardServiceChannel openLogicalChannel(byte[] aid, ISmartcardServiceCallback callback, SmartcardError error)
		throws RemoteException;
		public ISmartcardServiceChannel openLogicalChannel(byte[] aid, byte p2, ISmartcardServiceCallback callback, SmartcardError error)
		throws RemoteException;
	}
	private Imp mImp = null;
	
	public OMAV2ImpServiceSession(ISmartcardServiceSession ins) {
		super();
		mImp = (Imp) init(Imp.class, ins.getClass(), ins);
	}

	public Imp getImp() {
		return mImp;
	}

	public ISmartcardServiceChannel openLogicalChannel(byte[] aid,
			ISmartcardServiceCallback callback, SmartcardError error) throws RemoteException {
		boolean useNew = false;
		try {
			Class<?> cls = mIns.getClass();
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
            	if (m.getName().equals("openLogicalChannel")) {
            		if (m.getParameterTypes() != null && m.getParameterTypes().length != 0) {
            			Class<?>[] cs = m.getParameterTypes();
            			// A four-parameter overload whose second parameter is a byte is taken as
            			// the P2 variant, called below with P2 set to zero. A reflection failure
            			// is swallowed and leaves the three-argument path.
            			if (cs.length == 4 && cs[1] == byte.class) { //byte[] aid, byte p2, ISmartcardServiceCallback callback, SmartcardError error
            				useNew = true;
            			}
            		}
            	}
            }
		} catch (Exception e) {}
		if (!useNew) {
	        return mImp.openLogicalChannel(aid, callback, error); 
		}
		return mImp.openLogicalChannel(aid, (byte) 0, callback, error); 
	}

}
