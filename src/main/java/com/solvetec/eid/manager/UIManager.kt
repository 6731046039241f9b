/*
 * Runs the signing-password UI as a lazily created singleton. It shows a six-digit numeric secure
 * keyboard, either inside an MCPopDialog or over the current activity, and passes the encrypted
 * PswdEntity to caller callbacks. In the dialog flow, keyboard listeners store the latest entity
 * in pswdEntity and the confirm button reads it later. getEmptyPwd makes its calling thread wait
 * on a ConditionVariable until an asynchronous fetch of the keyboard random and public key
 * returns. block and open give callers a separate wait-and-release gate on another
 * ConditionVariable.
 */
package com.solvetec.eid.manager

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.ConditionVariable
import android.text.TextUtils
import android.view.View
import com.solvetec.eid.ProxyApp
import com.solvetec.eid.api.IEIDCardAPIInterface
import com.solvetec.eid.bean.KeyboardInputType
import com.solvetec.eid.bean.KeyboardOutputType
import com.solvetec.eid.bean.KeyboardResult
import com.solvetec.eid.interf.MyRunnable
import com.solvetec.eid.manager.keyboard.EIDKeyboardManager
import com.solvetec.eid.manager.keyboard.EIDOnKeyDismissListener
import com.solvetec.eid.manager.keyboard.PswdEntity
import com.solvetec.eid.manager.keyboard.PswdKeyboard
import com.solvetec.eid.utils.ResourcesUtils
import com.solvetec.eid.utils.np.AppExecutors
import com.solvetec.eid.utils.np.FCharUtils
import com.solvetec.eid.utils.np.SM2Util
import com.solvetec.eid.utils.np.TMKeyLog
import com.solvetec.eid.view.MCPopDialog
import com.solvetec.eid.view.PaySureActivity

class UIManager {
    companion object {

        const val TAG = "UIManager"

        /**
         * Volatile makes the assignment in getInstance visible to threads that read the field
         * without taking the lock.
         */
        @Volatile
        private var uiManager : UIManager? = null

        // 双重检查锁定的单例
        @JvmStatic
        fun getInstance(): UIManager {
            // The outer check skips locking once the instance exists. The inner check stops two
            // threads that both passed the outer check from each creating an instance.
            if (uiManager == null) {
                synchronized (this) {
                    if (uiManager == null) {
                        uiManager = UIManager()
                    }
                }
            }

            return uiManager!!
        }

    }

    /**
     * Holds the entity last reported by the dialog keyboard's completed or dismiss listener. It
     * starts with the flag false, so pressing confirm before any result only shows its error
     * message.
     */
    private var pswdEntity: PswdEntity = PswdEntity(false,"")
    /**
     * Counts the digits typed in the dialog keyboard. Each keystroke event moves it up or down,
     * and it is pushed to the dialog's length display.
     */
    private var pinConfirmLen = 0
    /**
     * variable serves only block/open. conditionVariable serves only getEmptyPwd's wait for the
     * random fetch.
     */
    private var variable: ConditionVariable? =  ConditionVariable()
    private var conditionVariable: ConditionVariable? =  ConditionVariable()

    /**
     * Calling close before block resets any earlier open, so the caller waits until a later open()
     * call.
     */
    fun block() {
        variable?.close()
        variable?.block()
    }

    fun getEmptyPwd(): String {
        var pwdRandom = AppConfig.getPwdRandom()
        var publicKey = AppConfig.getPublicKey()
        TMKeyLog.d(TAG, "getEmptyPwd() called pwdRandom $pwdRandom")
        // The card is queried only when either cached value is empty.
        if (TextUtils.isEmpty(pwdRandom) || TextUtils.isEmpty(publicKey) ) {
            EIDCardOMAManager.getInstance(ProxyApp.instance.getContext()!!).getKeyboardRandom(object : IEIDCardAPIInterface.ResultCallback{
                override fun onResult(code: Int, msg: Any?) {
                    TMKeyLog.d(TAG, "getEmptyPwd() called with: code = $code, msg = $msg")
                    if (code == 0) {
                        // The response is read as 8 hex characters of random followed by 128 hex
                        // characters of public key, so it must be at least 136 characters long.
                        pwdRandom = msg.toString().substring(0,8)
                        publicKey = msg.toString().substring(8,136)
                        AppConfig.savePwdRandom(pwdRandom)
                        AppConfig.savePublicKey(publicKey)
                    }
                    // This opens on every result code, so a failed fetch still releases the
                    // waiter. The values then stay empty and the method returns "".
                    conditionVariable?.open()
                }
            })
            // The calling thread waits here until onResult opens the condition.
            conditionVariable?.close()
            conditionVariable?.block()
        }
        var result = ""
        if (!TextUtils.isEmpty(pwdRandom) && !TextUtils.isEmpty(publicKey)) {
            // The plaintext is the hex "00" followed by the LV form of the random. The log labels
            // "00" as the PIN LV.
            val ranLv = FCharUtils.hexStr2LV(pwdRandom)
            TMKeyLog.d(TAG, "getEmptyPwd: pinLv : " + "00" + " ,ranLv : " + ranLv+" ,publicKey :" + publicKey)
            // The public key is read again from AppConfig, which holds the value just saved when a
            // fetch happened.
            result = FCharUtils.bytesToHexStr(SM2Util.encrypt(
                FCharUtils.hexString2ByteArray(
                    AppConfig.getPublicKey()
                ),
                FCharUtils.hexString2ByteArray("00" + ranLv),
                true,
                2
            ))
        }

        return result
    }

