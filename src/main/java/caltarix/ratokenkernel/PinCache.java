package caltarix.ratokenkernel;

/** How long a verified PIN may be reused (RAToken.setPinCache/getPinCache keep it in preferences). */
public class PinCache {
    public long timeout = 0;
    public boolean isRachecked = true;
    public long DateFlag = 0;
}
