/*
 * Retries EidChannelManager.updateSpl on one background thread, first after 1 second and then
 * every 5 seconds, until it returns true and the executor is shut down. The executor field is
 * static, so each start() replaces the shared reference that fetchTask shuts down. Also provides
 * AES/ECB/PKCS5Padding helpers keyed by a 16-character string: encryptAes returns Base64 text with
 * no line breaks, and decryptAes takes that form back to a UTF-8 string.
 */
package cn.telvotec.mobile.opensdk.core.spl;

import android.content.Context;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

import cn.telvotec.mobile.opensdk.core.channel.EidChannelManager;
import cn.telvotec.mobile.opensdk.core.common.SdkLog;

public class SplUpdater {

    private static ScheduledThreadPoolExecutor executor;
    private boolean splFetched = false;
    private EidChannelManager splManager;

    public SplUpdater(Context context) {
        splManager = EidChannelManager.getInstance(context);
        splFetched = false;
    }

    private Runnable fetchTask = new Runnable() {
        @Override
        public void run() {
            SdkLog.debug("updateSplRunnable - pullSPL BEGIN");
            // Runs of a fixed-rate task never overlap; if updateSpl throws,
            // ScheduledThreadPoolExecutor stops scheduling later runs.
            splFetched = splManager.updateSpl();
            SdkLog.debug("updateSplRunnable - pullSPL END isFetchSplOK = " + splFetched);
            if (splFetched) {
                SdkLog.debug("updateSplRunnable - ThreadPool shutdown BEGIN");
                // shutdown() cancels the remaining periodic runs of this fixed-rate task.
                executor.shutdown();
                SdkLog.debug("updateSplRunnable - ThreadPool shutdown END");
            } else {
                SdkLog.debug("updateSplRunnable - pullSPL will execute again next 5 seconds");
            }
        }
    };

    public void start() {
        //新建一个计划任务
        executor = new ScheduledThreadPoolExecutor(1);
        //启动计划任务
        executor.scheduleAtFixedRate(fetchTask, 1, 5, TimeUnit.SECONDS);
    }

    public static String decryptAes(String password, String key) {
        String decryptString=null;
        try
        {
            // A null key or a key of the wrong length is only printed, and the method returns
            // null.
            if (key == null)
            {
                System.out.print("Key为空null");
            }
            else if (key.length() != 16)
            {
                System.out.print("Key长度不是16位");
            }
            else
            {
                // Flag 0 is Base64.DEFAULT. Malformed Base64 throws IllegalArgumentException,
                // which the outer catch turns into a null result.
                byte[] pwdBase642ByteArr = Base64.decode(password, 0);

                try {
                    // 获取加密的密钥key对象
                    byte[] raw = key.getBytes("utf-8");
                    SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");

                    // 设置加解密的算法和填充方式
                    Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");

                    // 初始化加解密对象，设为解密模式
                    cipher.init(Cipher.DECRYPT_MODE, skeySpec);

                    // 解密后的内容转字符串类型，注意此处的编码方式 有可能解密出现乱码的情况
                    byte [] decryptPassword = cipher.doFinal(pwdBase642ByteArr);
                    decryptString = new String(decryptPassword,"utf-8");
                }
                catch (Exception e) {
                    // A wrong key or corrupt data fails in doFinal with padding or block errors;
                    // these are printed, and null is returned.
                    System.out.println(e.toString());
                }
            }
        }
        catch (Exception e) {
            System.out.println(e.toString());
        }

        return decryptString;
    }

    /**
     * Unlike decryptAes, this method passes crypto and encoding exceptions on to the caller, and
     * returns null only for a bad key.
     */
    public static String encryptAes(String password, String key) throws UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        String encryptString = null;
        if (key == null) {
            System.out.print("Key为空null");
        } else if (key.length() != 16) {
            System.out.print("Key长度不是16位");
        } else {
            byte[] raw = key.getBytes("utf-8");
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
            byte[] encryptPassword = cipher.doFinal(password.getBytes("utf-8"));
            // NO_WRAP gives a single-line string, the same Base64 form that decryptAes decodes.
            encryptString = Base64.encodeToString(encryptPassword, Base64.NO_WRAP);
        }
        
        return encryptString;
    }
}