    fun open() {
        variable?.open()
    }

    /**
     * Attaches the keyboard to the dialog window's decor view. Both the completed and dismiss
     * listeners overwrite pswdEntity, which the dialog's confirm handler reads.
     */
    fun realShowKeyboard(currentActivity: Activity, pwdRule: Int, dialog: MCPopDialog){
        // Resets the count so a second entry (code 99) starts from zero.
        pinConfirmLen = 0
        EIDKeyboardManager.getInstance(currentActivity.applicationContext, dialog.window?.getDecorView())
            .setMaxInputLen(6).setMinInputLen(6).setPwdRule(pwdRule)
            .setmKeyboardOutputType(KeyboardOutputType.OUTPUT_PWD_SM2)
            .setmKeyboardInputType(KeyboardInputType.INPUT_TYPE_NUMBER)
            .setOnCompletedListener(object : EIDKeyboardManager.OnCompletedListener{
                override fun onCompleted(entity: PswdEntity) {
                    pswdEntity = entity
                }
            })
            .setOnDismissListener(object : EIDOnKeyDismissListener{
                override fun onDismiss(entity: PswdEntity) {
                    pswdEntity = entity
                }
            })
            .setOnTextChangeListener(object : PswdKeyboard.OnTextChangeListener{
                override fun onTextChange(add: Boolean) {
                    // For example, three additions and one deletion leave the dialog showing 2.
                    if (add) {
                        pinConfirmLen++
                        dialog.setInputLength(pinConfirmLen)
                    } else {
                        pinConfirmLen--
                        dialog.setInputLength(pinConfirmLen)
                    }
                }

            })
            .showEncryptKeyboard()
        // Clears any error text left from a previous attempt.
        dialog.setMessage("")
    }

    /**
     * 签名密码弹窗
     */
    fun showInputPinDialog(tittle: String, pwdRule: Int, runnable: PwdEntityCallback) {
        // Passes isCancelled=false, so the cancel button reports nothing to the caller.
        showInputPinDialog(tittle,false,pwdRule, runnable)
    }

    /**
     * This activity-level variant has no dialog and keeps no state. Through statusCallback it
     * reports completion and dismissal both as code 0, an added digit as 1 and a deleted digit as
     * 2.
     */
    fun realShowKeyboard(
        allowStr: List<String>?,
        compareStr: List<String>?,
        currentActivity: Activity,
        pwdRule: Int,
        statusCallback: PwdEntityStatusCallback
    ) {
        EIDKeyboardManager.getInstance(
            currentActivity.applicationContext,
            currentActivity.window.getDecorView()
        ).setAllowStrList(allowStr).setCompareStrList(compareStr).setMaxInputLen(6)
            .setMinInputLen(6).setPwdRule(pwdRule)
            .setmKeyboardOutputType(KeyboardOutputType.OUTPUT_PWD_SM2)
            .setmKeyboardInputType(KeyboardInputType.INPUT_TYPE_NUMBER)
            .setOnCompletedListener(object : EIDKeyboardManager.OnCompletedListener {
                override fun onCompleted(entity: PswdEntity) {
                    statusCallback.onCallBack(0, entity)
                }
            })
            .setOnDismissListener(object : EIDOnKeyDismissListener {
                override fun onDismiss(entity: PswdEntity) {
                    statusCallback.onCallBack(0, entity)
                }
            })
            .setOnTextChangeListener(object : PswdKeyboard.OnTextChangeListener {
                override fun onTextChange(add: Boolean) {
                    if (add) {
                        // Keystroke events carry a fresh empty PswdEntity, not the password.
                        statusCallback.onCallBack(1, PswdEntity())
                    } else {
                        statusCallback.onCallBack(2, PswdEntity())
                    }
                }
            })
            .showEncryptKeyboard()
    }

    // 弹框 ui 2
    fun showSignOrResetActivity(
        keyboardResult: KeyboardResult,
        type: Int,
        runnable: PwdEntityCallback
    ) {
        // With no foreground activity, this retries every 300 ms with no limit until one exists.
        val activity = SDKActivityManager.getAppManager().currentActivityNotBackground()
        if (null == activity) {
            AppExecutors.getAppExecutors().postMainThreadDelayed(object : MyRunnable {
                override fun run() {
                    showSignOrResetActivity(keyboardResult, type, runnable)
                }
            }, 300)
        } else {
            // The callback reaches PaySureActivity through a static setter. The intent carries
            // only the two LCD strings and the type.
            PaySureActivity.setCallback(runnable)
            val intent = Intent(activity, PaySureActivity::class.java)
            intent.putExtra("lcdData1", keyboardResult.getLCDData1())
            intent.putExtra("lcdData2", keyboardResult.getLCDData2())
            intent.putExtra("type", type)
            activity.startActivity(intent)
        }
    }

