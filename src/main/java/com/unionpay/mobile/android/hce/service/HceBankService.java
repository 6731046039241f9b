/*
 * A bound service whose binder gives other apps two calls. getCardInfo checks a signed JSON
 * request against a certificate from the assets, then posts message 1 so that doInit runs on the
 * handler's thread. doInit initialises and starts the SDK client, then returns the ready cards as
 * JSON encrypted with the session key. getPayInfo decrypts a card id and tag data and posts
 * message 2. doPay then runs a contactless PBOC exchange (select PPSE, select AID, GPO) on that
 * card and returns the encrypted tag JSON. Callbacks and decrypted inputs pass from the binder
 * methods to the handler through shared fields, so each handler run uses whatever values those
 * fields hold at that moment.
 */
package com.unionpay.mobile.android.hce.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.gieseckedevrient.android.data.CPSError;
import com.gieseckedevrient.android.hceclient.CPSClient;
import com.gieseckedevrient.android.hceclient.CPSPaymentCard;
import com.gieseckedevrient.android.hceclient.CPSPaymentTransaction;
import com.unionpay.mobile.android.hce.service.util.CryptUtil;
import com.unionpay.mobile.android.hce.service.util.EncryptUtils;
import com.unionpay.mobile.android.hce.service.util.Keys;
import com.unionpay.mobile.android.hce.service.util.PBOCUtils;
import com.unionpay.mobile.android.hce.service.util.PbocApp;
import com.brinevik.utils.CommonUtils.Configuration;
import com.brinevik.utils.Installation;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HceBankService extends Service {

	public Context mContext=this;
	public String TAG = getClass().getSimpleName();
	public CPSClient cpClient;
	/**
	 * Stored by the binder methods and read later by doInit and doPay; a new request made before
	 * the handler runs replaces the stored callback.
	 */
	IHCECallback fCallback;
	private IHCEBinder serviceBinder;
	IHCECallback fCallbackPay;
	public Handler handler;
	/**
	 * Decrypted card id and tag data set by getPayInfo and read by doPay when message 2 is
	 * handled.
	 */
	String bankCardDec;
	String tagInfoDec;
	@Override
	public IBinder onBind(Intent arg0) {
		return serviceBinder;
	}
	@Override
	public void onCreate() {
		super.onCreate();
		Log.e(TAG, "onCreate1");
		// One binder per service instance, returned from every onBind.
		serviceBinder = new IHCEBinder();
		boolean isUI=Looper.getMainLooper().getThread() == Thread.currentThread();
		// The no-argument Handler binds to the current thread's looper, which is the main thread
		// in a Service's onCreate. Message 1 runs doInit and message 2 runs doPay.
		handler =new Handler(){
			public void handleMessage(android.os.Message msg) {
				switch (msg.what) {
				case 1:
					doInit(fCallback);
					break;
				case 2:
					doPay(bankCardDec,tagInfoDec) ;
				default:
					break;
				}
			};
		};
		System.out.println("成功7777"+isUI);

	}
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Opens the asset named by Configuration.getCertificate(), turns it into certificate text
	 * through CryptUtil.getEncryptProperty, and parses that as X.509 on every call.
	 */
	private X509Certificate getCertificate() throws Exception{
		CertificateFactory certificatefactory = null;
		certificatefactory = CertificateFactory.getInstance("X.509");
		InputStream inputstream = getAssets().open(
				Configuration.getCertificate());
		Certificate certificate = certificatefactory
				.generateCertificate(new ByteArrayInputStream(CryptUtil
						.getEncryptProperty(inputstream).getBytes()));
        return (X509Certificate)certificate;
	}
	/**
	 * 
	 * @param strSrc
	 *            ：待签名数据
	 * @param encode
	 *          ：签名数据
	 * @return
	 */
	public boolean doCheck(byte[] strSrc, byte[] encode) {
		// Returns true only when the SHA256withRSA signature over strSrc verifies with the
		// certificate's public key; any exception, such as a missing asset or a bad certificate,
		// yields false.
		boolean bool = false;
		try {
			X509Certificate x509Certificate = getCertificate();
			Signature signature = Signature
					.getInstance("SHA256withRSA");
			signature.initVerify(x509Certificate);
			signature.update(strSrc);
			bool = signature.verify(encode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bool;
	}
	/**
	 * Expects JSON like {"org":"abc","enc":"<hex>"}: the platform-charset bytes of "abc" are
	 * checked against the hex-decoded signature. A missing key throws JSONException, which leaves
	 * the value null and gives false.
	 */
	private boolean checkValid(String signature){
		String org1 = null;
        String enc = null;
		try {
			JSONObject objectInfo = new JSONObject(signature);
			org1 = objectInfo.get("org").toString();
			enc = objectInfo.get("enc").toString();

		} catch (JSONException e) {
			e.printStackTrace();
		}
		if (org1 == null || enc == null) {
			return false;
		}
		
		boolean b=doCheck(org1.getBytes(), EncryptUtils.hexStringToBytes(enc));
        return doCheck(org1.getBytes(), EncryptUtils.hexStringToBytes(enc));
	}
	    public void doInit(IHCECallback fCallback){
	    	// Goes through CPSClientInit, so this is the shared client; the device id is used as
	    	// user id only if this call creates it.
	    	cpClient = CPSClientInit.getInstance(mContext,getIMSI(mContext));
		
			// initialize reports through the listener, and results reach the caller only through
			// fCallback.onResult or onError.
			cpClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
				@Override
				public void onInitializeCompleted(CPSError error, String operationId) {
					if (error == CPSError.ERROR_NONE) {
						// The client is started only after a successful initialize. A failed
						// start, ERROR_ALREADY_STARTED or any other initialize error is only
						// logged or printed, with no callback.
						CPSError result = cpClient.start();
		                if( result == CPSError.ERROR_NONE )  {
							JSONArray cardInfo = new JSONArray();
							try {
								List<? extends CPSPaymentCard> paymentCardList = cpClient.getPaymentCards();
								if (paymentCardList == null) {
									Log.e(TAG, "paymentCardList is null");
									fCallback.onError("paymentCardList is null");
									return;
								}
								// Only cards in READY state are listed, each as {num, name, type,
								// instNum}, with name and instNum taken from string resources.
								for (int i = 0; i < paymentCardList.size(); i++) {
									CPSPaymentCard cardDetail = paymentCardList.get(i);
									if (cardDetail.getState() == CPSPaymentCard.CardState.READY) {
										JSONObject json=new JSONObject();
										json.put("num", cardDetail.getCardId());
										json.put("name", getResources().getString(R.string.hceBankName));
										// A card whose image id equals this literal gets type
										// "02"; every other card gets "01".
										if (cardDetail.getImageId().equals("D2016002256")) {
											json.put("type", "02");	
										}else {
											json.put("type", "01");	
										}
										json.put("instNum", getResources().getString(R.string.hceBankCode));
										cardInfo.put(json);
									}
								}
								// An empty list makes the caller get onError, and the early return
								// means no encrypted result is sent.
								if(cardInfo.length() == 0){
									Log.e(TAG, "no avialable cards");
									fCallback.onError("no avialable cards");
									return;
								}
							} catch (Exception e) {
								Log.e(TAG+"3", e.toString());
								e.printStackTrace();
							}
							try {
								// Encrypts the card array with the session key that getCardInfo
								// has already returned, encrypted under the sync key. If the loop
								// above threw, whatever cards were collected before the throw are
								// still sent.
								String enc=EncryptUtils.encode(cardInfo.toString(), Keys.getSessionKey());
								Log.e(TAG+"enc cardInfo", enc);

								fCallback.onResult(enc, null);
								Log.e(TAG+"0", enc);
							} catch (RemoteException e) {
								e.printStackTrace();
								Log.e(TAG+"1", e.toString());
							} catch (Exception e) {
								e.printStackTrace();
								Log.e(TAG+"2", e.toString());
							}
		                }else{
		                	try {
		            			throw new Exception("Could not start the CP Client");
		            		} catch (Exception e) {
		            			e.printStackTrace();
		            		}
		                }
					} else if (error == CPSError.ERROR_ALREADY_STARTED) {
						try {
							Log.e(TAG, "Could not start the CP Client");
							throw new Exception("Could not start the CP Client");
						} catch (Exception e) {
							e.printStackTrace();
						}
					}else {
						System.out.println("失败"+error);
					}
				}
			});
	    }
	    public void doPay(final String bankCardDec,final String tagInfoDec){
		cpClient = CPSClientInit.getInstance(mContext,getIMSI(mContext));
		
		cpClient.initialize(Configuration.getHCEUnionpayUrl(), new CPSClient.OnInitializeListener() {
			// Holds the card whose id matches bankCardDec and stays null when none does.
			CPSPaymentCard paymentCard;
			@Override
			public void onInitializeCompleted(CPSError error, String operationId) {
				if (error == CPSError.ERROR_NONE) {
					CPSError result = cpClient.start();
					
	                if( result == CPSError.ERROR_NONE )  {
						List<? extends CPSPaymentCard> paymentCardList = cpClient.getPaymentCards();
						// When several cards share the id, the last match wins.
						for (CPSPaymentCard cpsPaymentCard : paymentCardList) {
							if (cpsPaymentCard.getCardId().equals(bankCardDec)) {
								paymentCard=cpsPaymentCard;
							}
						}
			            if(paymentCard==null){
			            	Log.e(TAG, "paymentcard is null");
			            	try {
								fCallbackPay.onError("paymentcard is null");
							} catch (RemoteException e1) {
								e1.printStackTrace();
							}
			            }else{
			            	if (paymentCard.getState() == CPSPaymentCard.CardState.READY) {
			            		// Starts a contactless transaction and sends SELECT PPSE. If the
			            		// status word is good, the AID is read from tag 4F; otherwise
			            		// appAid stays "" and is sent anyway.
			            		PbocApp PbocApduCommands = new PbocApp();
			            		String appAid = "";
			            		CPSPaymentTransaction paymentTransaction = paymentCard
			            				.startPaymentTransaction(CPSPaymentCard.PaymentMode.CONTACTLESS_PAYMENT);
			            		String selectPPSE = PBOCUtils
			            				.bytesToHexString(paymentTransaction
			            						.processCommandApdu(PbocApduCommands
			            								.selectPPSE()));
			            		if (PBOCUtils.checkSWcode(selectPPSE)) {
			            			appAid = PBOCUtils.tagValue(selectPPSE, "4F");
			            		}
			            		// A good SELECT AID status leads to a GPO built from the select
			            		// response and the decrypted tag data. If the status is bad, GPO
			            		// stays "".
			            		String selectAID = PBOCUtils.bytesToHexString(paymentTransaction
			            				.processCommandApdu(PbocApduCommands.selectAid(appAid)));
			            		String GPO = "";
			            		if (PBOCUtils.checkSWcode(selectAID)) {
			            			selectAID = PBOCUtils.bytesToHexString(paymentTransaction
			            					.processCommandApdu(PbocApduCommands
			            							.GPO(selectAID, tagInfoDec)));
			            			 GPO = selectAID;
			            	
			            		} 
			            		// getInfo fills the JSON only when the GPO status is good;
			            		// otherwise "{}" is encrypted and still returned through onResult.
			            		JSONObject jsTagGPO = new JSONObject();
			            		if (PBOCUtils.checkSWcode(GPO)) {
			            			PbocApduCommands
			            					.getInfo(GPO, jsTagGPO);
			            		}
			            		String tagObjEnc=EncryptUtils.encode(jsTagGPO.toString(), Keys.getSessionKey());
			            		Log.e(TAG, "encTagObj: " + tagObjEnc.toString());
			            		try {
									fCallbackPay.onResult(tagObjEnc, null);
								} catch (RemoteException e) {
									e.printStackTrace();
								}
			            	}else {
			            		try {
									// A matching card that is not READY produces onError and no
									// APDU exchange.
									fCallbackPay.onError("payment card not ready.");
								} catch (RemoteException e) {
									e.printStackTrace();
								}
							}
			            	
			            }
	                }else{
	                	try {
	            			throw new Exception("Could not start the CP Client");
	            		} catch (Exception e) {
	            			e.printStackTrace();
	            		}
	                }
				} else {
					if (error == CPSError.ERROR_ALREADY_STARTED) {
						try {
							throw new Exception("Could not start the CP Client");
						} catch (Exception e) {
							e.printStackTrace();
						}
					} 

				}
			}
		});
    }
	/**
	 * Returns TelephonyManager's device id, falling back to Installation.getAndroidId when it is
	 * null or empty. If getDeviceId throws, for example SecurityException without the phone-state
	 * permission, the result is null.
	 */
	public static String getIMSI(Context context) {
		String mobile = null;
		try {
			TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			mobile = manager.getDeviceId();
			if ((mobile == null) || ("".equals(mobile))) {
				mobile = Installation.getAndroidId(context);
			}
			manager.getLine1Number();
			manager.getSimSerialNumber();
			manager.getSubscriberId();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return mobile;
	}
	 /**
	  * Runs each incoming call on a binder thread or on the caller's thread, so the heavy work is
	  * handed to the main-thread handler.
	  */
	 public class IHCEBinder extends IHCEBankService.Stub{

			@Override
			public String getCardInfo(String signature, String reserved,
					IHCECallback cb) throws RemoteException {
				String s="";
				Log.e("HCEgetCardInfo1", "getCardInfo1");
				Log.e("HCEgetCardInfo1", "221");
				Log.e("HCEgetCardInfo1", (Looper.getMainLooper().getThread() == Thread.currentThread())+"111");
				// The callback is stored before validation so the invalid-signature path can
				// report through it.
				fCallback = cb;
				checkValid(signature);
				boolean b=Looper.getMainLooper().getThread() == Thread.currentThread();
				System.out.println("成功6666"+b);

				// Valid requests queue doInit and return at once with the session key encrypted
				// under the sync key. The card list arrives later through the callback. The return
				// value is "" when encoding throws or the signature is invalid.
				if (checkValid(signature)) {
					Message message =new Message();
					message.what=1;
					handler.sendMessage(message);
					try {
						s=EncryptUtils.encode(Keys.getSessionKey(), Keys.getSynKey());
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					Log.e(TAG+"getCardInfo","error");
					fCallback.onError("invalidate signature");
				}
				return s;
			}

			@Override
			public void getPayInfo(String bandCard, String tagInfo, String reserved,
					IHCECallback bcb) throws RemoteException {
				// Both inputs are decrypted with the session key. A decryption failure reaches
				// bcb.onError, and no pay message is posted.
				fCallbackPay=bcb;
				try {
					bankCardDec=EncryptUtils.decode(bandCard, Keys.getSessionKey());
					tagInfoDec=EncryptUtils.decode(tagInfo, Keys.getSessionKey());
					Message message =new Message();
					message.what=2;
					handler.sendMessage(message);
				} catch (Exception e) {
					bcb.onError(e.getLocalizedMessage());
					e.printStackTrace();
				}
			}

	    
	    }
	
}
