/*
 * Builds a B115 command and sends it through TmKeyManager. The command is made of a, b and c, a
 * length field, the hex data desc, and the hex form of tmjni.insideMac(desc). The reply goes to
 * m.response, and m.gate is opened once the command has finished.
 */
package com.solvetec.ukey.manager;

import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.ukey.jni.tmjni;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.IOException;
import java.util.Date;

class ExecB115Task implements MyRunnable{

	final TmKeyManager m;
	
	final String a;
	final String b;
	final String c;
	final String desc;
	
	ExecB115Task(TmKeyManager m,String a,String b,String c,String desc){
		this.m = m;
		this.a = a;
		this.b = b;
		this.c = c;
		this.desc = desc;
	}
	
	@Override
	public void  run() {
		try {
			String bd = a + b;
			// The length field is desc's byte count plus 4, with two hex characters per byte and
			// odd lengths rounded down; a 16-character desc gives int2HexStr(12).
			String command = "B115"+bd+c+FCharUtils.int2HexStr(desc.length() / 2 + 4)+desc+FCharUtils.showResult16Str(tmjni.insideMac(desc));
			this.m.ensureOpen();
			this.m.response = this.m.sendCommand(command,true);
		} catch (IOException e) {
			this.m.lastException = e;
			e.printStackTrace();
		}finally{
			TMKeyLog.e("SolvetecEID_TmKeyManager", "==startTmie--->endTime=="+new Date().getTime());
			// Opened whether the send succeeded or not.
			this.m.gate.open();
		}
	}

}
