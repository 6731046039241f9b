// Stand-in for the BJCA AnySign SDK's text helper: keeps what hand-writing recognition can check
// (Chinese characters, letters, digits) and drops the rest (punctuation, spaces).
package cn.org.bjca.anysign.core;

final class BJCAAnySignGenUtil {
    private BJCAAnySignGenUtil() {
    }

    static String format(String text) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (Character.isLetterOrDigit(c)) out.append(c);
        }
        return out.toString();
    }
}
