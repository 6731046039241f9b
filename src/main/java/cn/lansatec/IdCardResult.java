/*
 * Plain holder of one recognised ID card side: its text fields, a side number, the face image with
 * its size and the whole card image.
 */
package cn.lansatec;

/** Fields IdCardEngine.recognizeIdCard fills from the native result map. */
public class IdCardResult {
    public int cardSide;
    public String id;
    public String name;
    public String gender;
    public String race;
    public String address;
    public String birth;
    public String province;
    public String city;
    public String authority;
    public String validDate1;
    public String validDate2;
    public FaceImage faceImage;
    public byte[] cardImage;

    /**
     * Face image bytes together with their width and height.
     */
    public static class FaceImage {
        public int width;
        public int height;
        public byte[] data;
    }
}
