package app.keycontainer;

public class BytePair {

	/**
	 * Java bytes are signed, so values above 0x7F read as negative.
	 */
	public byte first;
	public byte second;
}
