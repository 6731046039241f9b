/*
 * Sends command strings to the key one at a time in list order, and each reply overwrites
 * m.response, so only the last one remains. Before each send it waits on TmKeyManager's busy flag,
 * then sets hasRun and busy around the send. An IOException ends the loop and skips the remaining
 * commands.
 */
package com.solvetec.ukey.manager;

import android.os.SystemClock;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

class ExecBatchCommandsTask implements MyRunnable{

	final TmKeyManager m;
	
	/**
	 * A raw list; each element is cast to String as it is sent.
	 */
	final ArrayList  slist;
	
	ExecBatchCommandsTask(TmKeyManager m, ArrayList  slist){
		this.m = m;
		this.slist = slist;
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void  run() {
		try {
			// With an empty list ensureOpen still runs, nothing is sent, and the gate opens.
			int l = slist.size();
			TMKeyLog.d("SolvetecEID_TmKeyManager","sList.size:"+l);
			this.m.ensureOpen();
			for(int i=0;i<l;i++) {
	    	   // wait until the previous command has finished
	    	   while(this.m.busy){
	        	  // Polls every 200 ms with no timeout.
	        	  SystemClock.sleep(200);
	          }
	          this.m.hasRun = true;
	          this.m.busy = true;
	          String command = (String)this.slist.get(i);
	          this.m.response = this.m.sendCommand(command,true);
	          this.m.busy = false;
			}
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			this.m.gate.open();
		}
	}

}
