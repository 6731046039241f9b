package cn.lansatec.libproject.entity;

/** A passed liveness run: the best face (JPEG), its watermarked copy and the anti-hack data. */
public class LiveInfo {
    private final byte[] bestFace;
    private final byte[] watermaskBestface;
    private final String hackParams;

    public LiveInfo(byte[] bestFace, byte[] watermaskBestface, String hackParams) {
        this.bestFace = bestFace;
        this.watermaskBestface = watermaskBestface;
        this.hackParams = hackParams;
    }

    public byte[] getBestFace() { return bestFace; }
    public byte[] getWatermaskBestface() { return watermaskBestface; }
    public String getHackParams() { return hackParams; }
}
