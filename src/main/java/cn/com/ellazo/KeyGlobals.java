/*
 * Holds static state that the connection flow, scanning and command exchange read and write across
 * threads.
 */
package cn.com.ellazo;

import com.rennobex.device.key.IUKeyInterface;

import java.util.Date;

public class KeyGlobals {
        public static final PinVerifyMode pinMode = PinVerifyMode.VERIFYPIN_SM4_ECB;
		public static int sendLength = 0;
		public static byte[] cachedData = null;
		public static int sessionType;
		public static byte statusByte;
		public static int pinVerifyState = 0;
	    public static int retryCount = 1;
        public static int cardSlot = 1;
        public static byte[] sessionKey = null;
        public static byte[] challengeBuffer = new byte[24];
        public static int lastError = 0;
        public static String sessionId = null;
        /**
         * transceive sets this to 0 before sending and polls until it becomes 1.
         */
        public static int transferDone = 0;
        public static byte sequenceNumber = 0;
        public static int returnCode = 0;
        public static String cardNumber = null;
        /**
         * When non-null, openDevice connects to this address directly instead of scanning with
         * deviceNameFilter.
         */
        public static String deviceAddress = null;
        public static byte[] responseData = new byte[2048];
        public static int responseLength = 0;
        public static int commandTimeout = 10000;
        public static String deviceNameFilter = null;
        /**
         * Set true once the key link is up; checkStatus skips opening when it is true, and
         * closeSession only acts when it is.
         */
        public static boolean connected = false;
        public static boolean busy = false;
        public static byte[] keyData = null;
        /**
         * 1 while ConnectUIEx.connect is waiting for an outcome, reset to 0 by ConnectHandler when
         * the wait ends.
         */
        public static int connectState = 0;
        public static Object lock = null;
        public static cn.com.WDSDKLib.SdkSession cardSession = null;
        public static int pinMaxLength = 15;
        public static int pinRetryLimit = 0;
        public static int pinTriesLeft = 0;
        public static boolean pinLocked = false;
        public static Date startTime = null;
        public static Date endTime = null;
        public static String holderName = null;
        public static String serialNumber = null;
        /**
         * Delay in milliseconds before ConnectTimeoutTask runs; 20000 by default.
         */
        public static int connectTimeout = 20000;
        public static IUKeyInterface.OnSafeCallback<Integer> safeCallback;
}
