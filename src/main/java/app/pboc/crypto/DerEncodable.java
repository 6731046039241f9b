/*
 * Contract for objects that can produce their own DER encoding as a byte array.
 */
package app.pboc.crypto;

import java.security.cert.CertificateEncodingException;

public interface DerEncodable {
    public byte[] getEncoded() throws CertificateEncodingException;
}
