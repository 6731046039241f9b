/*
 * Adapts a dynamically loaded hardware-key implementation to the IUKeyInterface contract, turning
 * each asynchronous FTCallback result into an OnSafeCallback result whose code comes from
 * ErrCodeUtils.matchErrCode or from a literal code. The constructor finds the running Application
 * by reflection, loads the key implementation from a jar path and initializes it; the single
 * instance field is then shared by every method. Most operations first read the device serial with
 * getSN and compare it with the caller's SN, then chain enumCert, a certificate choice and the
 * actual device call. Each step is started inside the previous step's onResult, so the steps run
 * strictly in that order and stop at the first failure.
 */
package com.rennobex.device.key;

import android.app.Application;
import android.content.Context;

import com.android.ftsafe.audioKey.FileTool;
import com.android.ftsafe.audioKey.FtBankLoader;
import com.zenlevex.keyinterface.FTCallback;
import com.zenlevex.keyinterface.FTUserCertInfo;
import com.zenlevex.keyinterface.FTUserCertType;
import com.zenlevex.keyinterface.FTUserErrCode;
import com.zenlevex.keyinterface.FTUserSignAlg;
import com.zenlevex.keyinterface.IKeyInterface;
import com.zenlevex.keyinterface.KeyPair;

import java.io.IOException;
import java.util.List;

import ocx.SMUtil;

import org.apache.commons.codec.DecoderException;

public class RennoBexBT_FT implements IUKeyInterface {

	/**
	 * Assigned only in the constructor; it stays null when no Application or context is found, and
	 * any method that then reaches a call on it throws NullPointerException.
	 */
	IKeyInterface instance = null;

	/**
	 * android -- bluetooth ft
	 */
	public RennoBexBT_FT() {
		Application app = null;
		try {
			// ActivityThread.currentApplication is a static method reached by reflection, so it is
			// invoked with a null receiver; this yields the Application without a Context being
			// passed to the constructor. Any reflection failure is printed and leaves app null.
			app = (Application) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null, (Object[]) null);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (app != null) {
			Context context = app.getApplicationContext();
			if (context != null) {
				String FT_BT_SOFT_JARNAME = "";
				try {
					// On IOException the path keeps its initial value and is still handed to the
					// loader below.
					FT_BT_SOFT_JARNAME = FileTool.makeFilePath(context, "ftKey_Api.jar");
				} catch (IOException e) {
					e.printStackTrace();
				}
				instance = FtBankLoader.getInstance(context, FT_BT_SOFT_JARNAME);
				// Called once right after loading, before any method of this class can reach the
				// instance.
				instance.initialize();
			}
		}
	}

