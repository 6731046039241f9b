/*
 * Sends the fixed command B03900000C to the key through TmKeyManager, after ensureOpen. The reply
 * is stored in m.response, or an IOException in m.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB03900000CTask implements MyRunnable{

	final TmKeyManager m;
	
	ExecB03900000CTask(TmKeyManager m){
		this.m = m;
	}
	
	@Override
	public void  run() {
		try {
			this.m.ensureOpen();
			this.m.response =  this.m.sendCommand("B03900000C",true);
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			// Opened in finally so that whoever waits on gate is released even when the command
			// fails.
			this.m.gate.open();
		}
	}

}
