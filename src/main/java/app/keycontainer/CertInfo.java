package app.keycontainer;

/**
 * A plain holder. Nothing here sets or checks these fields.
 */
public class CertInfo {

	public byte type;
	public int flags;
	public int offset;
	public int length;
	public String name;
	public String label;
	public String value;
}
