package com.solvetec.froadsqbk.base.libs.crypto;

/**
 * Title: CryptoException<br>
 * Description: exception raised by the crypto helpers.<br>
 */
public class CryptoException extends Exception {

    /**
     * The Constant serialVersionUID.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The message.
     */
    private String message;

    /**
     * construct an instance and specify the message.
     *
     * @param message the message
     */
    public CryptoException(String message) {
        super();
        this.message = message;
    }

    /*
     * (non-Javadoc)
     *
     * @see java.lang.Throwable#getMessage()
     */
    @Override
    public String getMessage() {
        return message;
    }
}
