/*
 * Sign, encrypt and mode codes that CertDownloader inherits by implementing this interface.
 */
package app.bluetooth;

public interface DownloadConstants {
  byte SIGN_NONE = 0;
  byte SIGN_ONE = 1;

  byte ENCRYPT_NONE = 0;
  byte ENCRYPT_ONE = 1;

  int MODE_ZERO = 0;
  int MODE_ONE = 1;
  int MODE_TWO = 2;
}
