/*
 * Reads the certificate for the requested certType from the key and returns its subject common
 * name joined to the issuer common name with '-'. After the serial-number check, the bytes come
 * from pinBuffer when pinLength already equals certType. Otherwise the container list is loaded,
 * the first container matching certType is exported, and the bytes are cached for the next
 * request. The bytes are then parsed as X.509, and the CN values are cut out of the DN strings.
 */
package app.bluetooth;

import android.os.Message;

import java.io.ByteArrayInputStream;

import javax.security.cert.CertificateException;
import javax.security.cert.X509Certificate;

import app.log.Logger2;
import app.nfc.model.DataBuffer;

class CertCommonNameTask implements Runnable {
    final AbstractDeviceOps device;

    CertCommonNameTask(AbstractDeviceOps deviceOps) {
        this.device = deviceOps;
    }

    @Override
    public void run() {
        if (this.device.checkServiceState()) {
            boolean matchResult = this.device.matchesSerialNumber(this.device.serialNumber);
            if (!matchResult) {
                this.device.mReurnResultInfterface.returnResult(52, "", "", "");
                return;
            }
            byte[] CertTemp;
            // pinBuffer and pinLength form a one-entry cache shared with CertValidityTask and
            // CertExportTask; pinLength holds the certType that the buffered bytes came from.
            if (this.device.pinBuffer == null || this.device.pinLength != this.device.certType) {
                this.device.errorCode = 0;
                Message msg = new Message();
                // A nonzero load result cancels any pending cnRunnable on cnHandler before
                // reporting code 9.
                int lNoCertType = this.device.LoadContainerList(DeviceConnector.hbdev);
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
                    this.device.returnCnResult(9, "");
                    return;
                }
                // EnumContainers fills objects that must already exist, so every slot is allocated
                // first; only entry 0 is exported.
                CardState[] defaultcontainer = new CardState[nContainerCount];
                for (int i = 0; i < nContainerCount; i++) {
                    defaultcontainer[i] = new CardState();
                }
                int defaultcontainerLen = this.device.EnumContainers(DeviceConnector.hbdev, defaultcontainer, this.device.certType);
                if (defaultcontainerLen == 0) {
                    this.device.returnCnResult(9, "");
                    return;
                }
                DataBuffer Data = new DataBuffer();
                if (this.device.ExportCertificate(DeviceConnector.hbdev, defaultcontainer[0], Data) != 0) {
                    this.device.returnCnResult(9, "");
                    return;
                }
                // The first two bytes of the export are skipped: a Data.offset of 802 yields 800
                // certificate bytes copied from index 2.
                CertTemp = new byte[(Data.offset - 2)];
                System.arraycopy(Data.buffer, 2, CertTemp, 0, CertTemp.length);
                this.device.pinLength = this.device.certType;
                this.device.pinBuffer = new byte[CertTemp.length];
                System.arraycopy(CertTemp, 0, this.device.pinBuffer, 0, CertTemp.length);
            } else {
                // Parsing works on a copy, so the cached array is never handed to the certificate
                // parser.
                CertTemp = new byte[this.device.pinBuffer.length];
                System.arraycopy(this.device.pinBuffer, 0, CertTemp, 0, this.device.pinBuffer.length);
            }
            ByteArrayInputStream baIn = new ByteArrayInputStream(CertTemp);
            X509Certificate cert = null;
            try {
                cert = X509Certificate.getInstance(baIn);
                this.device.subjectDN = cert.getSubjectDN().getName().toString();
                this.device.issuerDN = cert.getIssuerDN().getName().toString();
            } catch (CertificateException e) {
                System.out.println(e.toString());
            }
            String strCN = "";
            // j is relative to sTmp, which starts at i, so i+j is the comma's index in the full
            // DN. Example: 'CN=Test,O=Org' gives i=0 and j=7, so strCN is 'Test'; when CN is the
            // last part, j is -1 and everything after 'CN=' is taken.
            int i = this.device.subjectDN.indexOf("CN=");
            String sTmp = this.device.subjectDN.substring(i, this.device.subjectDN.length());
            int j = sTmp.indexOf(",");
            Logger2.debug(DeviceConnector.TAG, "getdevCertCN() i =" + i + "  j =" + j);
            if (j == -1) {
                strCN = sTmp.substring(3, sTmp.length());
            } else if (i != -1) {
                strCN = this.device.subjectDN.substring(i + 3, i + j);
            }
            String strCA = "";
            i = this.device.issuerDN.indexOf("CN=");
            sTmp = this.device.issuerDN.substring(i, this.device.issuerDN.length());
            j = sTmp.indexOf(",");
            Logger2.debug(DeviceConnector.TAG, "getdevCertCN() i =" + i + "  j =" + j);
            if (j == -1) {
                strCA = sTmp.substring(3, sTmp.length());
            } else if (i != -1) {
                strCA = this.device.issuerDN.substring(i + 3, i + j);
            }
            // Result format is subject CN, a dash, then issuer CN, for example 'Test-RootCA'.
            strCN = strCN + "-" + strCA;
            this.device.returnCnResult(0, strCN);
        }
    }
}
