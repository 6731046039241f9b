/*
 * Maps an int annotated as a CloudInternalCode to a localized message by looking up a string
 * resource through the supplied Context. Codes without a case, and a null context, yield null.
 */
package com.sensetime.liveness.motion.util;

import android.content.Context;
import android.support.annotation.NonNull;

import com.sensetime.sample.common.motion.R;
import com.sensetime.senseid.sdk.liveness.interactive.common.type.CloudInternalCode;

public final class CloudInternalCodeHelper {

    public static String getCloudInternalCodeMessage(@NonNull Context context,
                                                     @CloudInternalCode int cloudInternalCode) {
        String message = null;
        if (context != null) {
            switch (cloudInternalCode) {
                case 9001:
                    message = context.getString(R.string.error_api_key_missing);
                    break;
                case 9002:
                    message = context.getString(R.string.error_api_key_invalid);
                    break;
                case 9003:
                    message = context.getString(R.string.error_api_key_disabled);
                    break;
                case 9004:
                    message = context.getString(R.string.error_api_key_expired);
                    break;
                case 9005:
                    message = context.getString(R.string.error_permission_denied);
                    break;
                case 9006:
                    message = context.getString(R.string.error_bundle_id_missing);
                    break;
                // A switch matches by value alone, so 9012 sitting between the 9006 and 9007 cases
                // changes nothing. Moving it elsewhere is harmless.
                case 9012:
                    message = context.getString(R.string.error_bundle_id_invalid);
                    break;
                case 9007:
                    message = context.getString(R.string.error_bundle_id_disabled);
                    break;
                case 9008:
                    message = context.getString(R.string.error_daily_rate_limit_exceeded);
                    break;
                case 9009:
                    message = context.getString(R.string.error_app_sign_missing);
                    break;
                case 9010:
                    message = context.getString(R.string.error_app_sign_invalid);
                    break;
                case 9011:
                    message = context.getString(R.string.error_signature_invalid);
                    break;
                // 9100 is a single case of its own. The codes 9013 through 9099 have no case and
                // give null.
                case 9100:
                    message = context.getString(R.string.error_other_internal_error);
                    break;
                default:
                    break;
            }
        }
        return message;
    }
}
