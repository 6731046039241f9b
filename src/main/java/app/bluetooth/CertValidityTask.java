/*
 * Reports the validity window of the key's certificate for the requested certType as two
 * yyyy-MM-dd dates joined by ':', in the fourth result argument. It uses the same serial-number
 * check, pinBuffer and pinLength cache and container export as the common-name task. A certificate
 * fetched by either task is therefore reused by the other for the same certType.
 */
package app.bluetooth;

import android.os.Message;

import java.io.ByteArrayInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import app.log.Logger2;
import app.nfc.model.DataBuffer;

class CertValidityTask implements Runnable {
    final AbstractDeviceOps device;

    CertValidityTask(AbstractDeviceOps deviceOps) {
        this.device = deviceOps;
    }

    @Override
    public void run() {
        if (this.device.checkServiceState()) {
            boolean matchResult = this.device.matchesSerialNumber(this.device.serialNumber);
            if (matchResult) {
                byte[] CertTemp;
                // Cache miss: nothing is buffered yet, or the buffered bytes belong to another
                // certType.
                if (this.device.pinBuffer == null || this.device.pinLength != this.device.certType) {
                    Logger2.debug(DeviceConnector.TAG, "getdevCertCN() run");
                    this.device.errorCode = 0;
                    Message msg = new Message();
                    int lNoCertType = this.device.LoadContainerList(DeviceConnector.hbdev);
                    // This failure cancels cnRunnable on cnHandler and returns code 9 with every
                    // string null; the later failures return code 9 with an empty fourth argument
                    // instead.
                    if (lNoCertType != 0) {
                        if (this.device.cnRunnable != null) {
                            DeviceConnector.cnHandler.removeCallbacks(this.device.cnRunnable);
                        }
                        this.device.mReurnResultInfterface.returnResult(9, null, null, null);
                        return;
                    }
                    int nContainerCount = this.device.GetContainerCount();
                    Logger2.debug(DeviceConnector.TAG, "nContainerCount =" + nContainerCount);
                    if (nContainerCount == 0) {
                        this.device.mReurnResultInfterface.returnResult(9, null, null, "");
                        return;
                    }
                    // Only defaultcontainer[0] is exported, even when EnumContainers reports
                    // several matches.
                    CardState[] defaultcontainer = new CardState[nContainerCount];
                    for (int i = 0; i < nContainerCount; i++) {
                        defaultcontainer[i] = new CardState();
                    }
                    int defaultcontainerLen = this.device.EnumContainers(DeviceConnector.hbdev, defaultcontainer, this.device.certType);
                    if (defaultcontainerLen == 0) {
                        this.device.mReurnResultInfterface.returnResult(9, null, null, "");
                        return;
                    }
                    DataBuffer Data = new DataBuffer();
                    if (this.device.ExportCertificate(DeviceConnector.hbdev, defaultcontainer[0], Data) != 0) {
                        this.device.mReurnResultInfterface.returnResult(9, null, null, "");
                        return;
                    }
                    // Drops the two leading bytes of the export: a Data.offset of 1026 leaves a
                    // 1024-byte certificate.
                    CertTemp = new byte[(Data.offset - 2)];
                    System.arraycopy(Data.buffer, 2, CertTemp, 0, CertTemp.length);
                    this.device.pinLength = this.device.certType;
                    this.device.pinBuffer = new byte[CertTemp.length];
                    System.arraycopy(CertTemp, 0, this.device.pinBuffer, 0, CertTemp.length);
                } else {
                    CertTemp = new byte[this.device.pinBuffer.length];
                    System.arraycopy(this.device.pinBuffer, 0, CertTemp, 0, this.device.pinBuffer.length);
                }
                ByteArrayInputStream baIn = new ByteArrayInputStream(CertTemp);
                SimpleDateFormat format = null;
                String sNotBefore = "";
                String sNotAfter = "";
                try {
                    X509Certificate cert = X509Certificate.getInstance(baIn);
                    Date dateBefore = cert.getNotBefore();
                    Date dateAfter = cert.getNotAfter();
                    // SimpleDateFormat formats in the default time zone, so the printed day can
                    // differ from the UTC day stored in the certificate.
                    format = new SimpleDateFormat("yyyy-MM-dd");
                    sNotBefore = format.format(dateBefore);
                    sNotAfter = format.format(dateAfter);
                } catch (CertificateException e) {
                    System.out.println(e.toString());
                }
                this.device.mReurnResultInfterface.returnResult(0, null, null, sNotBefore + ":" + sNotAfter);
            } else {
                this.device.mReurnResultInfterface.returnResult(52, "", "", "");
            }
        }
    }
}
