// Stand-in for the electronic social-security card SDK: where the card page lives. The address is
// the one EsscSDK.init was given, plus the card page's path.
package essclib.pingan.ai.request.biap;

public class Biap {

    private static final Biap INSTANCE = new Biap();
    private volatile String host;

    public static Biap getInstance() {
        return INSTANCE;
    }

    public void setHost(String host) {
        this.host = host;
    }

    /** The card page; null until EsscSDK.init has run. */
    public String getMainUrl() {
        return host == null ? null : host.replaceAll("/+$", "") + "/essc/index.html";
    }
}
