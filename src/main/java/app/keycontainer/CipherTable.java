package app.keycontainer;

public class CipherTable implements ContainerConstants {

	/**
	 * Both tables have 256 entries, one per possible byte value.
	 */
	public byte[] sboxForward = new byte[256];
	public byte[] sboxInverse = new byte[256];
	public int index;
	public short offset;
}
