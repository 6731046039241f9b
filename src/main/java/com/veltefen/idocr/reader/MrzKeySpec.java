package com.veltefen.idocr.reader;

/**
 * The BAC key of a travel document: document number, date of birth and expiry (YYMMDD) from its MRZ.
 */
public class MrzKeySpec extends org.jmrtd.BACKey {
    public MrzKeySpec(String documentNumber, String dateOfBirth, String dateOfExpiry) {
        super(documentNumber, dateOfBirth, dateOfExpiry);
    }
}
