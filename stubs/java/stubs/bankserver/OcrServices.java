// Stand-in for the bank services around the OCR and face steps: the transaction serial number
// the face screens fetch before a check (base/serialNumberGenerate.do), made from the time of the
// request and a running count kept by the server, so no two requests get the same number.
package stubs.bankserver;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

public class OcrServices implements BankServer.Part {

    private int issued;

    @Override
    public synchronized JsonObject answer(BankServer bank, String path, Map<String, String> p) {
        switch (path) {
            case "base/serialNumberGenerate.do":
                return serialNumber();
            default:
                return null;
        }
    }

    /** yyyyMMddHHmmss, then the count of serials issued so far, six digits. */
    private JsonObject serialNumber() {
        issued++;
        JsonObject o = BankServer.ok();
        o.addProperty("SerialNumber", new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date())
                + String.format(Locale.US, "%06d", issued));
        return o;
    }
}
