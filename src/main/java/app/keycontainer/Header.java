package app.keycontainer;

public class Header {

	public byte mode;
	public int blockSize;
	public int keySize;
	public int dataSize;
	public byte padding;
	public byte flagA;
	public byte flagB;
	public int counter;
	/**
	 * Each Header allocates its own 32-byte buffer. Other fields start at zero.
	 */
	public byte[] buffer = new byte[32];
}
