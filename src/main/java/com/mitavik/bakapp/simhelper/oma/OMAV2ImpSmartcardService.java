/*
 * Wraps a smartcard service so readers can be fetched whichever method names and signatures its
 * runtime class exposes. The constructor builds an Imp over the service with RefProxy.init. Each
 * lookup first reflects over the service's declared methods to pick which Imp method to call.
 */
package com.mitavik.bakapp.simhelper.oma;

import android.os.RemoteException;

import com.mitavik.bakapp.simhelper.ref.RefProxy;

import java.lang.reflect.Method;

import org.simalliance.openmobileapi.service.ISmartcardService;
import org.simalliance.openmobileapi.service.ISmartcardServiceReader;
import org.simalliance.openmobileapi.service.SmartcardError;

public class OMAV2ImpSmartcardService extends RefProxy {
	
	
	public interface Imp {
		public ISmartcardServiceReader getReader(String serviceName, SmartcardError error) throws RemoteException;
		public String[] getReaders(SmartcardError error) throws RemoteException;
		public ISmartcardServiceReader getReader2(String serviceName, SmartcardError error) throws RemoteException;
		public String[] getReaders() throws RemoteException;
	}
	
	private Imp mImp = null;
	
	public OMAV2ImpSmartcardService(ISmartcardService ins) {
		super();
		mImp = (Imp) init(Imp.class, ins.getClass(), ins);
	}
	public Imp getImp() {
		return mImp;
	}
	public ISmartcardServiceReader getReader(String serviceName,
			SmartcardError error) throws RemoteException {
		boolean useNew = false;
		try {
			Class<?> cls = mIns.getClass();
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
            	// Only methods declared directly on the runtime class are scanned. A two-parameter
            	// getReader2 found there switches to that call; otherwise getReader is used,
            	// including when reflection throws.
            	if (m.getName().equals("getReader2")) {
            		if (m.getParameterTypes() == null || m.getParameterTypes().length == 2) {
            			useNew = true;
            		}
            	}
            }
		} catch (Exception e) {}
		if (!useNew) {
	        return mImp.getReader(serviceName, error); 
		}
		return mImp.getReader2(serviceName, error); 
	}
	public String[] getReaders(SmartcardError error)
			throws RemoteException {
		boolean useNew = false;
		try {
			Class<?> cls = mIns.getClass();
            Method[] methods = cls.getDeclaredMethods();
            for (Method m : methods) {
            	if (m.getName().equals("getReaders")) {
            		// A declared no-argument getReaders selects that variant, which is called
            		// without an error object; otherwise the overload taking SmartcardError is
            		// called.
            		if (m.getParameterTypes() == null || m.getParameterTypes().length == 0) {//void
            			useNew = true;
            		}
            	}
            }
		} catch (Exception e) {}
		if (!useNew) {
	        return mImp.getReaders(error); 
		}
		return mImp.getReaders(); 
	}

}
