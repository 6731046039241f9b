/*
 * Adapts a VelteFenReadCardCallBack to the SCUBA CardService interface so card-reading code sends
 * command APDUs through the callback. transmit logs, forwards the bytes, trims the reply, wraps it
 * as a ResponseAPDU and notifies APDU listeners with a running exchange number. Open, close and
 * isOpen keep no state of their own.
 */
package com.veltefen.idocr.reader;

import com.veltefen.idocr.sdk.listener.VelteFenReadCardCallBack;

import net.sf.scuba.smartcards.APDUEvent;
import net.sf.scuba.smartcards.CardService;
import net.sf.scuba.smartcards.CardServiceException;
import net.sf.scuba.smartcards.CommandAPDU;
import net.sf.scuba.smartcards.ResponseAPDU;

public class CallbackCardService extends CardService {

    public VelteFenReadCardCallBack callback;
    /**
     * Counts exchanges since construction; it only grows after a reply passes the length check.
     */
    public int exchangeCount;

    public CallbackCardService(VelteFenReadCardCallBack callback) {
        this.callback = callback;
        this.exchangeCount = 0;
    }


    @Override
    public void open() {

    }

    @Override
    public boolean isOpen() {
        return true;
    }

    @Override
    public ResponseAPDU transmit(CommandAPDU capdu) throws CardServiceException {

        try {
            EidLogger.logMessage("TYDeviceApiService transmit  in :" + ByteUtil.toHex(capdu.getBytes()), EidLogger.logLevel);
            byte[] result = callback.transmit(capdu.getBytes());
            EidLogger.logMessage("TYDeviceApiService transmit out 1 :" + ByteUtil.toHex(result), EidLogger.logLevel);

            // strip the last byte when the response contains 90 00 00
            String esultStr = ByteUtil.toHex(result);
            byte[] response;
            // The whole hex text is searched, so any 900000 run, not only a trailing one, drops
            // the final byte; e.g. 6A 90 00 00 becomes 6A 90 00.
            if(esultStr.contains("900000")){
                response = new byte[result.length-1];
                System.arraycopy(result, 0, response, 0, result.length-1);
            } else {
                response = result;
            }

            EidLogger.logMessage("TYDeviceApiService transmit out 2 :" + ByteUtil.toHex(response), EidLogger.logLevel);

            // A status word needs two bytes, so shorter replies are rejected before ResponseAPDU
            // is built.
            if ( null == response || response.length < 2) {
                throw new CardServiceException("Failed response");
            }
            ResponseAPDU rapdu = new ResponseAPDU(response);
            // increase count before notifying observers
            notifyExchangedAPDU(new APDUEvent(this, "veltefen", ++exchangeCount, capdu, rapdu));
            EidLogger.logMessage("  TYDeviceApiService transmit  end ", EidLogger.logLevel);
            return rapdu;
        } catch (Exception e) {
            EidLogger.logException(e);
            throw new CardServiceException(e.getMessage());
        }
    }

    @Override
    public byte[] getATR() {
        return new byte[0];
    }

    @Override
    public void close() {

    }

    @Override
    public boolean isConnectionLost(Exception e) {
        return false;
    }
}
