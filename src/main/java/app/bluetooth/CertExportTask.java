/*
 * Returns the key's certificate for the requested certType as Base64 text, wrapped in PEM BEGIN
 * and END lines when AppConfig.FLAG_SA is set. The bytes come from the pinBuffer cache when
 * pinLength equals certType, and otherwise from loadingCert, after which they are cached for the
 * next request.
 */
package app.bluetooth;

import android.util.Base64;

import app.log.Logger2;
import app.security.util.AppConfig;
import app.security.util.HexUtil2;

class CertExportTask implements Runnable {
    final AbstractDeviceOps device;

    CertExportTask(AbstractDeviceOps deviceOps) {
        this.device = deviceOps;
    }

    @Override
    public void run() {
        if (this.device.checkServiceState()) {
            boolean IsSNRight = this.device.matchesSerialNumber(this.device.serialNumber);
            if (!IsSNRight) {
                this.device.mReurnResultInfterface.returnResult(52, "", "", "");
                return;
            }
            byte[] CertTemp;
            if (this.device.pinBuffer == null || this.device.pinLength != this.device.certType) {
                CertTemp = this.device.loadingCert(this.device.certType, true);
                // A null result or a one-byte array is treated as a failed load and reported as
                // code 9.
                if (CertTemp == null || CertTemp.length == 1) {
                    this.device.mReurnResultInfterface.returnResult(9, "", "", "");
                    return;
                }
                this.device.pinLength = this.device.certType;
                this.device.pinBuffer = new byte[CertTemp.length];
                System.arraycopy(CertTemp, 0, this.device.pinBuffer, 0, CertTemp.length);
            } else {
                CertTemp = new byte[this.device.pinBuffer.length];
                System.arraycopy(this.device.pinBuffer, 0, CertTemp, 0, this.device.pinBuffer.length);
            }
            Logger2.info("devlog", "证书====" + HexUtil2.bytesToHex(CertTemp));
            Logger2.warn("bank_KEY", "getCert() run end");
            String strCert;
            if (AppConfig.FLAG_SA) {
                String strCertHeader = "-----BEGIN CERTIFICATE-----\n";
                String strCertEnd = "\n-----END CERTIFICATE-----";
                // Flag 0 is Base64.DEFAULT, which breaks lines every 76 characters and ends with a
                // newline.
                strCert = Base64.encodeToString(CertTemp, 0);
                strCert = strCertHeader + strCert + strCertEnd;
            } else {
                strCert = Base64.encodeToString(CertTemp, 0);
            }
            // A pending certRunnable is removed from cancelHandler before the result goes out.
            if (this.device.certRunnable != null) {
                DeviceConnector.cancelHandler.removeCallbacks(this.device.certRunnable);
            }
            this.device.mReurnResultInfterface.returnResult(0, strCert, "", "");
        }
    }
}
