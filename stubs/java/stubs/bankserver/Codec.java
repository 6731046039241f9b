// Stand-in bank server: the one step where the app's request/response crypto sits. With
// R.bool.has_encrypt false the app sends and reads plain text (PLAIN). When the app encrypts
// (CryptoUtil's SM delegates on APPRestClient/APPResponseHandler), a codec built on the app's own
// CryptoUtil goes here: open() recovers the plain request and the request's key, seal() encrypts
// the answer with that key.
package stubs.bankserver;

import java.util.Map;

public interface Codec {

    /** The plain request text from the body as sent; per-request state (a key) goes into state. */
    String open(String body, Map<String, Object> state);

    /** The answer as sent for this request. */
    String seal(String json, Map<String, Object> state);

    Codec PLAIN = new Codec() {
        @Override
        public String open(String body, Map<String, Object> state) {
            return body;
        }

        @Override
        public String seal(String json, Map<String, Object> state) {
            return json;
        }
    };
}
