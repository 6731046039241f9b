/*
 * Adapts a key device, reached through DeviceBase and driven through RAToken, to the asynchronous
 * IUKeyInterface: connecting, reading the serial number, PIN retry count, certificate, its
 * validity dates and issuer and subject common names, changing the PIN and producing a PKCS#7
 * signature. Each public operation checks its arguments on the caller's thread and reports
 * stateCode 4 at once, then stores the callback, context and serial number in shared fields and
 * starts a worker thread. The worker holds sync, creates the device and token on first use, and
 * reconnects through connectDevice when needed. It then checks the key's serial number against the
 * requested one and reports a status code and result through the callback. connectDevice waits on
 * syncBt until deviceListener signals or BT_CONNECT_TIMEOUT passes, and after a successful
 * connection starts a monitor thread that reports a dropped link as stateCode 20.
 */
package com.rennobex.device.key;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.SystemClock;
import android.util.Log;

import com.rennobex.crypt.iCypher;
import com.rennobex.crypt82.SM2Util;
import com.rennobex.crypt87.Crypt87;

import dalvik.system.DexClassLoader;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import ocx.AESWithJCE;

import caltarix.device.DeviceBase;
import caltarix.device.DeviceListener;
import caltarix.ratokenkernel.RAToken;
import caltarix.util.Base64Coder;
import caltarix.util.RACharUtils;
import caltarix.util.RAConstant;

/**
 * Every operation reports through OnSafeCallback.onResult(stateCode, result). stateCode 0 marks
 * success in each path; the other codes set here are 1, 2, 3, 4, 5, 6, 7, 8, 10, 11, 14, 17, 18,
 * 19, 20, 21, 22, 23 and 24.
 */
public class RennoBexBT_RA implements IUKeyInterface {
	/**
	 * Log tag for the RACharUtils.showLogI and Log.i calls.
	 */
	private static String TAG = "RennoBexBTRALOGTAG";
	/**
	 * Created lazily by getInstance(). The constructor stays public, so callers that use new get
	 * separate fields and callbacks.
	 */
	private static RennoBexBT_RA instance = null;

	/**
	 * Both stay null until the first worker thread of connect, getPinRetryTImes, getCert,
	 * getCertTime, getCertCN, modifyPIN or sign creates them under sync. getSn does not create
	 * them and reports stateCode 2 while either is null.
	 */
	private RAToken token = null;
	private DeviceBase ronganDevice = null;
	/**
	 * Only deviceListener.onBusy writes this, setting it to true. From then on a failed connection
	 * in any worker reports stateCode 3 rather than 2.
	 */
	private boolean commUsed = false;
	/**
	 * Monitor that connectDevice waits on. Every deviceListener callback that ends a connection
	 * attempt (success, failure, timeout, disconnect, low power, busy) calls notify on it.
	 */
	private Object syncBt = new Object();
	/**
	 * Passed as the first argument of token.RACreateP7 in sign.
	 */
	public final static int AttachPKCS7 = 1;
	/**
	 * Disconnect monitor, started after each successful connectDevice. A Thread object can be
	 * started only once, so connectDevice replaces it when start throws
	 * IllegalThreadStateException.
	 */
	private doListenBlueToothThread mDeviceConnThread = new doListenBlueToothThread();

	/**
	 * Context of the latest call, read by the worker threads when DeviceBase and RAToken are first
	 * created.
	 */
	private Context context = null;
	/**
	 * Serial number requested by the latest call. connectDevice passes it to
	 * ronganDevice.connectDevice, and workers compare the key's own serial number against it,
	 * giving stateCode 24 on a mismatch. getSn uses whatever an earlier call left here.
	 */
	private String sn = null;
	/**
	 * Container chosen on the caller thread by getCert, getCertTime, getCertCN or sign and read
	 * later by the worker: CONTAINER_TYPE_RSA for type 1, CONTAINER_TYPE_SM2 for type 2.
	 */
	private int raContainerType = 0;
	/**
	 * Token hash algorithm value derived from sign's hashType: 2 gives 4, 3 gives 5, 6 gives 16.
	 */
	private int raHashAlg = 0;
	/**
	 * Decoded PINs, filled on the caller thread and used by the worker; sign keeps its single PIN
	 * in oldPinCpy. Most exit paths set them back to an empty string once the token no longer
	 * needs them.
	 */
	private String oldPinCpy = null;
	private String newPinCpy = null;
	public static String VERSION = "3.22.2.7";

	// 函数执行结果
	private int stateCode = 0;
	/**
	 * Integer result reported with stateCode to intCallback; connect and getPinRetryTImes reset it
	 * to 0 before their worker starts.
	 */
	private int intResult = 0;
	/**
	 * String result reported to stringCallback. Each string operation resets it to an empty string
	 * before its worker starts, so failures reported by the worker carry an empty string.
	 */
	private String strResult = "";
	/**
	 * Callbacks of the latest integer and string calls. Besides their own worker,
	 * deviceListener.onDisconnect and the disconnect monitor report stateCode 20 through whichever
	 * callbacks are stored at that moment.
	 */
	private OnSafeCallback<Integer> intCallback = null;
	private OnSafeCallback<String> stringCallback = null;

	/**
	 * Held by every worker thread for its whole run and by the disconnect monitor for each check.
	 * Device operations therefore run one at a time, and the monitor never checks in the middle of
	 * an operation.
	 */
	private Object sync = new Object();

