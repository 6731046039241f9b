// Stand-in work shared by the two vendor jars' IKeyInterface implementations (the stand-ins
// com.android.ftsafe.audioKey.FtKeyApi and com.android.jssafe.audioKey.JsKeyApi): the interface
// methods both vendors have alike, each passed to AudioKeyLink with the vendor callback's onResult
// and onShowUI. K is the vendor's callback interface (FTCallback or JSCallback, raw): these methods
// take it where the vendor's interface takes its parameterized forms.
package stubs.btkey;

import android.content.Context;

import java.util.function.BiConsumer;

public abstract class AudioKeyApi<C, X extends Enum<X>, U extends Enum<U>, K> {

    /** A vendor callback's onResult, called on the callback. */
    public interface Answer<K, X> {
        void onResult(K callback, X code, String result, Object extra);
    }

    /** A vendor callback's onShowUI, called on the callback. */
    public interface Show<K, U> {
        void onShowUI(K callback, U type, String data);
    }

    protected final AudioKeyLink<C, X, U> key;
    private final Answer<K, X> answer;
    private final Show<K, U> show;

    protected AudioKeyApi(AudioKeyLink<C, X, U> key, Answer<K, X> answer, Show<K, U> show) {
        this.key = key;
        this.answer = answer;
        this.show = show;
    }

    private <E> AudioKeyLink.Result<X, E> result(K callback) {
        return (code, result, extra) -> answer.onResult(callback, code, result, extra);
    }

    private BiConsumer<U, String> ui(K callback) {
        return (type, data) -> show.onShowUI(callback, type, data);
    }

    public void initialize() {
        // the library is ready; a link that connectKey made stays until disConnectKey
    }

    public void connectKey(Context context, String deviceName, int connectTimeout, K callback) {
        key.connect(deviceName, result(callback));
    }

    public void disConnectKey() {
        key.disconnect();
    }

    public void getSN(Context context, K callback) {
        key.getSN(result(callback));
    }

    public void isDefaultPIN(Context context, K callback) {
        key.isDefaultPIN(result(callback));
    }

    public void changePin(Context context, String oldPIN, String newPIN, K callback) {
        key.changePin(oldPIN, newPIN, result(callback), ui(callback));
    }

    public void enumCert(Context context, K callback) {
        key.enumCert(result(callback));
    }

    public void getCert(Context context, C certInfo, K callback) {
        key.getCert(certInfo, result(callback));
    }

    /** The vendors' sign, whose parameters each vendor orders its own way. */
    protected void sign(String pin, C certInfo, Enum<?> algorithm, String inSource, boolean bHash, K callback) {
        key.sign(pin, certInfo, algorithm, inSource, bHash, result(callback), ui(callback));
    }
}
