package app.keycontainer;

public class KeyBuffer {

	/**
	 * 255 bytes, so valid indexes run from 0 to 254.
	 */
	public byte[] bytes = new byte[255];
	public int position;
	public int count;
	public byte flag;
}
