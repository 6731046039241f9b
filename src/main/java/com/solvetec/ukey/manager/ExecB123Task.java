/*
 * Sends a B1230000 command that carries data plus a two-byte tail taken from
 * tmjni.insideMac(data). It records the reply or the IOException on TmKeyManager and then opens
 * its gate.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB123Task implements MyRunnable{

	final TmKeyManager m;
	
	final String data;
	
	ExecB123Task(TmKeyManager m,String data){
		this.m = m;
		this.data = data;
	}
	
	@Override
	public void  run() {
		try {
			String desc = data;
			// Only the first 4 hex characters of the insideMac result are appended, so the length
			// is data's bytes plus 2; 20 hex characters give int2HexStr(12).
			String command = "B1230000"+FCharUtils.int2HexStr(desc.length() / 2 + 2)+desc+FCharUtils.showResult16Str(tmjni.insideMac(desc)).substring(0, 4);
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
