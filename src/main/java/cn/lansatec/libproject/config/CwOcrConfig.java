/*
 * Holds card OCR options set by chained setters and read through getters. startActivty hands the
 * object to Builder, which starts the capture screen. cardType stays 0 until it is set.
 */
package cn.lansatec.libproject.config;

import android.content.Context;

import cn.lansatec.libproject.Builder;
import cn.lansatec.libproject.callback.BankOcrResultCallback;
import cn.lansatec.libproject.callback.IDCardOcrResultCallback;

import java.io.Serializable;

/**
 * Card OCR settings, handed to Builder.startOcrActivity. cardType 2 is a bank card, 4 and 5 the
 * Macao cards, anything else an ID card side. The callbacks are transient.
 */
public class CwOcrConfig implements Serializable {
    /**
     * Changing this value stops configs serialized under the old one from being read back.
     */
    private static final long serialVersionUID = 1L;

    private String licence;
    private int cardType;
    private boolean autoRotate = true;
    /**
     * Default capture score is 0.7; the setter stores any float without checking.
     */
    private float captureScorce = 0.7f;
    /**
     * Both save settings stay null until they are set.
     */
    private String saveRecogImage;
    private String saveDebugImage;
    /**
     * Transient, so both are null on a config read back from its serialized form; set them again
     * before startActivty.
     */
    private transient IDCardOcrResultCallback idCardOcrResultCallback;
    private transient BankOcrResultCallback bankOcrResultCallback;

    public CwOcrConfig licence(String licence) { this.licence = licence; return this; }
    public CwOcrConfig cardType(int cardType) { this.cardType = cardType; return this; }
    public CwOcrConfig autoRotate(boolean autoRotate) { this.autoRotate = autoRotate; return this; }
    public CwOcrConfig captureScorce(float score) { this.captureScorce = score; return this; }
    public CwOcrConfig saveRecogImage(String dir) { this.saveRecogImage = dir; return this; }
    public CwOcrConfig saveDebugImage(String dir) { this.saveDebugImage = dir; return this; }
    public CwOcrConfig idCardOcrResultCallback(IDCardOcrResultCallback callback) { this.idCardOcrResultCallback = callback; return this; }
    public CwOcrConfig bankOcrResultCallback(BankOcrResultCallback callback) { this.bankOcrResultCallback = callback; return this; }

    public void startActivty(Context context) {
        Builder.startOcrActivity(context, this);
    }

    public String getLicence() { return licence; }
    public int getCardType() { return cardType; }
    public boolean isAutoRotate() { return autoRotate; }
    public float getCaptureScorce() { return captureScorce; }
    public String getSaveRecogImage() { return saveRecogImage; }
    public String getSaveDebugImage() { return saveDebugImage; }
    public IDCardOcrResultCallback getIdCardOcrResultCallback() { return idCardOcrResultCallback; }
    public BankOcrResultCallback getBankOcrResultCallback() { return bankOcrResultCallback; }

    @Override
    public String toString() {
        // Leaves out the licence, the debug-image setting and the callbacks.
        return "CwOcrConfig{cardType=" + cardType + ", autoRotate=" + autoRotate + ", captureScorce="
                + captureScorce + ", saveRecogImage='" + saveRecogImage + "'}";
    }
}
