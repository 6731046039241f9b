package cn.lansatec.sdk.entity.ocr;

/** A recognised ID card side: cardType 0 is the front (portrait) side, 1 the back. */
public class IdCardInfo {
    private int cardType;
    private String id;
    private String name;
    private String gender;
    private String race;
    private String birth;
    private String address;
    private String authority;
    private String validdate;
    private byte[] faceJpgData;

    public int getCardType() { return cardType; }
    public void setCardType(int cardType) { this.cardType = cardType; }
    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getGender() { return gender; }
    public void setGender(String gender) { this.gender = gender; }
    public String getRace() { return race; }
    public void setRace(String race) { this.race = race; }
    public String getBirth() { return birth; }
    public void setBirth(String birth) { this.birth = birth; }
    public String getAddress() { return address; }
    public void setAddress(String address) { this.address = address; }
    public String getAuthority() { return authority; }
    public void setAuthority(String authority) { this.authority = authority; }
    public String getValiddate() { return validdate; }
    public void setValiddate(String validdate) { this.validdate = validdate; }
    /** Start of the validity range "start-end" (the whole text when it has no '-'). */
    public String getValiddate1() { return validdate == null || validdate.indexOf('-') < 0 ? validdate : validdate.substring(0, validdate.indexOf('-')); }
    /** End of the validity range "start-end" (the whole text when it has no '-'). */
    public String getValiddate2() { return validdate == null || validdate.indexOf('-') < 0 ? validdate : validdate.substring(validdate.indexOf('-') + 1); }
    public byte[] getFaceJpgData() { return faceJpgData; }
    public void setFaceJpgData(byte[] faceJpgData) { this.faceJpgData = faceJpgData; }
}
