package caltarix.ratokenkernel;

/** The token's certificate entry as the kernel fills it in (RAToken natives). */
public class CertInfo {
}
