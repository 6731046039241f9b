/*
 * Mutable holder for the parts of one tag-length-value item: header length, tag byte, length, a
 * length-detail byte and the value. Nothing here checks that length equals value.length or agrees
 * with headLength, so whoever fills it must keep these consistent.
 */
package app.pboc.crypto;

public class TlvHeader {

    private int headLength;
    private byte tag;
    private int length;
    private byte lengthDetail;
    private byte[] value;

    public TlvHeader() {

    }

    public int getHeadLength() {
        return headLength;
    }

    public void setHeadLength(int lengthOfHead) {
        this.headLength = lengthOfHead;
    }

    public byte getTag() {
        return tag;
    }

    public void setTag(byte type) {
        this.tag = type;
    }

    public byte[] getValue() {
        return value;
    }

    /**
     * Despite its parameter name, the argument is stored as the value bytes.
     */
    public void setValue(byte[] length) {
        value = length;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int lengthInt) {
        length = lengthInt;
    }

    public byte getLengthDetail() {
        return lengthDetail;
    }

    public void setLengthDetail(byte lengthDetail) {
        this.lengthDetail = lengthDetail;
    }

}
