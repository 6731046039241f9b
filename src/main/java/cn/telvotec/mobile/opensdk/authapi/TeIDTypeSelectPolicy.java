package cn.telvotec.mobile.opensdk.authapi;

/**
 * Which eID a request asks for: none given, any (auto), the eSE or the SIM.
 */
public enum TeIDTypeSelectPolicy {
    TYPE_NONE,
    TYPE_AUTO,
    TYPE_ESE,
    TYPE_SOLSALIA
}
