package ocx;

/**
 * Thrown by Rijndael when a key or a block cannot be processed.
 */
public class CryptoException extends Exception {
    public CryptoException(String message) {
        super(message);
    }

    public CryptoException(String message, Throwable cause) {
        super(message, cause);
    }
}
