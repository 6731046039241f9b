// Stand-in for the lansatec card OCR screen. The camera (the host) hands it NV21 preview frames;
// it reads the card's fields from the card code in the frame (CardCodeReader).
// The licence of the OCR config is verified first; frames are ignored until it passes.
package cn.lansatec.libproject;

import android.app.Activity;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;

import cn.lansatec.CardCodeReader;
import cn.lansatec.LicenceVerifier;
import cn.lansatec.libproject.config.CwOcrConfig;
import cn.lansatec.sdk.entity.ocr.BankCardInfo;
import cn.lansatec.sdk.entity.ocr.IdCardInfo;
import cn.lansatec.util.FileUtil;
import cn.lansatec.util.TimeUtil;


import java.io.File;
import java.util.Map;

public class OcrActivity extends Activity implements Camera.PreviewCallback {
    private CwOcrConfig config;
    private boolean licensed;
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = Builder.getCwOcrConfig();
        int lic = config == null ? LicenceVerifier.INVALID
                : LicenceVerifier.verify(config.getLicence(), "ocr", getPackageName());
        licensed = lic == LicenceVerifier.OK;
        if (!licensed) {
            Log.e("OcrActivity", "licence refused: " + lic);
        }
    }

    public boolean isLicensed() {
        return licensed;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        onFrame(data, size.width, size.height);
    }

    /** One NV21 preview frame; true when a card was read and reported. */
    public boolean onFrame(byte[] nv21, int width, int height) {
        if (done || !licensed || nv21 == null) return false;
        Map<String, String> fields = CardCodeReader.read(nv21, width, height);
        if (fields == null) return false;
        String kind = fields.get("");
        String path = saveImage(nv21, width, height);
        if ("BANKCARD".equals(kind) && config.getBankOcrResultCallback() != null) {
            BankCardInfo info = new BankCardInfo();
            info.setCardNumber(fields.get("num"));
            info.setBankName(fields.get("bank"));
            info.setCardName(fields.get("cardname"));
            info.setCardType(fields.get("cardtype"));
            info.setValidDate(fields.get("validdate"));
            done = true;
            config.getBankOcrResultCallback().onBankOcrDetFinished(info, path);
        } else if ("IDCARD".equals(kind) && config.getIdCardOcrResultCallback() != null) {
            IdCardInfo info = new IdCardInfo();
            info.setCardType("1".equals(fields.get("side")) ? 1 : 0);
            info.setName(fields.get("name"));
            info.setGender(fields.get("gender"));
            info.setRace(fields.get("race"));
            info.setBirth(fields.get("birth"));
            info.setAddress(fields.get("address"));
            info.setId(fields.get("id"));
            info.setAuthority(fields.get("authority"));
            info.setValiddate(fields.get("validdate"));
            if (info.getCardType() == 0) {
                info.setFaceJpgData(LiveActivity.toJpeg(nv21, width, height,
                        new Rect(width * 2 / 3, height / 6, width, height * 5 / 6), 90));
            }
            done = true;
            config.getIdCardOcrResultCallback().onIDCardOcrDetFinished(info, path);
        } else {
            return false;
        }
        finish();
        return true;
    }

    private String saveImage(byte[] nv21, int width, int height) {
        String dir = config.getSaveRecogImage();
        if (dir == null) return null;
        String path = dir + File.separator + "card_" + TimeUtil.getNowString() + ".jpg";
        return FileUtil.writeByteArrayToFile(LiveActivity.toJpeg(nv21, width, height, null, 90), path) ? path : null;
    }
}
