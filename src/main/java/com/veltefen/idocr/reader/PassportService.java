package com.veltefen.idocr.reader;

import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;

import org.jmrtd.protocol.AAResult;

import java.io.InputStream;
import java.security.PublicKey;

/**
 * jmrtd's passport service as the travel reader uses it: the BAC key is set first, and the first
 * file read selects the applet and runs BAC with it (unless the session is already secure).
 */
public class PassportService extends org.jmrtd.PassportService {
    private boolean secure;
    private MrzKeySpec keySpec;

    public PassportService(CardService service, int maxTranceiveLength, int maxBlockSize, boolean isSFIEnabled, boolean shouldCheckMAC) {
        super(service, maxTranceiveLength, maxBlockSize, isSFIEnabled, shouldCheckMAC);
    }

    public void setSecure(boolean secure) {
        this.secure = secure;
    }

    public void setKeySpec(MrzKeySpec keySpec) {
        this.keySpec = keySpec;
    }

    public InputStream readFile(short fid) throws CardServiceException {
        if (!secure && keySpec != null) {
            sendSelectApplet(false);
            doBAC(keySpec);
            secure = true;
        }
        return getInputStream(fid);
    }

    public AAResult doInternalAuth(PublicKey publicKey, String digestAlgorithm, String signatureAlgorithm, byte[] challenge) throws CardServiceException {
        return doAA(publicKey, digestAlgorithm, signatureAlgorithm, challenge);
    }
}
