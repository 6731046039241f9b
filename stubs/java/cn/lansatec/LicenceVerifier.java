// Stand-in for the lansatec SDK's licence check (live and OCR): a licence must carry a valid
// signature, and its product, package and expiry date are checked. The vendor's signing key is not
// to be had and no key is made for it: the public key here has no private half, so every licence
// is refused and the engines stay behind the check.
package cn.lansatec;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public final class LicenceVerifier {
    public static final int OK = 0;
    public static final int INVALID = 1;
    public static final int EXPIRED = 2;
    public static final int WRONG_PACKAGE = 3;

    private static final String PUBLIC_KEY = "MCowBQYDK2VwAyEAkts0PdURuvBUVsmyTAFnAldtucdpvvKnd89nvpPNVF8=";

    private LicenceVerifier() {
    }

    /** packageName null skips the package check (the native engines do not know it). */
    public static int verify(String licence, String product, String packageName) {
        if (licence == null) return INVALID;
        int dot = licence.indexOf('.');
        if (dot <= 0) return INVALID;
        Map<String, String> fields = new HashMap<>();
        try {
            byte[] payload = Base64.getDecoder().decode(licence.substring(0, dot).trim());
            byte[] sig = Base64.getDecoder().decode(licence.substring(dot + 1).trim());
            PublicKey key = KeyFactory.getInstance("Ed25519")
                    .generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PUBLIC_KEY)));
            Signature verifier = Signature.getInstance("Ed25519");
            verifier.initVerify(key);
            verifier.update(payload);
            if (!verifier.verify(sig)) return INVALID;
            for (String part : new String(payload, StandardCharsets.UTF_8).split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) fields.put(part.substring(0, eq), part.substring(eq + 1));
            }
        } catch (Exception e) {
            return INVALID;
        }
        if (!product.equals(fields.get("product")) || fields.get("expire") == null) return INVALID;
        if (packageName != null && !packageName.equals(fields.get("package"))) return WRONG_PACKAGE;
        String today = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
        if (today.compareTo(fields.get("expire")) > 0) return EXPIRED;
        return OK;
    }
}
