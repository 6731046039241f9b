/*
 * Sends a command string from the caller unchanged through TmKeyManager after ensureOpen. The
 * reply is stored in m.response, or the IOException in m.lastException.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecRawCommandTask implements MyRunnable{

	final TmKeyManager m;
	
	final String command;
	
	ExecRawCommandTask(TmKeyManager m,String command){
		this.m = m;
		this.command = command;
	}
	
	@Override
	public void  run() {
		try {
			this.m.ensureOpen();
			this.m.response = this.m.sendCommand(command,true);
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			// Opened in finally so anyone blocked on gate resumes even after a failure or an
			// unchecked exception.
			this.m.gate.open();
		}
	}

}
