package app.keycontainer;

public class CryptoState {

	/**
	 * Each CryptoState creates its own KeyBundle. payload starts as null.
	 */
	public KeyBundle state = new KeyBundle();
	public long startTime;
	public long endTime;
	public byte kind;
	public Object payload;
}
