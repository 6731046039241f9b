/*
 * Frame base type that carries a timestamp and uses it as its natural order.
 */
package cn.lansatec.sdk.entity;

public class CwFrame implements Comparable<CwFrame>{
	protected long timestamp;

	@Override
	public int compareTo(CwFrame another) {
		// The comparison is reversed, so a later timestamp sorts first: this=200 against
		// another=100 gives -1.
		return another.timestamp < this.timestamp ? -1
				: (another.timestamp == this.timestamp ? 0 : 1);
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
}
