package app.keycontainer;

public class KeyBundle {

	/**
	 * Constructing a bundle allocates its buffer, context and table immediately.
	 */
	public KeyBuffer header = new KeyBuffer();
	public CipherContext context = new CipherContext();
	public CipherTable table = new CipherTable();
}
