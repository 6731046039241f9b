package cn.com.solvetec.eid.unify.bean;

/**
 * Answer of the RA server's eID QR-code request: the text to draw as the QR code.
 */
public class GetEidQRCodeBean extends BaseBean<GetEidQRCodeBean> {
    private String qrCodeData;

    public String getQrCodeData() {
        return qrCodeData;
    }

    public void setQrCodeData(String qrCodeData) {
        this.qrCodeData = qrCodeData;
    }
}
