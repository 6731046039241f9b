package app.keycontainer;

public class CipherContext {

	public int version;
	public int blockCount;
	public int keyLength;
	public int shift;
	public byte[] key;
	public int pad;
	public long startTime;
	public long endTime;
	public long elapsed;
	public boolean ready;
	public boolean active;
	public int index;
	public boolean done;
	/**
	 * Fixed arrays are allocated per instance. key is not allocated and stays null until assigned.
	 */
	public byte[] buffer = new byte[512];
	public byte marker;
	public byte[] iv = new byte[16];
	public byte[] tag = new byte[16];
	public long startNanos;
	public long endNanos;
	public int total;
	public boolean closed;
}
