package cn.telvotec.mobile.opensdk.authapi;

/**
 * Out-parameter holding an engine call's text result.
 */
public class StringResult {
    public String data;

    public StringResult() {
    }

    @Override
    public String toString() {
        return data;
    }
}
