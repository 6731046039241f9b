package app.nfc.model;

/**
 * Header of a key container record.
 */
public class RecordHeader {
    public int recordType;
    public int keyId;
    public int statusA;
    public int statusB;
    public int statusC;
}