	@Override
	public void connect(Context context, final String SN, final int iTime, final OnSafeCallback<Integer> callback) {

		// A non-positive timeout falls back to 20; for example iTime 0 gives 20 and iTime 35 gives
		// 35.
		int time = 20;
		if (iTime > 0) {
			time = iTime;
		}
		instance.connectKey(context, SN, time, new FTCallback<String, Void>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Void extraInfo) {
				int ret = -1;
				// Both plain success and the connect-specific success count as connected (0);
				// every other code gives -1, while the first argument still carries the mapped
				// code.
				if (FTUserErrCode.FT_SUCCESS == errorCode || FTUserErrCode.FT_BT_CONNECT_SUCCESS == errorCode) {
					ret = 0;
				}
				callback.onResult(ErrCodeUtils.matchErrCode(errorCode), ret);
			}
		});
	}

	@Override
	public void getSn(Context context, final OnSafeCallback<String> callback) {
		// Forwards the serial string as read from the device, with no comparison against any
		// expected value.
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {

			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
			}

		});

	}

	@Override
	public void getPinRetryTImes(Context context, final String SN, final OnSafeCallback<Integer> callback) {
		// The retry count delivered here is the Integer extra that getSN reports, passed through
		// unchanged on every path.
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer retries) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), retries);
					return;
				} else {
					// SN must be non-null or equals throws; a null serial from the device simply
					// fails the comparison and yields code 24.
					if (!SN.equals(result)) {
						callback.onResult(24, retries);
						return;
					}
				}

				callback.onResult(ErrCodeUtils.matchErrCode(errorCode), retries);
			}
		});
	}

	@Override
	public void getCert(Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				// Nested in the getSN callback so certificates are listed only after the serial
				// check has passed.
				instance.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, List<FTUserCertInfo> certInfoList) {
						if (FTUserErrCode.FT_SUCCESS == errorCode) {
							// first RSA cert for type 1, first SM2 cert for type 2
							FTUserCertInfo certInfo = null;
							// Takes the first certificate in list order that fits certType: 1
							// accepts RSA1024 or RSA2048 (mix or reexamine), 2 accepts SM2.
							// Non-matching entries hit continue, and break is reached only after
							// an assignment. For example [SM2_MIX, RSA2048_REEXAMINE] with
							// certType 1 skips the SM2 entry and picks the RSA one; an empty list
							// or any other certType leaves certInfo null.
							for (FTUserCertInfo ftUserCertInfo : certInfoList) {
								if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
									if (certType == 2) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else {
									continue;
								}
								break;
							}

							if (certInfo == null) {
								callback.onResult(9, "不存在该证书");
								return;
							}

							// Reads the chosen certificate's content from the key; its code and
							// text go straight to the caller.
							instance.getCert(context, certInfo, new FTCallback<String, Void>() {

								@Override
								public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
								}

								@Override
								public void onResult(FTUserErrCode errorCode, String result, Void extraInfo) {
									callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
								}
							});

						} else {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
						}
					}
				});
			}
		});
	}

	@Override
	public void getCertTime(Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				instance.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, List<FTUserCertInfo> certInfoList) {
						if (FTUserErrCode.FT_SUCCESS == errorCode) {
							// Same first-match selection as in getCert, keyed on certType 1 for
							// RSA and 2 for SM2.
							FTUserCertInfo certInfo = null;
							for (FTUserCertInfo ftUserCertInfo : certInfoList) {
								if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
									if (certType == 2) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else {
									continue;
								}
								break;
							}

							if (certInfo == null) {
								callback.onResult(9, "不存在该证书");
								return;
							}
							// Reads Time as two packed dates, eight characters then the rest; for
							// example "1111223344445566" becomes "1111-22-33至4444-55-66". Anything
							// after index 14 lands in the last part, and a Time shorter than 14
							// characters throws StringIndexOutOfBoundsException.
							String time = certInfo.Time.substring(0, 4) + "-" + certInfo.Time.substring(4, 6) + "-" + certInfo.Time.substring(6, 8) + "至" + certInfo.Time.substring(8, 12) + "-"
									+ certInfo.Time.substring(12, 14) + "-" + certInfo.Time.substring(14);

							// Success is reported as a literal 0 rather than through matchErrCode.
							callback.onResult(0, time);

						} else {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
						}
					}
				});
			}
		});
	}

	@Override
	public void getCertCN(Context context, final String SN, final int certType, final OnSafeCallback<String> callback) {
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				instance.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, List<FTUserCertInfo> certInfoList) {
						if (FTUserErrCode.FT_SUCCESS == errorCode) {
							// Same first-match selection as in getCert, keyed on certType.
							FTUserCertInfo certInfo = null;
							for (FTUserCertInfo ftUserCertInfo : certInfoList) {
								if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
									if (certType == 1) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
									if (certType == 2) {
										certInfo = ftUserCertInfo;
									} else {
										continue;
									}
								} else {
									continue;
								}
								break;
							}

							if (certInfo == null) {
								callback.onResult(9, "不存在该证书");
								return;
							}

							String Issuer_CN = "";
							// Splits the DN on commas and trims each part; every part starting
							// with "CN" overwrites the value, so the last one wins. For example
							// "C=XX, O=Org, CN=Root CA" gives "Root CA", while a comma inside a
							// value would split it.
							String[] Issuers = certInfo.IssuerDN.split(",");
							for (int i = 0; i < Issuers.length; i++) {
								if (Issuers[i].trim().startsWith("CN")) {

									Issuer_CN = Issuers[i].trim().replace("CN=", "");
								}
							}

							String Subject_CN = "";
							String[] Subjects = certInfo.SubjectDN.split(",");
							for (int i = 0; i < Subjects.length; i++) {
								if (Subjects[i].trim().startsWith("CN")) {
									Subject_CN = Subjects[i].trim().replace("CN=", "");
								}
							}
							// Joined as subject then issuer, e.g. "User1-Root CA"; a DN without a
							// CN part leaves that side empty, giving "-Root CA".
							String CN = Subject_CN + "-" + Issuer_CN;

							callback.onResult(0, CN);

						} else {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
						}
					}
				});
			}
		});
	}

	@Override
	public void modifyPIN(Context context, final String SN, final String decKey, final String oldpin, final String newpin, final OnSafeCallback<String> callback) {
		// Null or empty PINs are rejected with code 4 before any device traffic.
		if (oldpin == null || oldpin.equals("")) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (newpin == null || newpin.equals("")) {
			callback.onResult(4, "参数错误");
			return;
		}

		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				String dOldPIN = oldpin;
				String dNewPIN = newpin;
				// A non-empty decKey means both PINs arrive SM4-encrypted and are decrypted with
				// it; otherwise they are used as given. A decoding failure stops the chain with
				// code 5 and the exception message.
				if (decKey != null && !decKey.equals("")) {
					try {
						dOldPIN = SMUtil.decryptSM4(decKey, oldpin);
						dNewPIN = SMUtil.decryptSM4(decKey, newpin);
					} catch (DecoderException e) {
						callback.onResult(5, e.getMessage());
						e.printStackTrace();
						return;
					}
				}

				// Decryption may yield null, which is rejected with code 4 before the PIN change
				// is attempted.
				if (dOldPIN == null || dNewPIN == null) {
					callback.onResult(4, "参数错误");
					return;
				}

				instance.changePin(context, dOldPIN, dNewPIN, new FTCallback<String, Integer>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
						// The key-press prompt reaches the caller as an interim code 17, so the
						// callback can fire before the final result.
						if (uiCallbackType == UICallbackType.FTF_USER_CHANGE_PIN) {
							callback.onResult(17, "请按键");
						}
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
						// Every outcome is reported here; on a wrong password the callback then
						// receives a second result with the remaining-attempt count from extraInfo
						// appended to the text.
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
						if (errorCode == FTUserErrCode.FT_PASSWORD_WRONG) {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result + ",剩余次数:" + extraInfo);
						}
					}

				});
			}
		});

	}

	@Override
	public void sign(Context context, final String SN, final String signData, final String decKey, final String pin, final int signAlg, final int hashAlg, final OnSafeCallback<String> callback) {
		// Null and empty PINs are both rejected with code 4 before the device is touched.
		if (pin == null) {
			callback.onResult(4, "参数错误");
			return;
		}
		if (pin.equals("")) {
			callback.onResult(4, "参数错误");
			return;
		}

		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				// This check runs after the serial check and before certificates are listed.
				instance.isDefaultPIN(context, new FTCallback<String, Void>() {
					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}

					@Override
					public void onResult(FTUserErrCode errCode, String errMsg, Void v) {
						// signing is only allowed once the default PIN has been changed
						if (FTUserErrCode.FT_NOT_DEFAULT_PIN != errCode) {
							// Any other code, including FT_SUCCESS, is mapped and returned here,
							// which ends the chain without signing.
							callback.onResult(ErrCodeUtils.matchErrCode(errCode), errMsg);
							return;
						}

						instance.enumCert(context, new FTCallback<String, List<FTUserCertInfo>>() {

							@Override
							public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
							}

							@Override
							public void onResult(FTUserErrCode errorCode, String result, List<FTUserCertInfo> certInfoList) {
								if (FTUserErrCode.FT_SUCCESS == errorCode) {
									// first RSA cert for algorithm 1, first SM2 cert for algorithm 2
									FTUserCertInfo certInfo = null;
									// Same first-match selection as in getCert, keyed on signAlg
									// instead of certType.
									for (FTUserCertInfo ftUserCertInfo : certInfoList) {
										if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE) {
											if (signAlg == 1) {
												certInfo = ftUserCertInfo;
											} else {
												continue;
											}
										} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_RSA2048_REEXAMINE) {
											if (signAlg == 1) {
												certInfo = ftUserCertInfo;
											} else {
												continue;
											}
										} else if (ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_MIX || ftUserCertInfo.certType == FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE) {
											if (signAlg == 2) {
												certInfo = ftUserCertInfo;
											} else {
												continue;
											}
										} else {
											continue;
										}
										break;
									}

									if (certInfo == null) {
										callback.onResult(9, "不存在该证书");
										return;
									}

									// The PIN is decrypted only after a certificate is found, so a
									// missing certificate is reported as code 9 even when decKey
									// cannot decode the PIN.
									String dPIN = pin;
									if (decKey != null && !decKey.equals("")) {
										try {
											dPIN = SMUtil.decryptSM4(decKey, pin);
										} catch (DecoderException e) {
											callback.onResult(5, e.getMessage());
											e.printStackTrace();
											return;
										}
									}

									// A null decryption result is reported with code 5 here,
									// whereas modifyPIN uses code 4 for the same case.
									if (dPIN == null) {
										callback.onResult(5, "参数错误");
										return;
									}

									// hashAlg 1 to 6 choose MD5, SHA1, SHA256, SHA384, SHA512 or
									// SM2; any other value keeps the SHA1 default. Nothing here
									// checks hashAlg against signAlg, so signAlg 2 with hashAlg 3
									// pairs an SM2 certificate with FTM_RSA_SHA256.
									FTUserSignAlg alg = FTUserSignAlg.FTM_RSA_SHA1;
									switch (hashAlg) {
									case 1:
										alg = FTUserSignAlg.FTM_RSA_MD5;
										break;
									case 2:
										alg = FTUserSignAlg.FTM_RSA_SHA1;
										break;
									case 3:
										alg = FTUserSignAlg.FTM_RSA_SHA256;
										break;
									case 4:
										alg = FTUserSignAlg.FTM_RSA_SHA384;
										break;
									case 5:
										alg = FTUserSignAlg.FTM_RSA_SHA512;
										break;
									case 6:
										alg = FTUserSignAlg.FTM_SM2;
										break;
									}

									// Signs the string data with the decrypted PIN and the
									// selected certificate; the result text goes to the caller
									// with its mapped code.
									instance.sign(context, dPIN, certInfo, alg, signData, true, new FTCallback<String, Integer>() {

										@Override
										public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
											// Both the check and the sign prompts produce an
											// interim code 17, so the callback may fire twice
											// before the final result.
											if (uiCallbackType == UICallbackType.FTF_CHECK_SIGN || uiCallbackType == UICallbackType.FTF_DO_SIGN) {
												callback.onResult(17, "请按键");
											}
										}

										@Override
										public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
											callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
										}
									});

								} else {
									callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
								}
							}
						});

					}
				});

			}
		});
	}

	@Override
	public void disConnect() {
		// Unlike the other operations, no serial check is done before disconnecting.
		instance.disConnectKey();
	}

	/**
	 * Result values carry no data: interim prompts send 1 and every final outcome sends 0, so only
	 * the code tells success from failure.
	 */
	public void initToken(Context context, final String SN, final String decKey, final String pin, final OnSafeCallback<Integer> callback) {
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, 0);
						return;
					}
				}
				String dPIN = pin;
				// As in modifyPIN, the PIN is decrypted only when decKey is non-empty, with
				// decoding failure reported as code 5.
				if (decKey != null && !decKey.equals("")) {
					try {
						dPIN = SMUtil.decryptSM4(decKey, pin);
					} catch (DecoderException e) {
						callback.onResult(5, 0);
						e.printStackTrace();
						return;
					}
				}
				instance.initKey(context, dPIN, new FTCallback<String, Integer>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
						// The one-key initialisation prompt is reported as interim code 17 with
						// value 1.
						if (uiCallbackType == UICallbackType.FTF_ONEKEY_INIT) {
							callback.onResult(17, 1);
						}
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					}
				});
			}
		});
	}

	public void genKeyPair(Context context, final String SN, final int signAlg, final OnSafeCallback<String> callback) {

		// Null or empty SN and a null context are rejected with code 4 before the device is
		// touched.
		if (SN == null || SN.equals("")) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (context == null) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (callback == null) {
			callback.onResult(4, "参数错误");
			return;
		}

		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (errorCode != FTUserErrCode.FT_SUCCESS) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				// signAlg 1 requests an RSA1024 reexamine pair, 2 an SM2 reexamine pair, and any
				// other value leaves FTO_CERTTYPE_ALL.
				FTUserCertType certType = FTUserCertType.FTO_CERTTYPE_ALL;
				if (signAlg == 1) {
					certType = FTUserCertType.FTO_CERTTYPE_RSA1024_REEXAMINE;
				} else if (signAlg == 2) {
					certType = FTUserCertType.FTO_CERTTYPE_SM2_REEXAMINE;
				}
				instance.generateKeyPairs(context, certType, new FTCallback<String, List<KeyPair>>() {

					@Override
					public void onResult(FTUserErrCode errorCode, String result, List<KeyPair> keyPairList) {
						if (errorCode == FTUserErrCode.FT_SUCCESS) {
							// Only the first pair's public key value is returned; any further
							// pairs in the list are dropped.
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), keyPairList.get(0).getPubKeyValue());
						} else {
							callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
						}
					}

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}
				});

			}
		});

	}

	/**
	 * Like initToken, the result value is always 0 and only the code carries the outcome; every
	 * string argument must be non-null.
	 */
	public void importEncCert(Context context, final String SN, final String encCert, final String encPubKey, final String encPriKey, final String encPriProKey, final OnSafeCallback<Integer> callback) {
		if (SN == null || SN.equals("")) {
			callback.onResult(4, 0);
			return;
		}
		if (context == null) {
			callback.onResult(4, 0);
			return;
		}

		if (callback == null) {
			callback.onResult(4, 0);
			return;
		}

		// All four key and certificate strings must be non-null, or code 4 is reported.
		if (encCert == null || encPubKey == null || encPriKey == null || encPriProKey == null) {
			callback.onResult(4, 0);
			return;
		}
		
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {	
			}
			
			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, 0);
						return;
					}
				}
				
				// Runs only after the serial check passes; the device result code is mapped and
				// returned with value 0.
				instance.importEncCert(context, encCert,encPriKey,encPriProKey, new FTCallback<String, Void>() {

					@Override
					public void onResult(FTUserErrCode errorCode, String result, Void extraInfo) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					}

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {	
					}
				});
			}
		});
	}
	
	/**
	 * Imports a signing certificate after the same argument checks and serial check as
	 * importEncCert; only the code carries the outcome.
	 */
	public void importSignCert(Context context, final String SN, final String signCert, final OnSafeCallback<Integer> callback) {
		if (SN == null || SN.equals("")) {
			callback.onResult(4, 0);
			return;
		}
		if (context == null) {
			callback.onResult(4, 0);
			return;
		}

		if (callback == null) {
			callback.onResult(4, 0);
			return;
		}

		if (signCert == null) {
			callback.onResult(4, 0);
			return;
		}
		
		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}
			
			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (FTUserErrCode.FT_SUCCESS != errorCode) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, 0);
						return;
					}
				}
				
				// The certificate string is passed to importCerts as given, and the mapped code is
				// the only result.
				instance.importCerts(context, signCert, new FTCallback<String, Void>() {

					@Override
					public void onResult(FTUserErrCode errorCode, String result, Void extraInfo) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), 0);
					}

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}
				});
			}
		});
	}

	/**
	 * Signs raw bytes without a PIN and without choosing a certificate; the algorithm comes only
	 * from hashAlg after it is checked against signAlg.
	 */
	public void signRaw(Context context, final String SN, final byte[] signData, final String decKey, final int signAlg, final int hashAlg, final OnSafeCallback<String> callback) {
		if (SN == null || SN.equals("")) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (context == null) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (callback == null) {
			callback.onResult(4, "参数错误");
			return;
		}

		if (signData == null) {
			callback.onResult(4, "参数错误");
			return;
		}

		instance.getSN(context, new FTCallback<String, Integer>() {

			@Override
			public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
			}

			@Override
			public void onResult(FTUserErrCode errorCode, String result, Integer extraInfo) {
				if (errorCode != FTUserErrCode.FT_SUCCESS) {
					callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					return;
				} else {
					if (!SN.equals(result)) {
						callback.onResult(24, "序列号与设备不匹配");
						return;
					}
				}

				// RSA hashes (1-5) are rejected for SM2, SM2 (6) is rejected for RSA
				FTUserSignAlg alg = FTUserSignAlg.FTM_RSA_MD5;
				// Example: signAlg 2 with hashAlg 6 gives FTM_SM2, while signAlg 2 with hashAlg 3
				// stops with code 4. A hashAlg outside 1 to 6, or a signAlg other than 1 or 2,
				// passes every check, and the MD5 default is then used.
				switch (hashAlg) {
				case 1:
					if (signAlg == 2) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_RSA_MD5;
					break;
				case 2:
					if (signAlg == 2) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_RSA_SHA1;
					break;
				case 3:
					if (signAlg == 2) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_RSA_SHA256;
					break;
				case 4:
					if (signAlg == 2) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_RSA_SHA384;
					break;
				case 5:
					if (signAlg == 2) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_RSA_SHA512;
					break;
				case 6:
					if (signAlg == 1) {
						callback.onResult(4, "参数错误");
						return;
					}
					alg = FTUserSignAlg.FTM_SM2;
					break;
				}
				// The raw bytes and chosen algorithm go to P10Sign; its code and result text are
				// passed straight back.
				instance.P10Sign(context, signData, alg, new FTCallback<String, Void>() {

					@Override
					public void onShowUI(UICallbackType uiCallbackType, String promptMsg) {
					}

					@Override
					public void onResult(FTUserErrCode errorCode, String result, Void extraInfo) {
						callback.onResult(ErrCodeUtils.matchErrCode(errorCode), result);
					}
				});
			}
		});
	}
}
