package app.nfc.model;

/**
 * An APDU response as the HB stack passes it around: buffer holds the data, offset its length,
 * count the status word (9000 = ok); length/data/status/capacity/timeMs/checksumResult are
 * filled by the audio and SPP transports.
 */
public class DataBuffer {
    public byte[] buffer = new byte[4096];
    public int offset;
    public int count;
    public int length;
    public byte[] data = new byte[4096];
    public int status;
    public int capacity;
    public int timeMs;
    public boolean checksumResult;
}
