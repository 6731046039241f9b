package stubs.idcard;

import android.nfc.Tag;
import android.nfc.TransceiveResult;
import android.nfc.tech.IsoDep;

import java.io.IOException;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBasicTagTechnology;

/**
 * Lets IsoDep reach the card behind its Tag (the tag's INfcTag service, e.g. SimIdCard) instead of
 * Robolectric's canned transceive answers.
 */
@Implements(IsoDep.class)
public class ShadowCardIsoDep extends ShadowBasicTagTechnology {
    private Tag tag;

    @Implementation
    protected void __constructor__(Tag tag) {
        this.tag = tag;
    }

    @Implementation
    protected Tag getTag() {
        return tag;
    }

    @Implementation
    protected byte[] transceive(byte[] data) throws IOException {
        try {
            TransceiveResult result = tag.getTagService().transceive(tag.getServiceHandle(), data, false);
            return result.getResponseOrThrow();
        } catch (android.os.RemoteException e) {
            throw new IOException(e);
        }
    }
}
