// Stand-in for the SenseTime SDK's library base: loads the SDK's native part (a stand-in, see
// stubs/native/senseid_liveness_interactive) and checks the licence and the model files before
// the engine starts. A licence must carry the vendor's signature over its fields (product,
// package, expiry); the vendor's signing key is not to be had and none is made, so the public key
// here has no private half and every licence is refused (STID_E_LICENSE_INVALID).
package com.sensetime.senseid.sdk.liveness.interactive;

import android.content.Context;
import android.graphics.Rect;
import android.text.TextUtils;

import com.sensetime.senseid.sdk.liveness.interactive.common.type.ModelType;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.ResultCode;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

abstract class AbstractLivenessLibrary {

    static {
        System.loadLibrary("senseid_liveness_interactive");
    }

    private static final String LICENCE_KEY = "MCowBQYDK2VwAyEAvpREbYpIo0WAzPVnG9/ooJbcRJC0zoL1pTfW2JMGjbY=";

    static final class ResultPair {
        final Object mCode;
        final Object mContent;

        ResultPair(Object code, Object content) {
            mCode = code;
            mContent = content;
        }
    }

    boolean mNoneQualityModel = false;

    private final List<Rect> mCroppedRects = new ArrayList<>();

    final ResultPair init(Context context, String license, ModelType... models) {
        String refused = checkLicence(license, context == null ? null : context.getPackageName());
        if (refused != null) return new ResultPair(ResultCode.STID_E_LICENSE_INVALID, refused);
        for (ModelType model : models) {
            if (model.mOptional && TextUtils.isEmpty(model.mPath)) continue;
            if (TextUtils.isEmpty(model.mPath) || !new File(model.mPath).isFile()) return new ResultPair(model.mErrorCode, model.mPath);
        }
        return new ResultPair(ResultCode.OK, null);
    }

    /** Why the licence is refused, or null when it verifies. */
    private static String checkLicence(String license, String packageName) {
        String text = license.trim();
        int dot = text.indexOf('.');
        if (dot <= 0) return "licence malformed";
        Map<String, String> fields = new HashMap<>();
        try {
            byte[] payload = java.util.Base64.getMimeDecoder().decode(text.substring(0, dot));
            byte[] sig = java.util.Base64.getMimeDecoder().decode(text.substring(dot + 1));
            PublicKey key = KeyFactory.getInstance("Ed25519")
                    .generatePublic(new X509EncodedKeySpec(java.util.Base64.getDecoder().decode(LICENCE_KEY)));
            Signature verifier = Signature.getInstance("Ed25519");
            verifier.initVerify(key);
            verifier.update(payload);
            if (!verifier.verify(sig)) return "licence signature not verified";
            for (String part : new String(payload, StandardCharsets.UTF_8).split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) fields.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim());
            }
        } catch (Exception e) {
            return "licence malformed";
        }
        if (!"interactive_liveness".equals(fields.get("product"))) return "licence not for this product";
        if (packageName != null && !packageName.equals(fields.get("package"))) return "licence not for this package";
        String expire = fields.get("expire");
        if (expire == null || new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date()).compareTo(expire) > 0) return "licence expired";
        return null;
    }

    void initQualityConfig() {
    }

    final String getVersionName() {
        return "3.17.0";
    }

    final List<Rect> getCroppedRects() {
        return mCroppedRects;
    }
}
