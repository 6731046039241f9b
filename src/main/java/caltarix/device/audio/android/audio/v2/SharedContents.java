/*
 * Maps rate IDs 1 to 7 to standard sample rates, and sample rates to timer counts used in the
 * module's rate negotiation. MCU_MODEL selects which timer table applies; because it is a mutable
 * static, changing it affects every later $TimerCount call.
 */
package caltarix.device.audio.android.audio.v2;

public final class SharedContents {
	
	/* 录音缓冲区的最小长度 */
	public static final int minRecordBufferSize = 2048;
	
	/* MCU 型号*/
	public static final int MCU_Gecko		= 0;
	public static final int MCU_NationZ		= 1;
	
	/**
	 * The index is the rate ID; entry 0 is a rate of 0 that $Rate2Code skips.
	 */
	static int[] STANDARD_SAMPLE_RATES = {
		0,		//0
		48000, 	//1
		44100,	//2
		32000,	//3
		22050,	//4
		16000,	//5
		11025,	//6
		8000,	//7
	};
	
	public static int MCU_MODEL = MCU_NationZ;
	
	/* 返回：档位码对应的采样率 */
	public static int $SampleRate(int i_rateCode) {
		// IDs outside 0..7 throw ArrayIndexOutOfBoundsException.
		return STANDARD_SAMPLE_RATES[i_rateCode];
	}
	
	/* 返回：计时Code（这里是数字） */
	public static int $TimerCount(int i_sampleRate) {
		// The table is rebuilt on each call, and its index matches the rate ID; if MCU_MODEL
		// matches neither model, every entry stays 0.
		final int[] MEDOL_TRACK_TIMER = new int[8];
		if ( MCU_MODEL == MCU_Gecko ) {
			MEDOL_TRACK_TIMER[1] = 417;		//48000	//1
			MEDOL_TRACK_TIMER[2] = 404;		//44100	//2
			MEDOL_TRACK_TIMER[3] = 625;		//32000	//3
			MEDOL_TRACK_TIMER[4] = 800;		//22050	//4
			MEDOL_TRACK_TIMER[5] = 1200;	//16000	//5
			MEDOL_TRACK_TIMER[6] = 1816;	//11025	//6
			MEDOL_TRACK_TIMER[7] = 2502;	//8000  //7
		} else if (MCU_MODEL == MCU_NationZ) {
			MEDOL_TRACK_TIMER[1] = 49;		//48000	//1
			MEDOL_TRACK_TIMER[2] = 65;		//44100	//2
			MEDOL_TRACK_TIMER[3] = 113;		//32000	//3
			MEDOL_TRACK_TIMER[4] = 145;		//22050	//4
			MEDOL_TRACK_TIMER[5] = 177;		//16000	//5
			MEDOL_TRACK_TIMER[6] = 209;		//11025	//6
			MEDOL_TRACK_TIMER[7] = 225;		//8000  //7
		}
		
		int ir = 0;
		
		switch (i_sampleRate) {
		case 48000:
			ir = MEDOL_TRACK_TIMER[1];
			break;
		case 44100:
			ir = MEDOL_TRACK_TIMER[2];
			break;
		case 32000:
			ir = MEDOL_TRACK_TIMER[3];
			break;
		case 22050:
			ir = MEDOL_TRACK_TIMER[4];
			break;
		case 16000:
			ir = MEDOL_TRACK_TIMER[5];
			break;
		case 11025:
			ir = MEDOL_TRACK_TIMER[6];
			break;
		case 8000:
			ir = MEDOL_TRACK_TIMER[7];
			break;
		}
		
		// Any rate not listed, including 0, yields 0.
		return ir;
	}
	
	public static int $TimerCount2(int i_rateCode) {
		return 0;
	}
	
	/**
	 * Searches from index 1 and returns -1 for an unknown rate; for example, 22050 gives 4.
	 */
	public static int $Rate2Code(int i_sampleRate) {
		int rc = -1; 
		for (int xh=1; xh<STANDARD_SAMPLE_RATES.length; xh++) {
			if (STANDARD_SAMPLE_RATES[xh] == i_sampleRate) {
				rc = xh;
				break;
			}
		}

		return rc;
	}
	
}
