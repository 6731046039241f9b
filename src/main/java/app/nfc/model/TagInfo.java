package app.nfc.model;

/**
 * The connected key as the HB stack sees it: its transport class and state, address and serial.
 */
public class TagInfo {
    public int cardClass;
    public int cardSubtype;
    public int cardState;
    public int deviceType;
    public int commType;
    public int channelType;
    public int connectState;
    public int connectionState;
    public int accessState;
    public int mode;
    public int minLength;
    public int maxLength;
    public boolean isLocked;
    public boolean isReady;
    public boolean detected;
    public boolean contextValid;
    public String address;
    public String reference;
    public String serialNumber;
    public String lastCommand;
    public android.nfc.Tag tag;
}
