/*
 * Sends a B1280000 command made of a length field, the hex data and the full hex
 * tmjni.insideMac(data) result. The reply goes to m.response and an IOException to
 * m.lastException; m.gate is opened either way.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB128Task implements MyRunnable{

	final TmKeyManager m;
	
	final String data;
	
	ExecB128Task(TmKeyManager m,String data){
		this.m = m;
		this.data = data;
	}
	
	@Override
	public void  run() {
		try {
			String desc = data;
			// The length is data.length()/2 + 4, so 8 hex characters give int2HexStr(8).
			String command = "B1280000"+FCharUtils.int2HexStr(desc.length() / 2 + 4)+desc+FCharUtils.showResult16Str(tmjni.insideMac(desc));
			this.m.ensureOpen();
			this.m.response = this.m.sendCommand(command,true);
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			this.m.gate.open();
		}
	}

}
