/*
 * Turns status codes into user-facing messages. getErrorMessage cuts the code to its first four
 * characters and looks them up in CodeMessageMap, which init fills once. Keys starting "63C" are
 * built on the fly from the remaining password attempts. Unknown keys give an empty string. The
 * handler is a singleton created on first access.
 */
package com.solvetec.eid.utils

import com.solvetec.eid.manager.SDKActivityManager
import com.solvetec.eid.utils.np.TMKeyLog

public class ErrorCodeHandler{
    private val codeMessages = CodeMessageMap()

    fun getErrorMessage(code: String): String {
        TMKeyLog.d(TAG, code)
        // The code needs at least four characters, or substring throws. For example, "698300"
        // becomes "6983".
        val s = code.substring(0,4)
        return codeMessages[s]
    }

    init {
        codeMessages.put("6988", "指令数据格式错")
        codeMessages.put("6983", "密码错误次数过多，您的SIMeID签名密码已被锁定，请前往柜面解锁")
        codeMessages.put("6A80", "底层接口异常")
        codeMessages.put("6984", "随机数无效")
        codeMessages.put("6700", "Lc长度不正确")
        codeMessages.put("6989", "您输入的SIMeID签名密码格式错误")
        codeMessages.put("6A86", "P1P2错误")
        codeMessages.put("9806", "密钥索引错误")
        codeMessages.put("9808", "解密算法不支持")
        codeMessages.put("980A", "您收到一条异常的SIMeID信息,请联系发行机构。")
        codeMessages.put("980B", "COUNT错误")
        codeMessages.put("980C", "TAR错误")
        codeMessages.put("9810", "您收到一条异常的SIMeID信息,请联系发行机构!")
    }

    class CodeMessageMap : LinkedHashMap<String, String>() {
        override fun get(key: String) :String{
            return if (key.startsWith("63C")) {
                // 63CX 中 X 为签名密码还可以尝试的次数
                val toInt = key[3].toString().toInt(16)// 十六进制
                val app = SDKActivityManager.getAppManager().currentActivity()
                // Uses the localized template from the current activity. If there is no activity,
                // it uses the built-in Chinese text.
                app?.getString(ResourcesUtils.getStringId("eid_pwd_error_count_tip"))?.format(toInt.toString())?: "SIMeID签名密码错误，还可以尝试"+toInt+"次，签名密码锁定需要到柜面进行重置"
            } else {
                // Any key not added in init maps to "".
                super.get(key)?: ""
            }
        }
    }
    companion object {
        const val TAG = "ErrorCodeHandler"

        @Volatile
        private var handler: ErrorCodeHandler? = null

        @JvmStatic
        val instance: ErrorCodeHandler
            get() {
                // The local copy means the volatile field is read once on the fast path.
                var ins = handler
                if (ins == null) {
                    synchronized(this) {
                        ins = handler
                        if (ins == null) {
                            ins = ErrorCodeHandler()
                            handler = ins
                        }
                    }
                }
                return ins!!
            }
    }
}