    /**
     * 签名密码弹窗
     */
    fun showInputPinDialog(tittle: String, isCancelled: Boolean, pwdRule: Int, runnable: PwdEntityCallback) {
        val activity = SDKActivityManager.getAppManager().currentActivity()
        val dialog = MCPopDialog(activity, 1, ResourcesUtils.getStyleId("eid_CommonDialog"), tittle, pwdRule)
        dialog.setOnClickListener(View.OnClickListener {
            // Confirm proceeds only when the dialog counts exactly six digits. Otherwise the input
            // is reset with a length message.
            if (dialog.getInputLength() == 6) {
                if (pswdEntity.isFlag) {
                    runnable.onCallBack(pswdEntity, object : PwdEntityMsgCallback {
                        override fun onCallBack(code: Int, string: String) {
                            // Result codes work as follows: -2 shows the error-count tip formatted
                            // with the returned string. -3 clears the hash and asks for the
                            // password again. 99 asks for a second entry and reopens the keyboard.
                            // Any other code dismisses the dialog and finishes PaySureActivity.
                            if (code == -2) {
                                dialog.setInputLength(0).setMessage(String.format(activity.getString(ResourcesUtils.getStringId("eid_pwd_error_count_tip")), string))
                            } else if (code == -3) {
                                runnable.setHashEmpty()
                                dialog.setTvTittle("设置签名密码").setMessage("两次输入的签名密码不一致,请重新输入").setInputLength(0)
                            } else if (code == 99) {
                                dialog.setTvTittle("请再次输入签名密码").setMessage("").setInputLength(0)
                                realShowKeyboard(activity, pwdRule, dialog)
                            } else {
                                dialog.dismiss()
                                SDKActivityManager.getAppManager().finishActivity(PaySureActivity::class.java)
                            }
                        }

                        override fun showLoading(show: Boolean) {
                            dialog.showLoading(show)
                        }
                    })
                } else {
                    // A keyboard result with the flag false shows its own errMsg and clears the
                    // input.
                    dialog.setMessage(pswdEntity.errMsg).setInputLength(0)
                }
            } else {
                dialog.setMessage("输入的签名密码长度不够").setInputLength(0)
            }
        }, 1)
        // Button 0 reports a flag-false "user cancelled" entity only when isCancelled is true. It
        // uses a no-op message callback, so any code the caller returns is ignored, and it does
        // not dismiss the dialog.
        dialog.setOnClickListener(View.OnClickListener { v ->
            if (isCancelled) {
                val pswdEntity = PswdEntity(false, "用户取消")
                runnable.onCallBack(pswdEntity, DefaultPwdEntityMsgCallback())
            }
        }, 0)
        // Not cancelable, so back presses and outside touches cannot close the dialog.
        dialog.setCancelable(false)
        // The keyboard is opened from the show listener because it attaches to the dialog window's
        // decor view.
        dialog.setOnShowListener(DialogInterface.OnShowListener {
            realShowKeyboard(activity, pwdRule, dialog)
        })
        // Every dismissal, whatever the cause, tells the caller to clear its stored hash.
        dialog.setOnDismissListener(DialogInterface.OnDismissListener { runnable.setHashEmpty() })
        dialog.show()
    }

    /**
     * Lets the caller report a verification result code and loading state back to the dialog.
     */
    interface PwdEntityMsgCallback{
        fun onCallBack(code: Int, string: String)
        fun showLoading(show: Boolean)

    }

    /**
     * A no-op implementation used when the caller's answers need no UI reaction.
     */
    open class DefaultPwdEntityMsgCallback:PwdEntityMsgCallback{
        override fun onCallBack(code: Int, string: String) {
        }
        override fun showLoading(show: Boolean) {
        }

    }

    /**
     * Receives the encrypted entity along with a channel for answering the dialog. setHashEmpty is
     * called on mismatch and on every dismissal.
     */
    interface PwdEntityCallback {
        // 传送加密密码
        fun onCallBack(pswdEntity: PswdEntity, msg: PwdEntityMsgCallback)

        fun setHashEmpty()
    }

    interface PwdEntityStatusCallback {
        // 0 完成，1 输入一位，2 删除一位
        fun onCallBack(code: Int, pswdEntity: PswdEntity)
    }

    /**
     * Lets callers implement only onCallBack. Hash clearing becomes a no-op.
     */
    abstract class DefaultPwdEntityCallback : PwdEntityCallback{
        override fun setHashEmpty() {
        }
    }
}
