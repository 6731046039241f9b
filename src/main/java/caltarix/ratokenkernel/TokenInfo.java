package caltarix.ratokenkernel;

/** The token's label and state as the kernel fills it in (RAToken natives). */
public class TokenInfo {
}
