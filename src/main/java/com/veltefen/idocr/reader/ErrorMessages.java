/*
 * Turns a numeric reader result code into a fixed message string for the user. One static method
 * does this, holds no state and needs no setup. An if-else chain tests each listed code, and every
 * unmatched code falls through to a generic default message.
 */
package com.veltefen.idocr.reader;

/**
 * Only a static method is declared, so callers use the class name; the implicit public constructor
 * still allows instances, but they carry nothing.
 */
public class ErrorMessages {
    /**
     * Maps a reader result code to the message shown to the user.
     */
    public static String messageForCode(int resultCode) {
        // Assigned exactly once on every path, because the final else supplies a value when
        // nothing matches, so the method never returns null.
        String message;
        // Branches compare with == in textual order and stop at the first match; no code is tested
        // twice, so moving a branch changes no result. Every listed code is negative and they run
        // in descending order, with one exception near the end.
        if (resultCode == -1) {
            // The backslash-u escapes are translated by the Java compiler before parsing, so each
            // literal is an ordinary String and nothing is decoded at run time; -1 is the only
            // listed code outside the five-digit range.
            message = "\u8bfb\u5361\u65f6\u8bf7\u52ff\u79fb\u52a8\uff0c\u8bf7\u5c06\u8bc1\u4ef6\u5bf9\u51c6NFC\u533a\u57df\u91cd\u65b0\u8bfb\u53d6";
        } else if (resultCode == -13001) {
            message = "\u672a\u83b7\u53d6\u5230\u5ba2\u6237ID,\u8bf7\u586b\u5199\u6b63\u786e\u7684Cid\u6216Appid";
        } else if (resultCode == -13002) {
            message = "\u672a\u83b7\u53d6\u5230\u8bbe\u5907\u6807\u8bc6,\u8bf7\u68c0\u67e5App\u6743\u9650\uff0c\u786e\u4fdd\u6709\u8bfb\u53d6\u624b\u673a\u72b6\u6001\u6743\u9650";
        } else if (resultCode == -13003) {
            message = "\u83b7\u53d6\u5230\u7684\u5ba2\u6237ID\u65e0\u6548\uff0c\u8bf7\u586b\u5199\u6b63\u786e\u7684CID\u6216APPID";
        } else if (resultCode == -13004) {
            message = "\u83b7\u53d6\u8bbe\u5907\u6807\u8bc6\u65e0\u6548\uff0c\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u5efa\u8bae\u8054\u7cfb\u5ba2\u670d\u4eba\u5458";
        } else if (resultCode == -13007) {
            // -13005 and -13006 have no branch between the previous test and this one, so those
            // codes receive the default message.
            message = "\u7ec8\u7aef\u5b58\u50a8\u6743\u9650\u4e0d\u8db3,\u8bf7\u68c0\u67e5App\u6743\u9650";
        } else if (resultCode == -13008 || resultCode == -13009) {
            // Both -13008 and -13009 land here through the || test; for example
            // messageForCode(-13009) fails the first comparison, passes the second and returns
            // this string.
            message = "\u8f93\u5165\u53c2\u6570\u9519\u8bef\uff0c\u8bf7\u5bf9\u7167\u5f00\u53d1\u6587\u6863\uff0c\u68c0\u67e5\u6240\u586b\u5199\u53c2\u6570";
        } else if (resultCode == -13010) {
            message = "\u89e3\u6790\u57df\u540d\u5f02\u5e38\uff0c\u586b\u5199\u6b63\u786e\u7684\u57df\u540d\u5e76\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u8fde\u63a5";
        } else if (resultCode == -13011) {
            message = "\u91cd\u590d\u6b21\u6570\u65e0\u6548\uff0c\u91cd\u590d\u6b21\u6570\u8bbe\u7f6e\u8303\u56f41-5\u6b21";
        } else if (resultCode == -13012) {
            message = "\u8bfb\u53d6\u9519\u8bef\uff0c\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u5efa\u8bae\u8054\u7cfb\u5ba2\u670d\u4eba\u5458";
        } else if (resultCode == -13013) {
            // The literal is character-for-character identical to the one for -13003, so editing
            // one text without the other makes the two codes read differently.
            message = "\u83b7\u53d6\u5230\u7684\u5ba2\u6237ID\u65e0\u6548\uff0c\u8bf7\u586b\u5199\u6b63\u786e\u7684CID\u6216APPID";
        } else if (resultCode == -13014) {
            // -99010 further down returns this same literal.
            message = "\u8bbe\u5907\u672a\u6388\u6743\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -13015) {
            message = "APP\u672a\u6388\u6743\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -20001) {
            message = "\u7f51\u7edc\u8fde\u63a5\u5f02\u5e38\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u8fde\u63a5\u6b63\u5e38\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -20002) {
            message = "\u7f51\u7edc\u5f02\u5e38\u4e2d\u65ad\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u8fde\u63a5\u6b63\u5e38\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -20003) {
            message = "\u8fde\u63a5\u65f6\u5ef6\u670d\u52a1\u8d85\u65f6\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u6b63\u5e38\u8fde\u63a5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -20004) {
            message = "\u8fde\u63a5\u65f6\u5ef6\u670d\u52a1\u5f02\u5e38\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u6b63\u5e38\u8fde\u63a5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -20005) {
            message = "\u8fde\u63a5\u540e\u53f0\u670d\u52a1\u8d85\u65f6\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u6b63\u5e38\u8fde\u63a5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -22003) {
            message = "\u6570\u636e\u4f20\u8f93\u9519\u8bef\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u6b63\u5e38\u8fde\u63a5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -23001) {
            message = "\u8bf7\u786e\u8ba4\u63d0\u4f9b\u7684\u5e94\u7528\u670d\u52a1\u7aef\u5730\u5740\u6b63\u786e";
        } else if (resultCode == -31001) {
            message = "\u5b9e\u8bc1\u670d\u52a1\u672a\u63a5\u6536\u5230\u6570\u636e\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u6b63\u5e38\u8fde\u63a5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -31006) {
            message = "\u8bfb\u53d6\u8bc1\u4ef6\u5931\u8d25\u8bfb\u53d6\u8bc1\u4ef6\u5931\u8d25,\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u8bfb\u5361\u89e3\u51b3";
        } else if (resultCode == -33001) {
            message = "\u7535\u5b50\u8bc1\u7167\u5916\u90e8\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u8bfb\u5361\u89e3\u51b3";
        } else if (resultCode == -33003 || resultCode == -33004) {
            // Shared by -33003 and -33004; -33002 has no branch and gets the default message.
            message = "\u8bf7\u5c1d\u8bd5\u91cd\u65b0\u8bfb\u5361\u89e3\u51b3";
        } else if (resultCode == -35001) {
            message = "\u91cd\u590d\u8bf7\u6c42\uff0c\u8bf7\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -35002) {
            message = "\u6d3b\u4f53\u9274\u6743\u5931\u8d25\uff0c\u5bf9\u7167\u5f00\u53d1\u6587\u6863\uff0c\u68c0\u67e5\u6240\u586b\u5199\u53c2\u6570";
        } else if (resultCode == -35003) {
            message = "\u7535\u5b50\u8bc1\u4ef6\u8ba4\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
        } else if (resultCode == -35004) {
            message = "\u7ec8\u7aef\u6807\u8bc6\u91cd\u590d\u3002";
        } else if (resultCode == -35005) {
            message = "\u672a\u83b7\u5f97\u670d\u52a1\u7aef\u6570\u636e\uff0c\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -35006) {
            message = "\u670d\u52a1\u7aef\u6570\u636e\u4e0d\u6b63\u786e\uff0c\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -35007) {
            message = "\u540e\u53f0\u6307\u4ee4\u6267\u884c\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -35008) {
            message = "\u7b7e\u540d\u9a8c\u8bc1\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -35009) {
            message = "\u672a\u83b7\u53d6\u5230P10\u6570\u636e\uff0c\u8bf7\u8054\u7cfb\u6211\u53f8\u91cd\u65b0\u63d0\u4ea4P10\u6587\u4ef6";
        } else if (resultCode == -36001) {
            message = "\u8c03\u8bd5\u9519\u8bef\uff0c\u8bf7\u5e94\u7528\u5bf9\u7167\u5f00\u53d1\u6587\u6863\u8fdb\u884c\u68c0\u67e5";
        } else if (resultCode == -43003) {
            message = "\u672a\u83b7\u53d6\u5230\u7535\u5b50\u8bc1\u7167\u4e2a\u4eba\u4fe1\u606f\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -45001) {
            message = "\u8bf7\u68c0\u67e5\u73af\u5883\u8bc6\u522b\u7801\u662f\u5426\u6b63\u786e";
        } else if (resultCode == -45002) {
            message = "envIdCode\u73af\u5883\u7801\u586b\u5199\u9519\u8bef\u3002\u8bf7\u586b\u5199\u8bfb\u5361\u914d\u7f6e\u5bf9\u5e94\u7684\u73af\u5883\u7801\u6216\u8054\u7cfb\u6211\u53f8\u6838\u5b9e\u5904\u7406\u3002";
        } else if (resultCode == -45003) {
            message = "P10\u52a0\u5bc6\u5931\u8d25\uff0c\u53ef\u91cd\u65b0\u64cd\u4f5c\u6216\u8054\u7cfb\u6211\u53f8\u6838\u5b9e\u5904\u7406\u3002";
        } else if (resultCode == -53001) {
            message = "\u65c5\u884c\u8bc1\u4ef6\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u6838\u5bf9\u4e09\u8981\u7d20\u662f\u5426\u6b63\u786e";
        } else if (resultCode == -53002) {
            message = "NFC\u8bfb\u53d6\u5f02\u5e38\uff0c\u8bf7\u91cd\u8bd5";
        } else if (resultCode == -53006 || resultCode == -53007 || resultCode == -53009 || resultCode == -53010
                || resultCode == -53011 || resultCode == -53020 || resultCode == -53030
                || resultCode == -53032 || resultCode == -53033) {
            // Nine codes share this message: -53006, -53007, -53009, -53010, -53011, -53020,
            // -53030, -53032 and -53033. -53031 lies numerically between two of them but is
            // matched separately in the next branch, and -53008 has no branch, so it falls to the
            // default.
            message = "\u53c2\u8003\u5f00\u53d1\u6587\u6863\uff0c\u6b63\u786e\u4f7f\u7528sdk";
        } else if (resultCode == -53031) {
            message = "\u84dd\u7259\u5bf9\u8c61\u521d\u59cb\u5316\u5f02\u5e38\uff0c\u53ef\u91cd\u65b0\u8c03\u7528\u521d\u59cb\u5316";
        } else if (resultCode == -53034) {
            message = "\u9519\u8bef\u7684\u84dd\u7259\u8bfb\u5361\u5668\uff0c\u8bf7\u786e\u4fdd\u8bfb\u5361\u5668\u652f\u6301sdk\u529f\u80fd";
        } else if (resultCode == -53035) {
            message = "\u68c0\u67e5\u7535\u91cf\u662f\u5426\u5145\u8db3\uff0c\u53ef\u91cd\u65b0\u8bfb\u5361\u5c1d\u8bd5";
        } else if (resultCode == -53036) {
            message = "\u8bf7\u8fde\u63a5\u84dd\u7259\u8bfb\u5361\u5668\u5728\u8fdb\u884c\u8bfb\u5361";
        } else if (resultCode == -53037) {
            message = "\u4e0d\u652f\u6301\u6b64\u8bbe\u5907\uff0c\u8bf7\u4f7f\u7528\u5b9e\u8bc1\u670d\u52a1\u63d0\u4f9b\u7684\u8bfb\u5361\u5668";
        } else if (resultCode == -53038) {
            message = "\u68c0\u67e5\u8bbe\u5907\u662f\u5426\u5df2\u7ecf\u88ab\u8fde\u63a5\uff0c\u91cd\u542f\u8bbe\u5907\u540e\u5c1d\u8bd5";
        } else if (resultCode == -54001 || resultCode == -54002 || resultCode == -54005 || resultCode == -54006) {
            // Four codes, -54001, -54002, -54005 and -54006, share this string, while -54003 and
            // -54004, which lie between them, have their own branches.
            message = "JNI\u73af\u5883\u5f02\u5e38\uff0cso\u6587\u4ef6\u5f02\u5e38,\u8054\u7cfb\u6211\u53f8\u3002";
        } else if (resultCode == -54003) {
            // The same literal is returned for -91007, -99001 and -99002.
            message = "\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -54004) {
            message = "\u521d\u59cb\u5316\u7f51\u5173\u5931\u8d25\u3002";
        } else if (resultCode == -91001) {
            message = "\u8bfb\u5361\u5931\u8d25,\u8bf7\u91cd\u8bd5";
        } else if (resultCode == -91005) {
            // -93005 returns an identical literal.
            message = "\u8bf7\u786e\u4fdd\u7f51\u7edc\u73af\u5883\u826f\u597d,\u53ef\u5c1d\u8bd5\u5207\u6362\u7f51\u7edc\u6216\u79fb\u52a8\u4f4d\u7f6e\u8c03\u6574\u7f51\u7edc\u60c5\u51b5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -91006) {
            message = "\u670d\u52a1\u7e41\u5fd9\uff0c\u8bf7\u7a0d\u540e\u91cd\u8bd5";
        } else if (resultCode == -91007) {
            message = "\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -93001) {
            message = "\u8bfb\u53d6\u8d85\u65f6\uff0c\u8bf7\u786e\u4fdd\u7f51\u7edc\u73af\u5883\u6b63\u5e38\u6216\u8bfb\u53d6\u65f6\u8bf7\u52ff\u79fb\u52a8\u5361\u7247";
        } else if (resultCode == -93002) {
            message = "\u8bf7\u4f7f\u7528\u6b63\u786e\u7684\u8bc1\u4ef6\u8bfb\u53d6";
        } else if (resultCode == -93003) {
            message = "\u8bfb\u5361\u521d\u59cb\u5316\u5f02\u5e38,\u5bfb\u627e\u5361\u7247\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bfb\u5361\u8bbe\u5907\u662f\u5426\u652f\u6301";
        } else if (resultCode == -93004) {
            message = "\u56de\u8c03\u51fd\u6570\u6570\u636e\u9519\u8bef\uff0cso\u6587\u4ef6\u5f02\u5e38,\u8054\u7cfb\u6211\u53f8";
        } else if (resultCode == -93005) {
            message = "\u8bf7\u786e\u4fdd\u7f51\u7edc\u73af\u5883\u826f\u597d,\u53ef\u5c1d\u8bd5\u5207\u6362\u7f51\u7edc\u6216\u79fb\u52a8\u4f4d\u7f6e\u8c03\u6574\u7f51\u7edc\u60c5\u51b5\uff0c\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -93006) {
            message = "\u8bfb\u53d6\u6570\u636e\u5f02\u5e38\uff0c\u8bf7\u91cd\u65b0\u8bfb\u5361";
        } else if (resultCode == -93007) {
            message = "\u8bfb\u5361\u5668\u4e0d\u5177\u5907\u76f8\u5e94\u529f\u80fd";
        } else if (resultCode == -93008) {
            message = "\u6b64\u8bbe\u5907\u4e0d\u652f\u6301\u5f53\u524d\u529f\u80fd\uff0c\u8bf7\u54a8\u8be2\u5ba2\u670d";
        } else if (resultCode == -99001 || resultCode == -99002) {
            // -99001 and -99002 share the literal used for -54003 and -91007; -99003 through
            // -99007 have no branch and reach the default.
            message = "\u8bf7\u91cd\u8bd5\uff0c\u5982\u591a\u6b21\u5c1d\u8bd5\u65e0\u6cd5\u4f7f\u7528\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -99008) {
            message = "\u670d\u52a1\u672a\u5f00\u901a\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -99009) {
            message = "\u8bbe\u5907\u672a\u6388\u6743\u6216\u5df2\u8fc7\u671f\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -99010) {
            // The same literal is returned for -13014 near the top.
            message = "\u8bbe\u5907\u672a\u6388\u6743\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -99011) {
            message = "\u8bfb\u5361\u8fd4\u4fe1\u606f\u672a\u542f\u7528\uff0c\u8bf7\u8054\u7cfb\u5ba2\u670d";
        } else if (resultCode == -99012) {
            message = "\u8bfb\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u8bd5";
        } else if (resultCode == -95001) {
            message = "\u8bf7\u6c42\u670d\u52a1\u5f02\u5e38\uff0c\u5efa\u8bae\u91cd\u8bd5\u3002";
        } else {
            // Fallback for any code not matched above, including 0, every positive value and
            // unlisted negatives such as -13005, so callers can always display something without
            // checking for null.
            message = "\u8bfb\u5361\u5931\u8d25\uff0c\u53ef\u6839\u636e\u9519\u8bef\u7801\u67e5\u770b\u9519\u8bef\u7801\u6587\u6863\u67e5\u770b\u5177\u4f53\u9519\u8bef\u4fe1\u606f\u3002";
        }
        // The single return point; every value is a string literal, so repeated calls with the
        // same code return the same interned String instance.
        return message;
    }
}
