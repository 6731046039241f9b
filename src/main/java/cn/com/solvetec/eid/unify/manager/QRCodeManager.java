/*
 * Single lazily created instance holding fixed header and type strings, an app id, and empty or
 * unset version, key, code and carrier fields; its private constructor leaves getInstance as the
 * only way to reach it.
 */
package cn.com.solvetec.eid.unify.manager;

public class QRCodeManager {
    private final String header = "eID";
    private final String type = "00";
    private String version = "";
    private String appid = "com.solvetec.froadeid.base.libs";
    private String key;
    private String appeidcode;
    private String idcarrier = "";

    private static class SingletonHolder {
        private static final QRCodeManager INSTANCE = new QRCodeManager();
    }

    public static QRCodeManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private QRCodeManager() {
    }

}
