/*
 * Sends a B12B0000 command that carries data, its length and the hex tmjni.insideMac(data) value
 * through TmKeyManager. It then opens the gate so the waiting caller can read m.response.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB12BTask implements MyRunnable{

	final TmKeyManager m;
	
	final String data;
	
	ExecB12BTask(TmKeyManager m, String data){
		this.m = m;
		this.data = data;
	}
	
	@Override
	public void  run() {
		try {
			String desc = data;
			// The length is the data's bytes plus 4; 12 hex characters give int2HexStr(10).
			String command = "B12B0000"+FCharUtils.int2HexStr(desc.length() / 2 + 4)+desc+FCharUtils.showResult16Str(tmjni.insideMac(desc));
			this.m.ensureOpen();
			// If ensureOpen or sendCommand throws, response is not assigned and keeps its earlier
			// value.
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
