package cn.lansatec;

/** Holds the native recogniser handle that IdCardEngine / BankCardEngine init returns. */
public class RecogHandle {
    private long handle;

    public long getHandle() { return handle; }

    public void setHandle(long handle) { this.handle = handle; }
}
