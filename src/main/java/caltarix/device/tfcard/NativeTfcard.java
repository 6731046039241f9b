/*
 * Declares the native calls that open, close and exchange APDUs with the TF card device, reached
 * through one lazily created shared instance.
 */
package caltarix.device.tfcard;

public class NativeTfcard {
	public native int HxTFDevOpenEx(String dirPath);
	public native int HxTFDevOpen();
	public native void HxTFDevClose();
	public native int HxTFDevApdu(byte input[], int inLen, byte output[], int outLen[], int mode, int timeout, int reset);

	protected static NativeTfcard instance = null;
	public static NativeTfcard getInstance(){
		if(instance == null){
			instance = new NativeTfcard();
		}
		return instance;
	}
	protected NativeTfcard() {

	}
}