	static {
		// RAConstant.loadSettingsForNXY runs once when the class loads and again in every
		// constructor. Both happen before any method reads RAConstant values such as
		// NXY_PROVINCE_CODE, the PIN length bounds or BT_CONNECT_TIMEOUT.
		RACharUtils.showLogI(TAG, "loadSettingsForNXY");
		RAConstant.loadSettingsForNXY();
	}

	public RennoBexBT_RA() {
		RACharUtils.showLogI(TAG, "loadSettingsForNXY");
		RAConstant.loadSettingsForNXY();
	}

	/**
	 * Returns the shared instance, creating it on the first call.
	 */
	public static RennoBexBT_RA getInstance() {
		if (instance == null) {
			instance = new RennoBexBT_RA();
		}

		return instance;
	}

	public String getVersion() {
		return VERSION;
	}

	public void initToken(final Context con, String SN, String decKey,
			String pin, final OnSafeCallback<Integer> callback) {
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#connect(android.content.Context,
	 * java.lang.String, int,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	public void connect(final Context con, String SN, int timeout,
			final OnSafeCallback<Integer> callback) {
		// A null context or callback, an empty SN or a negative timeout is rejected with stateCode
		// 4. This is reported synchronously with the current intResult, and no thread is started.
		if ((con == null) || (SN.isEmpty()) || (timeout < 0) || (callback == null)) {
			stateCode = 4;
			callback.onResult(stateCode, intResult);

			return;
		}

		// The callback, context and SN go into fields because the worker thread, connectDevice and
		// deviceListener read them from there.
		final OnSafeCallback<Integer> callback2 = callback;
		intCallback = callback2;
		context = con;
		// Preset to success. If the device is already connected to the same serial number, the
		// worker skips connecting and reports stateCode 0 with intResult 0.
		stateCode = 0;
		intResult = 0;

		sn = SN;

		// connect returns at once; the outcome arrives from this worker thread through
		// intCallback, and the other operations follow the same pattern.
		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					// On first use only, DeviceBase is bound to deviceListener so its connection
					// events can wake connectDevice, and RAToken is initialised before any token
					// call.
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context,
								deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					// Reconnects when the link is down or the device reports a serial number other
					// than sn. connectDevice blocks this thread, still holding sync, for up to
					// BT_CONNECT_TIMEOUT.
					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (connectDevice()) {
							intResult = 0;
							stateCode = 0;
						} else {
							// A failed connection reports intResult 2, with stateCode 3 if the
							// device has ever signalled busy and 2 otherwise.
							intResult = 2;
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;
						}
					}

					intCallback.onResult(stateCode, intResult);
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#disConnect()
	 */
	 @Override
   public void disConnect() {
       // Only delegates to the device. ronganDevice and token stay set, so later calls skip
       // creating them.
       if (ronganDevice != null) {
           ronganDevice.disconnectDevice();
       }
   }

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#getSn(android.content.Context,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	public void getSn(final Context con, final OnSafeCallback<String> callback) {
		// A null context or callback gives stateCode 4 at once.
		if (con == null || callback == null) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		// getSn never creates the device, so an earlier call such as connect must have done so;
		// otherwise stateCode 2 is reported synchronously.
		if ((token == null) || (ronganDevice == null)) {
			stateCode = 2;
			callback.onResult(stateCode, strResult);
			return;
		}

		final OnSafeCallback<String> callback2 = callback;
		stringCallback = callback2;
		context = con;
		// Preset to 1, the code also used when the serial number comes back empty.
		stateCode = 1;
		strResult = "";

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {

					// Only a dropped link triggers a reconnect here, using the sn field left by an
					// earlier call. getSn takes no serial number of its own and does no mismatch
					// check.
					if (!ronganDevice.isConnected()) {
						if (!connectDevice()) {
							stateCode = 2;
							stringCallback.onResult(stateCode, strResult);
							return;
						}
					}

					// getSerialNumber returns an empty string when the token call fails, which
					// maps to stateCode 1. Any other string is the result, with stateCode 0.
					strResult = getSerialNumber();
					if (strResult.isEmpty()) {
						stateCode = 1;
					} else {
						stateCode = 0;
					}
					stringCallback.onResult(stateCode, strResult);
				}
			}
		});
		t.start();
	}

	public void getPinRetryTImes(final Context con, String SN,
			final OnSafeCallback<Integer> callback) {
		// A null context or callback, or an empty SN, gives stateCode 4 at once.
		if ((con == null) || (callback == null) || (SN.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, intResult);

			return;
		}

		intCallback = callback;
		context = con;
		sn = SN;
		stateCode = 1;
		intResult = 0;

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context, deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;

							intCallback.onResult(stateCode, intResult);
							return;
						}
					}

					// This local shadows the field: it holds the key's own serial number, while
					// RennoBexBT_RA.this.sn is the one requested.
					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						intCallback.onResult(stateCode, intResult);
						return;
					}

					// A key whose serial number differs from the requested one is rejected with
					// stateCode 24 before any PIN data is read.
					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						intCallback.onResult(stateCode, intResult);
						return;
					}

					// token.getPinInfo fills 8 bytes for PIN type 1. A non-zero return reports
					// stateCode 1 with intResult 0.
					byte[] pininfo = new byte[8];
					if (token.getPinInfo(1, pininfo, 8) != 0L) {
						stateCode = 1;
						intResult = 0;
					} else {
						stateCode = 0;
						// Byte 1 becomes the result, except that -1 is reported when
						// NXY_PROVINCE_CODE is 82 and byte 2 is 0. For example, pininfo {x, 5, 1,
						// ...} reports 5, while {x, 5, 0, ...} reports 5 under other codes but -1
						// under code 82.
						if ((RAConstant.NXY_PROVINCE_CODE == 82) && (pininfo[2] == 0)) {
							intResult = -1;
						} else {
							intResult = pininfo[1];
						}
					}
					intCallback.onResult(stateCode, intResult);
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#getCert(android.content.Context,
	 * java.lang.String, int,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	public void getCert(final Context con, String SN, int certType,
			final OnSafeCallback<String> callback) {
		if ((con == null) || (callback == null) || (SN.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		// certType 1 selects the RSA container and 2 the SM2 container. Any other value gives
		// stateCode 4, reported before any thread starts.
		if (certType == 1) {
			raContainerType = RAConstant.CONTAINER_TYPE_RSA;
		} else if (certType == 2) {
			raContainerType = RAConstant.CONTAINER_TYPE_SM2;
		} else {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		final OnSafeCallback<String> callback2 = callback;

		stringCallback = callback2;
		context = con;
		sn = SN;
		stateCode = 1;
		strResult = "";

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context, deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;

							stringCallback.onResult(stateCode, strResult);
							return;
						}
					}

					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					// RAToken_GetCert writes the certificate into the 4096-byte buffer and its
					// length into CertLen[0].
					byte[] Certdata = new byte[4096];
					long[] CertLen = new long[2];
					long ret = token.RAToken_GetCert(raContainerType, Certdata,
							CertLen);

					// Only the first CertLen[0] bytes are Base64-encoded; a 1200-byte certificate,
					// for example, becomes a 1600-character string. A failed call or a zero length
					// gives stateCode 8.
					if ((ret == 0L) && (CertLen[0] > 0L)) {
						strResult = new String(Base64Coder.encode(Certdata,
								(int) CertLen[0]));

						stateCode = 0;
						RACharUtils.showLogI(TAG, "Cert: " + strResult);
					} else {
						stateCode = 8;
					}
					stringCallback.onResult(stateCode, strResult);
					return;
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see
	 * com.rennobex.device.key.IUKeyInterface#getCertTime(android.content.Context
	 * , java.lang.String, int,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	public void getCertTime(final Context con, String SN, int CertType,
			final OnSafeCallback<String> callback) {
		if ((con == null) || (callback == null) || (SN.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		if (CertType == 1) {
			raContainerType = RAConstant.CONTAINER_TYPE_RSA;
		} else if (CertType == 2) {
			raContainerType = RAConstant.CONTAINER_TYPE_SM2;
		} else {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		final OnSafeCallback<String> callback2 = callback;

		stringCallback = callback2;
		context = con;
		sn = SN;
		stateCode = 1;
		strResult = "";

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context, deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;

							stringCallback.onResult(stateCode, strResult);
							return;
						}
					}

					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					// readCertDate fills two 128-byte buffers, the first with the start time and
					// the second with the end time.
					byte[] NotBeforTime = new byte[128];

					Arrays.fill(NotBeforTime, (byte) 0);
					byte[] NotAfterTime = new byte[128];
					Arrays.fill(NotAfterTime, (byte) 0);

					// A non-zero return reports stateCode 1 with an empty result.
					if (0L != token.readCertDate(NotBeforTime, NotAfterTime)) {
						stateCode = 1;
					} else {
						// Each buffer is cut to the length GetByteStringTrueLength reports and
						// turned into characters through RACharUtils.ByteToCharArray.
						byte[] time = new byte[RACharUtils
								.GetByteStringTrueLength(NotBeforTime)];
						System.arraycopy(NotBeforTime, 0, time, 0,
								RACharUtils.GetByteStringTrueLength(NotBeforTime));

						String keyInfoCertStartDate = new String(RACharUtils.ByteToCharArray(time));

						time = new byte[RACharUtils
								.GetByteStringTrueLength(NotAfterTime)];
						System.arraycopy(NotAfterTime, 0, time, 0,
								RACharUtils.GetByteStringTrueLength(NotAfterTime));

						String keyInfoCertEndDate = new String(RACharUtils.ByteToCharArray(time));

						stateCode = 0;
						// The result joins the two dates with a colon, start first, as in
						// "<start>:<end>".
						String result = keyInfoCertStartDate + ":"
								+ keyInfoCertEndDate;
						strResult = result;
					}
					stringCallback.onResult(stateCode, strResult);
					return;
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#getCertCN(android.content.Context
	 * , java.lang.String, int,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	public void getCertCN(final Context con, String SN, int CertType,
			final OnSafeCallback<String> callback) {
		if ((con == null) || (callback == null) || (SN.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		if (CertType == 1) {
			raContainerType = RAConstant.CONTAINER_TYPE_RSA;
		} else if (CertType == 2) {
			raContainerType = RAConstant.CONTAINER_TYPE_SM2;
		} else {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		final OnSafeCallback<String> callback2 = callback;

		stringCallback = callback2;
		context = con;
		sn = SN;
		stateCode = 1;
		strResult = "";

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context, deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;
							stringCallback.onResult(stateCode, strResult);

							return;
						}
					}

					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						stringCallback.onResult(stateCode, strResult);
						return;
					}

					byte[] CertData = new byte[4096];
					long[] CertLen = new long[2];
					long ret = token.RAToken_GetCert(raContainerType, CertData,
							CertLen);
					// Same certificate read as getCert; a failed read or a zero length gives
					// stateCode 8.
					if ((ret != 0L) || (CertLen[0] <= 0L)) {
						stateCode = 8;
						stringCallback.onResult(stateCode, strResult);
						return;
					}
					// Parses the first CertLen[0] bytes as an X.509 certificate. Any factory or
					// parse failure, or a null result, gives stateCode 10.
					CertificateFactory cf = null;
					try {
							cf = CertificateFactory.getInstance("X.509");
					} catch (CertificateException e) {
						e.printStackTrace();
						stateCode = 10;
						stringCallback.onResult(stateCode, strResult);
						return;
					}
					if( cf == null) {
						stateCode = 10;
						stringCallback.onResult(stateCode, strResult);
						return;
					}
					byte[] isb = new byte[(int) CertLen[0]];
					System.arraycopy(CertData, 0, isb, 0, (int) CertLen[0]);
					InputStream is = new ByteArrayInputStream(isb);
					X509Certificate x509Cert = null;
					try {
						x509Cert = (X509Certificate) cf.generateCertificate(is);
					} catch (CertificateException e) {
						e.printStackTrace();
						stateCode = 10;
						stringCallback.onResult(stateCode, strResult);
						return;
					}
					if( x509Cert == null) {
						stateCode = 10;
						stringCallback.onResult(stateCode, strResult);
						return;
					}
					stateCode = 0;
					// Keeps the text after the first "CN=", up to the next comma. For example,
					// issuer "CN=Test CA, O=Org" gives "Test CA" and subject "O=Org, CN=Alice"
					// gives "Alice", so the result is "Test CA-Alice".
					String ISSUER = x509Cert.getIssuerDN().getName();
					ISSUER = ISSUER.substring(ISSUER.indexOf("CN=") + 3);
					if (ISSUER.indexOf(",") > 0) {
						ISSUER = ISSUER.substring(0, ISSUER.indexOf(","));
					}
					String SUBJECT = x509Cert.getSubjectDN().getName();
					SUBJECT = SUBJECT.substring(SUBJECT.indexOf("CN=") + 3);
					if (SUBJECT.indexOf(",") > 0) {
						SUBJECT = SUBJECT.substring(0, SUBJECT.indexOf(","));
					}
					strResult = ISSUER + "-" + SUBJECT;

					stringCallback.onResult(stateCode, strResult);
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#modifyPIN(android.content.Context,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@SuppressLint("DefaultLocale")
	@Override
	public void modifyPIN(final Context con, String SN, String decKey,
			String oldpin, String newpin, final OnSafeCallback<String> callback) {
		// A null context or callback, or an empty SN, old PIN or new PIN, gives stateCode 4 at
		// once.
		if ((con == null) || (callback == null) || (SN.isEmpty())
				|| (oldpin.isEmpty()) || (newpin.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		// Decodes both PINs according to NXY_PROVINCE_CODE. Code 87 uses Crypt87.Decrypt and 82
		// uses SM2Util.sm2Decrypt. Any other code takes them as given when the package name
		// contains "demo" or decKey is null or empty, and otherwise uses AESWithJCE.getResult with
		// decKey. A decryption exception gives stateCode 21.
		if (RAConstant.NXY_PROVINCE_CODE == 87) {
			try {
				oldPinCpy = Crypt87.getInstance().Decrypt(oldpin);
				newPinCpy = Crypt87.getInstance().Decrypt(newpin);
			} catch (Exception e) {
				e.printStackTrace();
				stateCode = 21;
				callback.onResult(stateCode, strResult);

				return;
			}
		}
		else {
			if (RAConstant.NXY_PROVINCE_CODE == 82) {
				try {
					oldPinCpy = SM2Util.getInstance().sm2Decrypt(oldpin);
					newPinCpy = SM2Util.getInstance().sm2Decrypt(newpin);
				} catch (Exception e) {
					e.printStackTrace();
					stateCode = 21;
					callback.onResult(stateCode, strResult);

					return;
				}
			} else {
				if( con.getPackageName().toLowerCase().contains("demo")) {
					oldPinCpy = oldpin;
					newPinCpy = newpin;
				}
				else {
					if (decKey == null || decKey.isEmpty()) {
						oldPinCpy = oldpin;
						newPinCpy = newpin;
					}
					else {
						oldPinCpy = AESWithJCE.getResult(decKey, oldpin);
						newPinCpy = AESWithJCE.getResult(decKey, newpin);
					}
				}
			}
		}

		// Both decoded PINs must be non-null and between RAConstant.MIN_PIN_LENGTH and
		// MAX_PIN_LENGTH characters; otherwise stateCode 21 is reported.
		if ((oldPinCpy == null) || (oldPinCpy.length() < RAConstant.MIN_PIN_LENGTH) || (oldPinCpy.length() > RAConstant.MAX_PIN_LENGTH)
			|| (newPinCpy == null) || (newPinCpy.length() < RAConstant.MIN_PIN_LENGTH) || (newPinCpy.length() > RAConstant.MAX_PIN_LENGTH)) {
			stateCode = 21;
			callback.onResult(stateCode, strResult);
			oldPinCpy = "";
			newPinCpy = "";

			return;
		}

		// An unchanged PIN is refused with stateCode 23.
		if (oldPinCpy.equals(newPinCpy)) {
			stateCode = 23;
			callback.onResult(stateCode, strResult);

			return;
		}

		// RACharUtils.CheckPassword judges only the new PIN; a negative result gives stateCode 22.
		if (RACharUtils.CheckPassword(newPinCpy) < 0) {
			stateCode = 22;
			callback.onResult(stateCode, strResult);
			oldPinCpy = "";
			newPinCpy = "";

			return;
		}

		final OnSafeCallback<String> callback2 = callback;

		stringCallback = callback2;
		context = con;
		sn = SN;
		stateCode = 1;
		strResult = "";

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context, deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;

							stringCallback.onResult(stateCode, strResult);
							oldPinCpy = "";
							newPinCpy = "";

							return;
						}
					}

					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";
						newPinCpy = "";

						return;
					}

					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";
						newPinCpy = "";

						return;
					}

					// A failed getPinInfo gives stateCode 1.
					byte[] pininfo = new byte[8];
					int pininfolen = 8;
					long ret = token.getPinInfo(1, pininfo, pininfolen);
					if (ret != 0L) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";
						newPinCpy = "";

						return;
					}

					// A byte 1 of 0 gives stateCode 11 without calling changePin.
					if (pininfo[1] == 0) {
						stateCode = 11;
						stringCallback.onResult(stateCode, strResult);
					} else {
						// Passes each PIN's default-charset bytes with its character count. The
						// decoded copies are blanked as soon as changePin returns, whatever the
						// outcome.
						ret = token.changePin(1, oldPinCpy.getBytes(),
								oldPinCpy.length(), newPinCpy.getBytes(),
								newPinCpy.length());

						oldPinCpy = "";
						newPinCpy = "";

						// A return of 268436498 maps to stateCode 11, the same code as a zero byte
						// 1 above. 268436745 leads to polling, and any other return gives
						// stateCode 1.
						if (ret == 268436498L) {
							stateCode = 11;
						} else if (ret == 268436745L) {
							// stateCode 17 is reported at once, so on this path the callback runs
							// twice: first with 17, then with the polled outcome.
							stateCode = 17;
							stringCallback.onResult(stateCode, strResult);

							// Poll the token until the key press is resolved
							long[] nSignResult = new long[2];
							byte[] SignResult = new byte[1024];
							// Polls every 200 ms while RAToken_WaitKeyPress returns 268436745,
							// with no limit on attempts. After that, 0 gives stateCode 0,
							// 268436741 gives 7, 268436738 gives 6, 268436505 or 268436489 gives
							// 5, and any other value gives 10. An interrupted sleep is logged and
							// polling continues.
							while (true) {
								ret = token.RAToken_WaitKeyPress(SignResult,
										nSignResult);
								if (ret != 268436745L) {
									if (ret == 0L) {
										stateCode = 0;

										break;
									}

									if (ret == 268436741L) {
										stateCode = 7;

										break;
									}

									if (ret == 268436738L) {
										stateCode = 6;

										break;
									}

									if ((ret == 268436505L)
											|| (ret == 268436489L)) {
										stateCode = 5;

										break;
									}

									stateCode = 10;

									break;
								}
								try {
									Thread.sleep(200L);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						} else {
							stateCode = 1;
						}
						stringCallback.onResult(stateCode, strResult);
					}
					return;
				}
			}
		});
		t.start();
	}

	/*
	 * (non-Javadoc)
	 *
	 * @see com.rennobex.device.key.IUKeyInterface#sign(android.content.Context,
	 * java.lang.String, java.lang.String, java.lang.String, java.lang.String,
	 * int, int, com.rennobex.device.key.IUKeyInterface.OnSafeCallback)
	 */
	@Override
	@SuppressLint("DefaultLocale")
	public void sign(final Context con, String SN, final String str, String decKey,
			String pin, int signType, int hashType,
			final OnSafeCallback<String> callback) {
		// A null context or callback, or an empty SN or data string, gives stateCode 4 at once.
		if ((con == null) || (callback == null) || (SN.isEmpty())
				|| (str.isEmpty())) {
			stateCode = 4;
			callback.onResult(stateCode, strResult);

			return;
		}

		Log.i(TAG, "provice code = " + RAConstant.NXY_PROVINCE_CODE);

		// Decodes the PIN into oldPinCpy with the same province rules as modifyPIN; a decryption
		// exception gives stateCode 21.
		if (RAConstant.NXY_PROVINCE_CODE == 87) {
			try {
				oldPinCpy = Crypt87.getInstance().Decrypt(pin);
			} catch (Exception e) {
				e.printStackTrace();
				stateCode = 21;
				callback.onResult(stateCode, strResult);

				return;
			}
		}
		else {
			if (RAConstant.NXY_PROVINCE_CODE == 82) {
				try {
					oldPinCpy = SM2Util.getInstance().sm2Decrypt(pin);
				} catch (Exception e) {
					e.printStackTrace();
					stateCode = 21;
					callback.onResult(stateCode, strResult);

					return;
				}
			} else {
				if( con.getPackageName().toLowerCase().contains("demo")) {
					oldPinCpy = pin;
				}
				else {
					if (decKey == null || decKey.isEmpty()) {
						oldPinCpy = pin;
					}
					else {
						oldPinCpy = AESWithJCE.getResult(decKey, pin);
					}
				}
			}
		}

		// The length must lie between RAConstant.MIN_PIN_LENGTH and MAX_PIN_LENGTH; otherwise
		// stateCode 21 is reported and the copy is blanked.
		if( oldPinCpy.isEmpty() || (oldPinCpy.length() < RAConstant.MIN_PIN_LENGTH) || (oldPinCpy.length() > RAConstant.MAX_PIN_LENGTH)) {
			stateCode = 21;
			callback.onResult(stateCode, strResult);
			oldPinCpy = "";

			return;
		}

		// Maps hashType to the token's algorithm value: 2 to 4, 3 to 5, 6 to 16. Any other
		// hashType gives stateCode 4.
		switch (hashType){
			case 2:
				raHashAlg = 4;
				break;

			case 3:
				raHashAlg = 5;
				break;

			case 6:
				raHashAlg = 16;
				break;

			default:
				stateCode = 4;
				callback.onResult(stateCode, strResult);
				oldPinCpy = "";

				return;
		}

		// signType must match the hash. Type 1 needs algorithm 4 or 5 and uses the RSA container;
		// type 2 needs 16 and uses SM2. For example, signType 2 with hashType 6 passes, while
		// signType 1 with hashType 6 gives stateCode 4.
		if (signType == 1) {
			if ((raHashAlg == 4) || (raHashAlg == 5)) {
				raContainerType = RAConstant.CONTAINER_TYPE_RSA;
			} else {
				stateCode = 4;
				callback.onResult(stateCode, strResult);
				oldPinCpy = "";

				return;
			}
		} else if (signType == 2) {
			if (raHashAlg == 16) {
				raContainerType = RAConstant.CONTAINER_TYPE_SM2;
			} else {
				stateCode = 4;
				callback.onResult(stateCode, strResult);
				oldPinCpy = "";

				return;
			}
		} else {
			stateCode = 4;
			callback.onResult(stateCode, strResult);
			oldPinCpy = "";

			return;
		}

		final OnSafeCallback<String> callback2 = callback;
		stringCallback = callback2;
		context = con;
		sn = SN;
		stateCode = 1;
		strResult = "";

		// Captured for the worker thread, which signs these bytes and embeds them in the PKCS#7
		// output.
		final String localSignData = str;

		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				synchronized (sync) {
					if (ronganDevice == null) {
						ronganDevice = DeviceBase.getInstance(context,
								deviceListener);
						token = RAToken.getInstance(context);
						token.init();
					}

					if (!ronganDevice.isConnected() || (!ronganDevice.isSameDevice(sn))) {
						if (!connectDevice()) {
							if (commUsed)
								stateCode = 3;
							else
								stateCode = 2;

							stringCallback.onResult(stateCode, strResult);
							oldPinCpy = "";

							return;
						}
					}

					String sn = getSerialNumber();
					if (sn.isEmpty()) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					if (!sn.equals(RennoBexBT_RA.this.sn)) {
						RACharUtils.showLogI(TAG, "NXY_SN_NOT_MATCHE: " + sn
								+ " & " + RennoBexBT_RA.this.sn);
						stateCode = 24;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					// PIN state checks before signing: a failed getPinInfo gives 1, byte 1 equal
					// to 0 gives 11, and byte 2 equal to 0 gives 18.
					byte[] pininfo = new byte[8];
					int pininfolen = 8;
					long ret = token.getPinInfo(1, pininfo, pininfolen);
					if (ret != 0L) {
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					if (pininfo[1] == 0) {
						stateCode = 11;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					if (pininfo[2] == 0) {
						stateCode = 18;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					// The data is signed as its default-charset bytes.
					byte[] report = localSignData.getBytes();

					// First raSignHashEX step, with mode argument 1. A non-zero return stops with
					// stateCode 1 before the PIN is verified.
					if (0L != token.raSignHashEX(report, report.length,
							raContainerType, raHashAlg, oldPinCpy.getBytes(),
							oldPinCpy.length(), 1)){
						stateCode = 1;
						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					// When verifyPin returns 268436745, stateCode 17 is reported first and polling
					// follows.
					ret = token.verifyPin(1, oldPinCpy.getBytes(),
							oldPinCpy.length());

					if (ret == 268436745L) {
						stateCode = 17;
						stringCallback.onResult(stateCode, strResult);

						// Poll the token until the key press is resolved
						long[] nSignResult = new long[2];
						byte[] SignResult = new byte[1024];
						// Waits 200 ms per attempt while RAToken_WaitKeyPress returns 268436745. A
						// return of 0 continues to signing. 268436741, 268436738, and 268436505 or
						// 268436489 end the call with 7, 6 and 5 as in modifyPIN, and any other
						// value ends it with 10.
						while (true) {
							ret = token.RAToken_WaitKeyPress(SignResult,
									nSignResult);
							if (ret != 268436745L) {
								if (ret == 0L) {
									break;
								}

								if (ret == 268436741L) {
									stateCode = 7;
								} else if (ret == 268436738L) {
									stateCode = 6;
								} else if ((ret == 268436505L)
										|| (ret == 268436489L)) {
									stateCode = 5;
								} else {
									stateCode = 10;
								}

								stringCallback.onResult(stateCode, strResult);
								oldPinCpy = "";

								return;
							}

							try {
								Thread.sleep(200L);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else if (ret != 0L) {
						if (ret == 268436498L) {
							stateCode = 11;
						} else if ((ret == 268436505L) || (ret == 268436489L)) {
							stateCode = 5;
						} else {
							stateCode = 10;
						}

						stringCallback.onResult(stateCode, strResult);
						oldPinCpy = "";

						return;
					}

					// Second raSignHashEX step, with mode argument 2; its outcome and the
					// signature are collected by the RAToken_WaitKeyPress loop below. The PIN copy
					// is blanked here, and stateCode 17 is reported again before waiting.
					token.raSignHashEX(report, report.length,
							raContainerType, raHashAlg, oldPinCpy.getBytes(),
							oldPinCpy.length(), 2);
					oldPinCpy = "";
					stateCode = 17;
					stringCallback.onResult(stateCode, strResult);

					// Wait for the signature, then wrap it into a PKCS#7 message
					byte[] signResult = new byte[1024];
					long[] signResultLen = new long[2];
					// Loops every 200 ms through SystemClock.sleep, which does not throw on
					// interruption, until the wait returns something other than 268436745. A
					// return of 0 leaves the signature in signResult with its length in
					// signResultLen[0]. Otherwise 268436741 gives 7, 268436738 gives 6, 268436498
					// gives 11, 268436744 gives 1, 268436505 or 268436489 gives 5, and anything
					// else gives 10.
					while (true) {
						ret = token.RAToken_WaitKeyPress(signResult, signResultLen);
						if (ret != 268436745L) {
							if (ret == 0L) {
								byte[] certdata = new byte[4096];
								long[] certLen = new long[2];
								// The certificate is read again from the same container for
								// embedding; a failure or zero length gives stateCode 8.
								ret = token.RAToken_GetCert(raContainerType, certdata, certLen);
								if (ret == 0L && certLen[0] > 0) {
									// The output buffer holds the data, certificate and signature
									// plus 1024 bytes. For example, 100 data bytes, a 1200-byte
									// certificate and a 256-byte signature give 2580 bytes.
									byte[] pSignedMsg = new byte[report.length + (int) certLen[0]
																 + (int) signResultLen[0] + 1024];

									ret = token.RACreateP7(AttachPKCS7, raContainerType, raHashAlg,
											report, report.length, certdata, signResult, signResultLen[0],
											pSignedMsg);

									// A non-zero RACreateP7 return is taken as the message length,
									// and the result is the first ret characters of the buffer
									// decoded with the default charset. A zero return gives
									// stateCode 1.
									if (ret != 0L) {
										stateCode = 0;
										strResult = new String(pSignedMsg).substring(0, (int)ret);
									} else {
										stateCode = 1;
									}
								} else {
									stateCode = 8;
								}
							} else if (ret == 268436741L) {
								stateCode = 7;
							} else if (ret == 268436738L) {
								stateCode = 6;
							} else if (ret == 268436498L) {
								stateCode = 11;
							} else if (ret == 268436744L) {
								stateCode = 1;
							} else if ((ret == 268436505L)
									|| (ret == 268436489L)) {
								stateCode = 5;
							} else {
								stateCode = 10;
							}

							stringCallback.onResult(stateCode, strResult);

							return;
						}

						SystemClock.sleep(200L);
					}
				}
			}
		});
		t.start();
	}

	public void getP10(final Context context, String SN, String DN, int signType,
			int hashType, final OnSafeCallback<String> callback) {
	}

	public void importKeyPair(final Context context, String SN, String keyPair,
			final OnSafeCallback<Integer> callback) {
	}

	public void importCert(final Context context, String SN, String cert,
			final OnSafeCallback<Integer> callback) {
	}

	/**
	 * Copies the bundled cipher jar from the assets into the cache directory
	 * if it is not there yet and loads its SM4 implementation.
	 *
	 * @return the cipher instance, or null on failure
	 */
	public static iCypher getInstance(Context context) {
		// The jar is kept in the app cache directory as nxy87_crypt.jar. Once that file exists,
		// later calls load it without copying the asset again.
		File cacheFile = context.getCacheDir();
		String internalPath = cacheFile.getAbsolutePath() + File.separator
				+ "nxy87_crypt.jar";
		File desFile = new File(internalPath);
		try {
			if (!desFile.exists()) {
				desFile.createNewFile();
				InputStream in = null;
				OutputStream out = null;
				try {
					in = context.getApplicationContext().getAssets()
							.open("nxy87_crypt.jar");
					out = new FileOutputStream(desFile.getAbsolutePath());
					// Copies in 1024-byte chunks until read returns -1 at end of stream. Any
					// IOException while opening, copying or closing returns null.
					byte[] bytes = new byte[1024];
					int i;
					while ((i = in.read(bytes)) != -1) {
						out.write(bytes, 0, i);
					}
				} catch (IOException e) {
					e.printStackTrace();
					return null;
				} finally {
					try {
						if (in != null) {
							in.close();
						}
						if (out != null) {
							out.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
						return null;
					}
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		ContextWrapper contextWrapper = new ContextWrapper(context);
		// Loads the jar with the cache directory as the optimized-output directory and the
		// context's class loader as parent, so the loaded class can be cast to the iCypher type
		// known here.
		DexClassLoader classLoader = new DexClassLoader(internalPath,
				cacheFile.getAbsolutePath(), null, contextWrapper.getClassLoader());
		iCypher cypher;
		try {
			// Calls the static getInstance of com.rennobex.crypt.SM4 by reflection. Any failure
			// gives null.
			Class<?> iclass = classLoader.loadClass("com.rennobex.crypt.SM4");
			Method method = iclass.getMethod("getInstance");
			cypher = (iCypher) method.invoke(null);
		} catch (Exception e) {
			e.printStackTrace();
			cypher = null;
		}
		return cypher;
	}

	/**
	 * Device connected or disconnected monitor runnable class
	 */
	public class doListenBlueToothThread extends Thread {
		/**
		 * Set at the start of run and cleared when the loop ends; a run that finds it set returns
		 * at once.
		 */
		private boolean isCreated = false;

		protected doListenBlueToothThread() {
		}

		/**
		 * Checks every 2000 ms, holding sync only for the check itself. Once ronganDevice exists
		 * and reports not connected, it sends stateCode 20 with result 1 to intCallback, if one is
		 * stored, and stops. A long device operation delays the check because it holds sync.
		 */
		@Override
		public void run() {
			if (!isCreated) {
				isCreated = true;
			} else {
				return;
			}
			int interval = 2000;
			while (true) {
				synchronized (sync) {
					if ((ronganDevice != null) && !ronganDevice.isConnected()) {
						stateCode = 20;
						if (intCallback != null)
							intCallback.onResult(stateCode, 1);
						break;
					}
				}
				SystemClock.sleep(interval);
			}

			isCreated = false;
		}
	}

	/**
	 * Devices Listener
	 */
	private DeviceListener deviceListener = new DeviceListener() {

		@Override
		public void onScanning() {

		}

		@Override
		public void onConnectSuccess() {
			// Each end of a connection attempt sets stateCode and calls notify on syncBt, waking
			// the thread waiting in connectDevice. That thread decides by isConnected, not by
			// stateCode, and notify only reaches a thread already waiting.
			stateCode = 0;

			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public void onConnecting() {

		}

		@Override
		public void onConnectFailed() {
			// Failure sets stateCode 1; a worker then overwrites it with 2 or 3 before reporting.
			stateCode = 1;

			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public void onDisconnect() {
			// Sends stateCode 20 to both stored callbacks, whichever calls they belong to, without
			// taking sync, then wakes connectDevice.
			stateCode = 20;
			if (intCallback != null)
				intCallback.onResult(stateCode, 1);
			if (stringCallback != null)
				stringCallback.onResult(stateCode, "");
			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public void onConnectTimeout() {
			// Timeout sets stateCode 19 and wakes connectDevice like the other events.
			stateCode = 19;

			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public void onPowerOff() {

		}

		@Override
		public void onPowerLow() {
			// Low power sets stateCode 14 and wakes connectDevice.
			stateCode = 14;

			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public void onBusy() {
			// Busy is recorded in commUsed, which turns later connection failures into stateCode
			// 3.
			commUsed = true;

			synchronized (syncBt) {
				syncBt.notify();
			}
		}

		@Override
		public int onNeedConfirm() {
			// Always returns 0 to the device layer.
			return 0;
		}

		@Override
		public void onCancel() {

		}
	};

	/**
	 * Connection devices with Serial number.
	 *
	 */
	private boolean connectDevice() {
		// Returns true only if the device reports connected after the wait and openDevice returns
		// 0.
		boolean bReturn = false;

		// ronganDevice.connectDevice runs on its own thread so this thread can wait on syncBt.
		// Callers hold sync meanwhile, while the listener locks only syncBt and can still notify.
		Thread t = new Thread(new Runnable() {
			@SuppressLint({ "NewApi" })
			public void run() {
				ronganDevice.connectDevice(sn, token);
			}
		});
		t.start();

		// 等待连接完成
		try {
			synchronized (syncBt) {
				// Waits at most RAConstant.BT_CONNECT_TIMEOUT milliseconds; an interruption is
				// logged and handled like a finished wait.
				syncBt.wait(RAConstant.BT_CONNECT_TIMEOUT);
			}

			RACharUtils.showLogI(TAG, "connectBySN done");
		} catch (InterruptedException e) {
			RACharUtils.showLogI(TAG, "connectBySN wait: " + e.getMessage());
		}

		// The outcome is read from the device itself, so a notify that arrived before the wait
		// began only costs the full timeout.
		if (ronganDevice.isConnected()) {
			if (0 == ronganDevice.openDevice()) {
				// The do-while(false) block runs once. Thread.start throws
				// IllegalThreadStateException on a thread already started, so from the second
				// successful connection on, a fresh monitor thread is created. Other exceptions
				// are ignored, and the result is still true.
				do {
					try {
						mDeviceConnThread.start();
					} catch (IllegalThreadStateException e) {
						mDeviceConnThread = new doListenBlueToothThread();
						mDeviceConnThread.start();
					} catch (Exception e) {

					}

					bReturn = true;
				} while (false);
			}
		}

		return bReturn;
	}

	/**
	 *
	 * Get USB key serial numbers
	 *
	 *
	 * @return empty string if the interface fails
	 */
	private String getSerialNumber() {
		// RAToken_GetSerialNumber writes up to 64 bytes and puts the length into
		// serialNumberLen[0]; the bytes are decoded with the default charset. A non-zero return or
		// a zero length gives an empty string, which callers treat as stateCode 1.
		byte[] serialNumber = new byte[64];
		long[] serialNumberLen = new long[2];
		long ret = token.RAToken_GetSerialNumber(serialNumber, serialNumberLen);
		String result = "";
		if ((ret == 0L) && (serialNumberLen[0] > 0L)) {
			byte[] sn = new byte[(int) serialNumberLen[0]];
			System.arraycopy(serialNumber, 0, sn, 0, (int) serialNumberLen[0]);

			result = new String(sn);
		}

		return result;
	}
}
