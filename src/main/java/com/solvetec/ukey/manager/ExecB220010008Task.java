/*
 * Sends the fixed command B220010008 after ensureOpen and stores the reply in m.response, or the
 * IOException in m.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB220010008Task implements MyRunnable{

	final TmKeyManager m;
	
	ExecB220010008Task(TmKeyManager m){
		this.m = m;
	}
	
	@Override
	public void  run() {
		try {
			this.m.ensureOpen();
			this.m.response = this.m.sendCommand("B220010008",true);
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			// Released in finally, so a waiter resumes after success or failure.
			this.m.gate.open();
		}
	}

}
