/*
 * Mutable holder for one extension: its OID string, a criticality flag and the value bytes.
 */
package app.pboc.crypto;

public class Extension {
    private String oid;
    private boolean critical;
    private byte[] value;

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public boolean isCritical() {
        return critical;
    }

    public void setCritical(boolean critical) {
        this.critical = critical;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * The bytes are appended unchanged after the OID by PkcsEncoder.encodeExtension, so they must
     * already be in their final encoded form.
     */
    public void setValue(byte[] value) {
        this.value = value;
    }


}
