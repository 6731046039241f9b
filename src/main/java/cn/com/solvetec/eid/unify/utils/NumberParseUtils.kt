/*
 * Converts strings to Double, Int or Long without letting a parse failure escape. Each method
 * catches the exception, logs the input and returns its own fallback value. One shared instance is
 * reached through the companion's instance property, which creates it on first access.
 */
package cn.com.solvetec.eid.unify.utils

import com.solvetec.eid.tag.TAG
import com.solvetec.eid.utils.np.TMKeyLog

/**
 * 以下是不会主动抛异常,解析失败时的默认值
 */
class NumberParseUtils private constructor() {
    fun parseDouble(doubleStr: String): Double {
        try {
            return doubleStr.toDouble()
        } catch (e: Exception) {
            TMKeyLog.d(TAG(), "parseDouble() called with: doubleStr = $doubleStr")
            // A failed parse such as "1.2.3" gives NaN. Test for it with isNaN(), because NaN
            // never equals itself.
            return Double.NaN
        }
    }

    fun parseInt(intStr: String): Int {
        try {
            return intStr.toInt()
        } catch (e: Exception) {
            TMKeyLog.d(TAG(), "parseInt() called with: intStr = $intStr")
            // A failed parse such as "12a" returns Int.MIN_VALUE. Callers must check for that
            // value.
            return Int.MIN_VALUE
        }
    }

    /**
     * Works like parseInt, but falls back to 0, so "abc" and "0" give the same result.
     */
    fun parseInt0(intStr: String): Int {
        try {
            return intStr.toInt()
        } catch (e: Exception) {
            TMKeyLog.d(TAG(), "parseInt0() called with: intStr = $intStr")
            return 0 // 出现异常时返回0
        }
    }

    fun parseLong(longStr: String): Long {
        try {
            return longStr.toLong()
        } catch (e: Exception) {
            TMKeyLog.d(TAG(), "parseLong() called with: longStr = $longStr")
            // Failure is signalled by Long.MIN_VALUE.
            return Long.MIN_VALUE
        }
    }
    companion object {
        @Volatile
        private var numberParseUtils: NumberParseUtils? = null

        @JvmStatic val instance: NumberParseUtils
            get() {
                // Double-checked locking: the @Volatile field makes an instance built inside the
                // lock visible to other threads that skip the lock.
                if (numberParseUtils == null) {
                    synchronized(this) {
                        if (numberParseUtils == null) {
                            numberParseUtils = NumberParseUtils()
                        }
                    }
                }
                return numberParseUtils!!
            }
    }
}
