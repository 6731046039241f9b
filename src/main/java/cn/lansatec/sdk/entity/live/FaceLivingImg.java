/*
 * Copies one m's image bytes, encoded string, size, keypoints, pitch/yaw/roll, rect_* box and h
 * quality into plain fields. It also builds the FaceKeyPoint and FaceQuality views once, in the
 * constructor. getClipFaceData decodes the stored bytes, crops around the box and re-encodes the
 * crop as JPEG. getKeyPointStr joins the keypoint text and the three angles into one
 * comma-separated line. Given null, the constructor leaves every field at its default.
 */
package cn.lansatec.sdk.entity.live;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.lansatec.g;
import cn.lansatec.h;
import cn.lansatec.m;
import cn.lansatec.util.ImgUtil;

import java.util.Locale;

public class FaceLivingImg {
    private byte[] data;

    private String encData;

    private int width;
    private int height;
    private int nChannels;
    private g[] cwKeypoints;
    private long timestamp;

    private float pitch;
    private float yaw;
    private float roll;
    private int nkeypt;
    private float keypoint_score;
    private int faceId;
    private int rect_x;
    private int rect_y;
    private int rect_width;
    private int rect_height;
    private int stage;
    private h cwQuality;

    /**
     * Package-private and assigned only in the constructor, so both stay null when it receives
     * null.
     */
    FaceKeyPoint keyPoint;
    FaceQuality quality;

    public FaceLivingImg(m faceImg) {
        if (faceImg != null) {
            data = faceImg.a;
            encData = faceImg.b;
            width = faceImg.c;
            height = faceImg.d;
            nChannels = faceImg.e;
            cwKeypoints = faceImg.l;
            timestamp = faceImg.f;

            pitch = faceImg.g;
            yaw = faceImg.h;
            roll = faceImg.i;
            nkeypt = faceImg.k;
            keypoint_score = faceImg.j;
            faceId = faceImg.m;
            rect_x = faceImg.n;
            rect_y = faceImg.o;
            rect_width = faceImg.p;
            rect_height = faceImg.q;
            stage = faceImg.r;
            cwQuality = faceImg.w;

            // Built from the copied array, count and score, so later reads reuse these objects
            // instead of rebuilding them.
            keyPoint = new FaceKeyPoint(cwKeypoints, nkeypt, keypoint_score);
            quality = new FaceQuality(cwQuality);
        }
    }

    /**
     * Returns null when data is null or when any decode, crop or encode step throws. quality is
     * handed straight to the JPEG encoder.
     */
    public byte[] getClipFaceData(int quality) {
        byte[] clipData = null;
        try {
            if (data == null) {
                clipData = null;
            } else {
                Bitmap bitmap = BitmapFactory
                        .decodeByteArray(data, 0, data.length);
                // Crops the stored rectangle with factors 1.5 and 1.8 through ImgUtil. The decoded
                // source is recycled right after, because only the crop is encoded.
                Bitmap bm = ImgUtil.cwClipBitmap(bitmap, rect_x, rect_y,
                        rect_width, rect_height, 1.5f, 1.8f, null);
                bitmap.recycle();
                clipData = ImgUtil.bitmapToByte(bm,
                        Bitmap.CompressFormat.JPEG, quality);
                bm.recycle();
            }
        } catch (Exception e) {
            clipData = null;
        }
        return clipData;
    }

    /**
     * Replaces only the bytes. Width, height and the rectangle keep the values copied from the
     * constructor's input.
     */
    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }

    public String getEncData() {
        return encData;
    }

    public int getFaceId() {
        return faceId;
    }

    public int getHeight() {
        return height;
    }

    public byte[] getJpgData(int quality) {
        return data;
    }

    public FaceKeyPoint getKeyPoint() {
        return keyPoint;
    }

    public String getKeyPointStr() {
        // Each angle is printed with %f, which gives six decimals. The fixed locale keeps the
        // decimal separator independent of the device setting.
        return String.format(Locale.CHINA, "%s,%f,%f,%f", keyPoint.getKeyPointStr(), pitch, yaw, roll);
    }

    public float getKeypoint_score() {
        return keypoint_score;
    }

    public int getNkeypt() {
        return nkeypt;
    }

    public float getPitch() {
        return pitch;
    }

    public FaceQuality getQuality() {
        return quality;
    }

    public int getRect_height() {
        return rect_height;
    }

    public int getRect_width() {
        return rect_width;
    }

    public int getRect_x() {
        return rect_x;
    }

    public int getRect_y() {
        return rect_y;
    }

    public float getRoll() {
        return roll;
    }

    public int getStage() {
        return stage;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getWidth() {
        return width;
    }

    public float getYaw() {
        return yaw;
    }

    public int getnChannels() {
        return nChannels;
    }
}
