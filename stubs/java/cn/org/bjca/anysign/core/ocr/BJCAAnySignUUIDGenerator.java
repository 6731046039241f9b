// Stand-in for the BJCA AnySign SDK's id helper: a random UUID as 32 hex characters.
package cn.org.bjca.anysign.core.ocr;

import java.util.UUID;

public final class BJCAAnySignUUIDGenerator {
    private BJCAAnySignUUIDGenerator() {
    }

    public static String getUUID() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
