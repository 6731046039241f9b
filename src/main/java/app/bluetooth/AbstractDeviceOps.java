/*
 * Checks and stores the arguments of key operations, then posts a Runnable that does the device
 * work and reports through mReurnResultInfterface. Entry points write serialNumber, certType, the
 * PINs or the signing inputs into shared fields, and the task reads them only when it runs, so a
 * second call before then overwrites them. Each posted task re-checks the serial number with
 * matchesSerialNumber before touching the key.
 */
package app.bluetooth;

import android.content.Context;

import app.log.Logger2;
import ocx.AESWithJCE;

public abstract class AbstractDeviceOps extends DeviceConnector implements StatusCodes, DownloadConstants {
    String serialNumber;
    /**
     * Ascending and descending runs of lowercase letters, uppercase letters and digits, split by
     * '#'. modifyPin rejects '#' before this table is used, so a match always lies within one run.
     */
    private String sequenceTable = "abcdefghijklmnopqrstuvwxyz#zyxwvutsrqponmlkjihgfedcba#ABCDEFGHIJKLMNOPQRSTUVWXYZ#ZYXWVUTSRQPONMLKJIHGFEDCBA#0123456789#9876543210";

    /**
     * True only when hbdev.cardSubtype is 3 and the reference that GetDeviceInfo leaves in hbdev
     * equals SN exactly; any other subtype gives false without querying the key. SN must be
     * non-null when the subtype is 3.
     */
    protected boolean matchesSerialNumber(String SN) {
        boolean result = false;
        this.errorCode = 0;
        if (hbdev.cardSubtype == 3) {
            int ret = GetDeviceInfo(hbdev);
            if (ret == Integer.MIN_VALUE || ret == -2147483633) {
                ret = 8;
            }
            if (ret == 134217729) {
                ret = 41;
            }
            Logger2.info("SN", "hbdev.szKeySerialNumber===" + hbdev.reference);
            if (SN.equals(hbdev.reference)) {
                result = true;
            }
        }
        return result;
    }

    protected void getPinRetryCount(Context context, String SN) {
        // The task keeps its own copy of SN instead of reading serialNumber, so later calls cannot
        // change which key it checks.
        snHandler.post(new RetryCountTask(this, SN));
    }

    /**
     * Any character outside 0-9, a-z and A-Z counts, including '#', spaces and accented letters;
     * an empty string gives false.
     */
    private boolean hasNonAlphanumeric(String str) {
        for (int i = 0; i < str.length(); i++) {
            if ((str.charAt(i) < '0' || str.charAt(i) > '9') && ((str.charAt(i) < 'a' || str.charAt(i) > 'z') && (str.charAt(i) < 'A' || str.charAt(i) > 'Z'))) {
                return true;
            }
        }
        return false;
    }

    // true for repeated characters, fewer than three changes, runs from the sequence table and paired runs like "112233"
    public boolean IsSimpleStr(String str) {
        boolean IsSame = true;
        boolean IsSequence = true;
        // cnt ends as the number of runs of equal neighbours: 'aaabbb' gives 2, which is below 3,
        // so that string counts as simple.
        int cnt = 1;
        int len = str.length();
        for (int i = 0; i < len - 1; i++) {
            if (str.charAt(i) != str.charAt(i + 1)) {
                IsSame = false;
                cnt++;
            }
        }
        if (IsSame || cnt < 3 || this.sequenceTable.indexOf(str) != -1) {
            return true;
        }
        int i2 = 1;
        // nextgap is the step between the first two pairs, 1 for '112233'. charAt(2) needs at
        // least three characters, which the length check in modifyPin guarantees.
        int nextgap = str.charAt(2) - str.charAt(i2);
        if (!(nextgap == 1 || nextgap == -1)) {
            IsSequence = false;
        }
        // For '112233' (len 6) the loop checks i2=1 and i2=3: each character repeats the one
        // before it, and the next character differs from it by nextgap.
        for (i2 = 1; i2 < len - 1 && IsSequence; i2 += 2) {
            if (str.charAt(i2) != str.charAt(i2 - 1) || str.charAt(i2 + 1) - str.charAt(i2) != nextgap) {
                IsSequence = false;
            }
        }
        if (!IsSequence) {
            return false;
        }
        return true;
    }

    /**
     * With a non-empty decKey, both PINs are replaced through AESWithJCE.getResult before any
     * check. Only the first failure is reported, in this order: empty 5, length outside 6 to 8 55,
     * equal ignoring case 53, non-alphanumeric 54, simple pattern 56. A PIN that passes every
     * check reaches ChangePinTask2 through the oldPin and newPin fields.
     */
    protected void modifyPin(Context context, String SN, String decKey, String oldPin, String newPin) {
        this.serialNumber = SN;
        this.oldPin = oldPin;
        this.newPin = newPin;
        if (!(decKey == null || decKey.length() == 0)) {
            this.oldPin = AESWithJCE.getResult(decKey, oldPin);
            this.newPin = AESWithJCE.getResult(decKey, newPin);
        }
        if (this.oldPin == null || this.oldPin.length() == 0 || this.newPin == null || this.newPin.length() == 0) {
            this.mReurnResultInfterface.returnResult(5, null, null, null);
        } else if (this.newPin.length() < 6 || this.newPin.length() > 8) {
            this.mReurnResultInfterface.returnResult(55, null, null, null);
        } else if (this.oldPin.equalsIgnoreCase(this.newPin)) {
            this.mReurnResultInfterface.returnResult(53, null, null, null);
        } else if (hasNonAlphanumeric(this.newPin)) {
            this.mReurnResultInfterface.returnResult(54, null, null, null);
        } else if (IsSimpleStr(this.newPin)) {
            this.mReurnResultInfterface.returnResult(56, null, null, null);
        } else {
            certHandler.post(new ChangePinTask2(this));
        }
    }

    protected void getCertCommonName(final Context context, String SN, final int CertType) {
        this.certType = CertType;
        this.serialNumber = SN;
        cancelHandler.post(new CertCommonNameTask(this));
    }

    protected void getCertValidity(final Context context, String SN, int CertType) {
        this.certType = CertType;
        this.serialNumber = SN;
        cancelHandler.post(new CertValidityTask(this));
    }

    protected void getCert2(final Context context, String SN, final int CertType) {
        this.certType = CertType;
        this.serialNumber = SN;
        cancelHandler.post(new CertExportTask(this));
    }

    /**
     * With decKey, the PIN goes through AESWithJCE.getResult, and an empty result reports code 5
     * without posting. Without decKey, pDataBuffer is stored as it is, with no empty check.
     */
    protected void sign(final Context context, String SN, String originData, String decKey, String pDataBuffer, final int Algorithm, final int hashMode) {
        this.signAlgorithm = Algorithm;
        this.hashAlgorithm = hashMode;
        this.serialNumber = SN;
        this.mstrPin = pDataBuffer;
        if (!(decKey == null || decKey.length() == 0)) {
            this.mstrPin = AESWithJCE.getResult(decKey, pDataBuffer);
            String mstrPin = this.mstrPin;
            if (mstrPin == null || mstrPin.length() == 0) {
                this.mReurnResultInfterface.returnResult(5, null, null, null);
                return;
            }
        }
        this.errorCode = 0;
        this.signData = originData.substring(0, originData.length());
        this.rawSignData = originData;
        signPostHandler.post(new SignTask(this));
    }
}
