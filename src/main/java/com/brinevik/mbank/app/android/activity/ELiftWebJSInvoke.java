/*
 * Registers handlers with SocialBankOperationManager so an embedded e生活 module can ask the bank
 * app for login data, payment verification, menu dispatch and activity results. For login, the
 * chain runs encryptionLoginData, then one qryAccountAmountRequset per credit card, then
 * qryAccountListRequset, then EncryptionReq, which stores the encrypted payload in mEncryptedData
 * and ends the wait. For payment, the auth handler stores the incoming data, decryptionReq
 * decrypts it, decryptionPayData opens TransactionVerificationActivity, and its 1002 result is
 * encrypted again and passed to handler 12. The shared IS_PAY flag decides which branch
 * EncryptionReq and the result handler take, so it is set before each chain starts.
 */
package com.brinevik.mbank.app.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.solvetec.froadsqbk.base.libs.SQApplication;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankActivityResultHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankAppAsyncHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthCallbackHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankChannelAuthHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankLoginHandler;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankMainUILifecycle;
import com.solvetec.froadsqbk.base.libs.managers.ISocialBankThirdClickHandler;
import com.solvetec.froadsqbk.base.libs.managers.SocialBankOperationManager;
import com.solvetec.froadsqbk.base.libs.managers.interfaces.SQWaitBankCallback;
import com.solvetec.froadsqbk.base.libs.views.UIHandlerManger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.unionpay.mobile.android.hce.service.util.DialogConfirmInterface;
import com.brinevik.android.application.YTBaseApplication;
import com.brinevik.logs.Logs;
import com.brinevik.mbank.app.android.activity.gesturelock.GestureLoginActivity;
import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.android.bean.QryAccountAmountRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean;
import com.brinevik.mbank.app.android.bean.QryAccountListgRespBean.QryAccountRespBean;
import com.brinevik.mbank.app.android.bean.elifebean.ELiftAccountBean;
import com.brinevik.mbank.app.android.bean.elifebean.ELiftCreditCardRespBean;
import com.brinevik.mbank.app.android.bean.elifebean.ELiftLoginDataBean;
import com.brinevik.mbank.app.android.bean.elifebean.HtmlAccount;
import com.brinevik.mbank.app.android.entity.LoginMethodBean;
import com.brinevik.mbank.app.android.entity.user.LoginResultVo;
import com.brinevik.mbank.app.android.plugin.bean.DecryptionPayRespBean;
import com.brinevik.mbank.app.android.plugin.bean.EncryptionRespBean;
import com.brinevik.mbank.app.android.plugin.bean.TVDataBean;
import com.brinevik.mbank.app.android.services.ofei.TransactionVerificationActivity;
import com.brinevik.mbank.util.security.Md5Util;
import com.brinevik.mbank.app.utils.UserManager;
import com.brinevik.mbank.app.utils.config.Constans;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.mbank.app.utils.login.FingerprintActivity;
import com.brinevik.mbank.app.utils.login.LoginActivity;
import com.brinevik.mbank.app.utils.manage.MenuClickManage;
import com.brinevik.mbank.app.utils.menu.DynamicMenuDao;
import com.brinevik.mbank.app.utils.menu.entity.DynamicMenuVo;
import com.brinevik.mbank.util.security.CryptoUtil;
import com.brinevik.service.ServiceUrlManager;
import com.brinevik.service.http.APPResponseHandler;
import com.brinevik.service.http.APPRestClient;
import com.brinevik.service.param.YTBaseRequestParams;
import com.brinevik.service.param.YTRequestParams;
import com.brinevik.utils.ToastTools;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 适配e生活登录反射调用
 *
 */
public class ELiftWebJSInvoke {

	private static final String TAG = ELiftWebJSInvoke.class.getSimpleName();
	
    /**
     * Context used to build intents, read the bank number for the login payload and show the
     * parse-error dialog.
     */
    private final Context mtContext;
    /**
     * Supplies mMainActivity as the fallback activity and as the owner of MenuClickManage; the
     * activity-result handler does nothing while this is null.
     */
    private MyApplication myApplication;
    

	private boolean login;
	
	private boolean Prevent_Repetition = true;
	/**
	 * True while a payment is handled (set by the auth handler), false during login (set by the
	 * before-click handler and getJointLoginActivity); EncryptionReq, decryptionReq and the
	 * activity-result handler branch on it.
	 */
	private Boolean IS_PAY = false;
    
    /**
     * Data and channel key last received by the auth handler; mDataNew is used again when a code
     * 200 result arrives during a payment.
     */
    private String mDataNew = "";
    private String mKeyNew = "";
    
    /**
     * Login payload built by EncryptionReq; while it is empty, onLoginResult reports false and
     * both joint-login getters return "".
     */
    private String mEncryptedData = "";
    
    /**
     * JSON of the account list last sent for encryption; getJointLoginDataMd5 hashes this exact
     * string.
     */
    private String mAccountJson = null;
    
    /**
     * Built on the first menu click and reused for later clicks.
     */
    private MenuClickManage mCManage;   //调用动态配置菜单
    
    private UserManager userManager;
	private LoginResultVo userInfoVo;
	
	/**
	 * credList is the raw card list from the first query, credNumList keeps its non-empty card
	 * numbers, and credDataList gets one CR entry per successful balance query; the last two are
	 * cleared at the start of each successful card query.
	 */
	private List<ELiftAccountBean> credList;
	private List<String> credNumList = new ArrayList<String>();
	private List<QryAccountRespBean> credDataList = new ArrayList<QryAccountRespBean>();

	/**
	 * Each init method registers one handler on the singleton manager under its own numeric id: 3,
	 * 2, 10, 11, 14 and 15.
	 */
	public ELiftWebJSInvoke(Context mContext, MyApplication myApplication) {
		this.mtContext = mContext;
		this.myApplication = myApplication;
		userManager = UserManager.getInstance();
		userInfoVo = userManager.getUserInfo();
        SocialBankOperationManager mss = SocialBankOperationManager.getInstance();
        initOnResume(mss);
        initLogin(mss);
        initActivityResult(mss);
        initAuth(mss);
        initClick(mss);
        initClickBefore(mss);//点击前
        Log.e("OOO", "反射调用构造完成");
    }

    /**
     * Handler 15 runs before a click is handled: a logged-in user first has login data encrypted
     * and the callback completes when that chain ends, otherwise the callback completes at once.
     */
    private void initClickBefore(SocialBankOperationManager mss) {
        mss.addHandler(15, new ISocialBankAppAsyncHandler() {
            @Override
            public void waitApp(SQWaitBankCallback sqWaitBankCallback, boolean b) {
            	// 如果登录了，就自动登录E
				if (userManager.isLogin()) {
					// Cleared so EncryptionReq takes the login branch and stores mEncryptedData
					// instead of calling handler 12.
					IS_PAY = false;
					encryptionLoginData(sqWaitBankCallback);//E生活是联网加密返回的，所以使用联网加密后的回调，done
				}else
					sqWaitBankCallback.onComplete();
            }
        });
    }

    /**
     * 跳转到指定类
     * @param v
     */
	public void transActivity(Class<?> v,Bundle bundle) {
		// Uses request code 1100, the same code isLogin uses for its login screens; a null bundle
		// leaves the intent without extras.
		Intent intent = new Intent();
		if (bundle != null)
			intent.putExtras(bundle);
		intent.setClass(mtContext, v);
		getActivity().startActivityForResult(intent, 1100);
	}

    /**
     * Handler 11 receives payment data and its channel key; IS_PAY is set before anything else so
     * every later result follows the payment branch.
     */
    private void initAuth(SocialBankOperationManager mss) {
        mss.addHandler(11, new ISocialBankChannelAuthHandler() {
            @Override
            public void auth(Activity activity, final String data, final String channel) {
            	IS_PAY = true;
            	mDataNew = data;
            	mKeyNew = channel;
            	// When the user is logged out, isLogin has already opened a login screen and
            	// nothing is decrypted here.
            	if (isLogin(getActivity())) 
            		decryptionReq(data,channel);//e生活是联网解密接口，所以回调done不用调
            }
        });
    }
    
    /**
     * 获取Activity对象
     *
     * @return
     */
    private Activity getActivity() {
	
		// Prefers the top UI tracked by UIHandlerManger and falls back to the app's main activity
		// when none is tracked.
		Activity eAct =UIHandlerManger.getInstance().getCurrentUI();
		if(eAct!=null)
		 return UIHandlerManger.getInstance().getCurrentUI();
		else{
		 return myApplication.mMainActivity;
		}	
	
	
    }


    /**
     * Handler 2 answers the module's joint-login queries from the state left by the encryption
     * chain.
     */
    private void initLogin(SocialBankOperationManager mss) {
        mss.addHandler(2, new ISocialBankLoginHandler() {

            @Override
            public String getJointLoginDataMd5() {
                // Same guard as getJointLoginData, so the hash and the payload are either both
                // present or both empty.
                return onLoginResult() ? Md5Util.encode(mAccountJson) : "";
            }
            @Override
            public int getBankLoginWay() {
                return 1;
            }
            /**
             *
             * forceLogin(是否强制登陆)
             *
             * @return true表示需要强制登陆，登录不成功则界面不退出，false表示非强制登录。登录成功或者失败，经回调onCustomLoginComplete通知聚合界面后，聚合界面自行关闭
             */
            @Override
            public boolean forceLogin() {
                return false;
            }
            @Override
            public String getJointLoginData() {
                return onLoginResult() ? mEncryptedData : "";
            }

			@Override
            public boolean onLoginResult() {
                // Both conditions are needed: a payload left over from an earlier session is not
                // reported while the user is logged out.
                return userManager.isLogin() && !TextUtils.isEmpty(mEncryptedData);
            }

            @Override
            public void jointLogout() {

            }

            // Picks fingerprint if enabled, else gesture, else password login, and returns null
            // when already logged in; IS_PAY is cleared so the resumed flow is treated as login.
            @Override
            public Class getJointLoginActivity() {
                IS_PAY = false;
                LoginMethodBean loginMethodBean = UserManager.getInstance().getLoginMethodBean();
                if(!userManager.isLogin()){
                    if(loginMethodBean.getHas_Finger()){
                        return FingerprintActivity.class;
                    }else if(loginMethodBean.getHas_Gesture()){
                        return GestureLoginActivity.class;
                    }else {
                        return LoginActivity.class;
                    }
                }
                return null;
            }

        });
    }

    /**
     * 增加聚合点击回调接口
     * @param mss
     */
    private void initClick(SocialBankOperationManager mss) {
        // Handler 14 maps a click string to a dynamic menu; for "title=Pay&id=7" the split gives
        // "title=Pay" and the menu name "Pay".
        mss.addHandler(14, new ISocialBankThirdClickHandler() {
            @Override
            public void onClick(String clickParam) {
                // 取出title参数作为菜单名，按菜单名分发动态菜单
                String[] mss = clickParam.split("&");
                String mssArr0 = mss[0];
                // Only the first segment is read, so the title parameter has to come first.
                String menuName = mssArr0.replace("title=", "");
                if(!TextUtils.isEmpty(menuName)){
                	Logs.d(TAG, "E生活当前菜单配置:"+menuName);
                    DynamicMenuDao menuDao = new DynamicMenuDao();
                    List<DynamicMenuVo> menuVos = menuDao.queryAllMenus();
                    DynamicMenuVo dmv = null;
                    // A menu matches when its client type is "2" or "0" and its name equals
                    // menuName; if several match, the last one in the list wins, and dmv stays
                    // null when none match.
                    for(DynamicMenuVo d:menuVos){
                        if(!TextUtils.isEmpty(d.getMENU_NAME())){
                            if((d.getCLIENT_TYPE().equals("2") || d.getCLIENT_TYPE().equals("0")) && menuName.equals(d.getMENU_NAME())){
                                dmv = d;
                            }
                        }
                    }
                    // Built around the app's main activity rather than the current UI.
                    if(mCManage == null){
                        mCManage = new MenuClickManage(myApplication.mMainActivity);
                    }
                    mCManage.dispatch(dmv);
                }
            }
        });
    }

    /**
     * resume回调，产品可用于检测
     *
     * @param mss
     */
    private void initOnResume(SocialBankOperationManager mss) {
        // Handler 3 leaves the created, resumed and destroyed hooks empty.
        mss.addHandler(3,
                new ISocialBankMainUILifecycle() {
                    @Override
                    public void onSocialMainUICreated(Activity mainActivity) {

                    }

                    @Override
                    public void onSocialMainUIResumed(Activity mainActivity) {

                    }

                    @Override
                    public void onSocialMainUIDestroyed(Activity mainActivity) {

                    }

                    /**
                     * 用户点击完成按钮后，允许或者不允许聚合主Act自动finish，为true则主Act不自动finish
                     */
                    @Override
                    public boolean onSocialMainUIFinished(Activity mainActivity) {
                        return false;
                    }
                });
    }

    /**
     * e生活登录联网加密接口
     *
     * @param sqWaitBankCallback
     */
    protected void encryptionLoginData(final SQWaitBankCallback sqWaitBankCallback) {
    	//判断是否绑卡
		userManager = UserManager.getInstance();
		// User info is read again because this can run long after construction; without it the
		// request goes out with no certificate fields.
		userInfoVo=userManager.getUserInfo();
		YTRequestParams params = new YTBaseRequestParams(0);
		if(userInfoVo!=null){
			params.put("certNb", userInfoVo.getCrdlsNo());//用户证件号码
			params.put("certTyp", userInfoVo.getCrdlsTypCd());//用户证件类型
		}
		// Each request gets a fresh random key, given both to the response handler and to post.
		String key =CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("coreHuBei/CBS9001020.do"),
				params,new APPResponseHandler<ELiftCreditCardRespBean>(ELiftCreditCardRespBean.class,key){
			
			@Override
			public void onSuccess(
					ELiftCreditCardRespBean response) {
				// The chain goes on only for a non-null response with a list; each non-empty card
				// number then gets its own balance query.
				if (response != null && response.getLIST() != null) {
					int num = 0;
					credList = response.getLIST();
					credDataList.clear();
					boolean ifout = false;
					credNumList.clear();
					if (credList != null && credList.size() > 0) {
						for (int i = 0; i < credList.size(); i++) {
							String cardNo = credList.get(i).getCardNb();
							if (!TextUtils.isEmpty(cardNo))
								credNumList.add(cardNo);
						}
					}
					// With three card numbers, num runs 1, 2, 3 and ifout becomes true only on the
					// third call, so only the last balance query issued starts the account-list
					// query.
					if (credNumList.size()>0){
						for (int i = 0; i < credNumList.size(); i++) {
							num++;
							if (num == credNumList.size())
								ifout = true;
							qryAccountAmountRequset(credNumList.get(i),ifout,sqWaitBankCallback);
						}
					}
				}

			}
			
			@Override
			public void onFailure(String errorCode,
					String errorMsg) {
					// These three error codes still lead on to the account-list query, so login
					// data is built without credit cards; any other code ends the wait.
					if (TextUtils.equals("399999", errorCode) ||TextUtils.equals("ERR9999", errorCode) || TextUtils.equals("999999", errorCode)) {
						qryAccountListRequset(sqWaitBankCallback);
					}else{
						hideProgress();
						// The result handler passes a null callback, so completion is then
						// reported through onCustomLoginComplete.
						if (sqWaitBankCallback != null) {
							sqWaitBankCallback.onComplete();
						} else{
							SQApplication.getApp().onCustomLoginComplete();
						}
					}
			}
			
		},key);
	//数据加密接口	
    }
    /**
     * Sends plain text to the encryption service; the response's KEY and cipherText go to handler
     * 12 when IS_PAY is true, otherwise into mEncryptedData.
     */
    protected void EncryptionReq(String accJson,String KEY,final SQWaitBankCallback sqWaitBankCallback) {
		showProgress("");//done
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("encryptData", accJson);
		params.put("KEY", KEY);
		params.put("cmsEnqFlag", "3");
		params.put("QueryFlag", "KEY_GM_ESH");
		params.put("channel", "3");
		params.put("keyWord", "001");
		String key =CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicEncryption.do"),
				params,new APPResponseHandler<EncryptionRespBean>(EncryptionRespBean.class,key){
			
			@Override
			public void onSuccess(
					EncryptionRespBean response) {
				if (response != null) {
					String KEY = response.getKEY();
					String cipherText = response.getCipherText();
					if (IS_PAY){//解密的进入
						// The payment result is passed as "KEY=<key>&DATA=<cipher>" only when
						// handler 12 is an auth-callback handler; otherwise it goes nowhere.
						ISocialBankHandler operationHandler = SocialBankOperationManager.getInstance().getOperationHandler(12);
						if (operationHandler instanceof ISocialBankChannelAuthCallbackHandler) {
							ISocialBankChannelAuthCallbackHandler handler = (ISocialBankChannelAuthCallbackHandler) operationHandler;
							String bankChannelAuthJsonModel = "KEY=" + KEY + "&DATA=" + cipherText;
							handler.onChannelAuthCallback(bankChannelAuthJsonModel);
						}
					}else{//登录的进入
						//b-银行号，c-客户端标识，d-时间戳
						String b = Constans.getBankNo(mtContext);
						long d = System.currentTimeMillis();
						mEncryptedData = "KEY="+KEY+"&DATA="+cipherText+"&b="+b+"&c=CB_P_ANDROID&d="+d;
						NetUtil.log("E生活-上送加密数据"+mEncryptedData);
						if (sqWaitBankCallback != null) 
							sqWaitBankCallback.onComplete();
						else
							SQApplication.getApp().onCustomLoginComplete();
					}
				}

			}
			
			@Override
			public void onFailure(String errorCode,
					String errorMsg) {
					// Shows the server message and still ends the wait, leaving any earlier
					// mEncryptedData unchanged.
					hideProgress();
					ToastTools.showShort(YTBaseApplication.getInstance().myApplicationContext, errorMsg);
				if (sqWaitBankCallback != null) {
					sqWaitBankCallback.onComplete();
				} else {
					SQApplication.getApp().onCustomLoginComplete();
				}
			}
			
		},key);
    }
    /**
     * e生活才交易的解密接口
     * @param encryptionData
     * @param key
     */
	protected void decryptionReq(String encryptionData, String key) {
		// Sends the payment data and channel key to the decryption service; the decrypted text
		// comes back URL-encoded and is decoded as UTF-8 before parsing.
		showProgress("");
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("plainText", encryptionData);
		params.put("KEY", key);
		params.put("channel", "3");
		params.put("keyWord", "001");
		params.put("optFlag", "3");
		params.put("QueryFlag", "KEY_GM_ESH");
		String strKey = CryptoUtil.genRandomKey();
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("oufei/publicDecryption.do"), params, new APPResponseHandler<DecryptionPayRespBean>(DecryptionPayRespBean.class, strKey) {

			@Override
			public void onSuccess(DecryptionPayRespBean response) {
				if (response != null) {
					try {
						String decryptData = URLDecoder.decode(response.getDecryptData(), "UTF-8");
						// Proceeds only while still in payment mode; a login started meanwhile
						// clears IS_PAY and the decrypted data is dropped.
						if (IS_PAY)
							decryptionPayData(decryptData, response.getFlgOpr());
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
				} 

			}

			@Override
			public void onFailure(String errorCode, String errorMsg) {
			}
		}, strKey);
	}
    /**
     * 获取用户所有卡接口
     * @param sqWaitBankCallback
     */
	private void qryAccountListRequset( final SQWaitBankCallback sqWaitBankCallback) {
		// Builds the login payload from all of the user's accounts plus the credit cards gathered
		// in credDataList, then hands it to EncryptionReq.
		YTRequestParams params = new YTBaseRequestParams(0);
		String key =CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("acct/aListgQry.do"), params,new APPResponseHandler<QryAccountListgRespBean>(QryAccountListgRespBean.class,key){

			@Override
			public void onSuccess(
					QryAccountListgRespBean response) {
				if (response != null) {
					userManager = UserManager.getInstance();
					userInfoVo=userManager.getUserInfo();
					ELiftLoginDataBean bean = new ELiftLoginDataBean();
					bean.setCustName(userInfoVo.getUsrNm());//用户姓名 
					bean.setCertType("01");//证件类型
					bean.setCertNo(userInfoVo.getCrdlsNo());//证件号
					bean.setMobile(userInfoVo.getPhoneNo());//用户手机
					bean.setSessionBranchNo(userInfoVo.getBelgONo());//登录机构号
					bean.setSpare("");//备用
					bean.setExtend("");//扩展
					bean.setShare("");//预留
					
					// Debit and passbook accounts come from the filtered list; the credit cards
					// gathered earlier are appended after them.
					ArrayList<QryAccountRespBean> accountList = NetUtil.selectPBandDBAccountCardList(response.getLIST());
					if(credDataList!=null&&credDataList.size()>0)
					accountList.addAll(credDataList);
					ArrayList<HtmlAccount> accountlist = new ArrayList<HtmlAccount>();
					
					if (accountList != null && accountList.size() != 0) {
						for (int i = 0; i < accountList.size(); i++) {
							QryAccountRespBean respBean = accountList.get(i);
							HtmlAccount b = new HtmlAccount();
							b.setBranchNo(respBean.getOpenbnkCd());//开户行机构号
							b.setAccountNo(respBean.getaNo());//账号
							//卡类型
							if ("DB".equals(respBean.getaTyp())) {
								b.setCardType("1");
							}else if ("PB".equals(respBean.getaTyp())) {
								b.setCardType("2");
							}else if ("CR".equals(respBean.getaTyp())) {
								b.setCardType("3");
							}
							b.setOpenBrchID(respBean.getOpenbnkCd());//开户行机构号
							b.setSpare("");//备用
							b.setExtend("");//扩展
							b.setShare("");//预留
							accountlist.add(b);
						}
					}
					Log.i("test","accountlist数量= "+accountlist.size());
					bean.setAccountList(accountlist);
					Gson gs = new Gson();
					// Kept so getJointLoginDataMd5 hashes the same JSON that is encrypted next.
					mAccountJson = gs.toJson(bean);
					NetUtil.log("E生活-卡列表数据="+mAccountJson);
					EncryptionReq(mAccountJson,"",sqWaitBankCallback);
				} else {
					hideProgress();
				}
			}
			
			@Override
			public void onFailure(String errorCode,
					String errorMsg) {
				hideProgress();
				if (sqWaitBankCallback != null) {
					sqWaitBankCallback.onComplete();
				} else {
					SQApplication.getApp().onCustomLoginComplete();
				}
			}
		},key);
	}
    /**
     * e生活查询卡余额
     * @param acctNo
     * @param ifout
     * @param sqWaitBankCallback
     */
    private void qryAccountAmountRequset(final String acctNo,final boolean ifout, final SQWaitBankCallback sqWaitBankCallback) {
		// Balance query made only to learn a credit card's opening branch; one runs per card
		// number.
		YTRequestParams params = new YTBaseRequestParams(0);
		params.put("acct", acctNo);//账号
		String key =CryptoUtil.genRandomKey(); 
		APPRestClient.post(ServiceUrlManager.getServiceAbsUrl("core/CBS0000030.do"),
				params,new APPResponseHandler<QryAccountAmountRespBean>(QryAccountAmountRespBean.class,key){

					@Override
					public void onSuccess(QryAccountAmountRespBean response) {
						if (response != null) {
							// Records the card as CR with the returned branch, ready to be
							// appended by qryAccountListRequset.
							QryAccountRespBean Accountica = new QryAccountRespBean();
							Accountica.setaNo(acctNo);
							Accountica.setOpenbnkCd(response.getOpenBrchID());
							Accountica.setaTyp("CR");
							credDataList.add(Accountica);
						} 
						// ifout marks the last request issued, not the last response received.
						if(ifout)
							qryAccountListRequset(sqWaitBankCallback);
					}
					
					// A single failed balance query ends the whole wait.
					@Override
					public void onFailure(String errorCode, String errorMsg) {
						hideProgress();
						if (sqWaitBankCallback != null) {
							sqWaitBankCallback.onComplete();
						} else {
							SQApplication.getApp().onCustomLoginComplete();
						}
					}
				},key);
	}
	/**
	 * e生活转账对外跨界http解密调用接口
	 * @param tvDataBean
	 */
	protected void decryptionPayData(String decryptData, String tvDataBean) {
		// Parses the decrypted JSON into TVDataBean with HTML escaping off, titles it, and opens
		// the verification screen for request code 1002, whose result handler 10 encrypts again.
		try {
			Gson gson= new GsonBuilder().disableHtmlEscaping().create();
			TVDataBean paramJson = gson.fromJson(decryptData, TVDataBean.class);
			paramJson.setTitle("e生活");
			Bundle b3 = new Bundle();
			b3.putParcelable("TVDATA", paramJson);
			Intent intent = new Intent();
			intent.putExtras(b3);
			intent.setClass(mtContext, TransactionVerificationActivity.class);
			getActivity().startActivityForResult(intent, 1002);
		} catch (Exception e) {
			e.printStackTrace();
			NetUtil.showOnlyConfirmDialog(mtContext, "提示", "数据解析失败，请联系客服！", new DialogConfirmInterface() {
				
				@Override
				public void confirm() {
					getActivity().finish();
				}
				
				@Override
				public void cancel() {
				}
			});
		}
	}
	/**
	 * ActivityResult方法回调
	 * @param mss
	 */
	private void initActivityResult(SocialBankOperationManager mss) {
		// Handler 10 routes activity results by request code first and checks result code 2222
		// only when neither code matches.
		mss.addHandler(10,
				new ISocialBankActivityResultHandler() {
					@Override
					public void onActivityResult(Activity mainActivity, int requestCode, int resultCode, Intent data) {
						if(myApplication!=null){
						// Code 200 resumes the pending step: payment data is shown again or login
						// data is encrypted with no waiting callback; if still logged out, the
						// main activity closes.
						if(requestCode ==200){
							if (userManager.isLogin()) {
								if (IS_PAY) {
									decryptionPayData(mDataNew,"");
								} else {
									encryptionLoginData(null);
								}
							} else
								mainActivity.finish();
						}else if(requestCode == 1002){
							// Result of the verification screen; IS_PAY is still true here, so
							// EncryptionReq sends the encrypted result to handler 12.
							String result = data.getStringExtra("RESULT");
		                    EncryptionReq(result,"",null);//e生活才交易的加密接口，需要显示loading
						}else if (resultCode == 2222) {
				    			mainActivity.setResult(2222);
							   mainActivity.finish();
				                }
							
						}
					}
				});
	}
	/**
	 * Returns true when logged in; otherwise opens gesture, fingerprint or password login for
	 * request code 1100, checking gesture before fingerprint, the reverse of
	 * getJointLoginActivity, and returns false.
	 */
	public boolean isLogin(Activity act) {
		if (!userManager.isLogin()) {
			LoginMethodBean loginMethodBean = UserManager.getInstance().getLoginMethodBean();
		    if(loginMethodBean.getHas_Gesture()){
	        	Intent intent = new Intent(mtContext, GestureLoginActivity.class);
	    		act.startActivityForResult(intent, 1100);
	        }else if(loginMethodBean.getHas_Finger()){
	        	Intent intent = new Intent(mtContext, FingerprintActivity.class);
	    		act.startActivityForResult(intent, 1100);
	        }else{
	        	//跳转登录界面
	    		Intent intent = new Intent(mtContext, LoginActivity.class);
	    		act.startActivityForResult(intent, 1100);
	        }
			return false;
		} else {
			return true;
		}
	}
	
	/**
	 * Returns "" for null or empty input and when decoding throws; "a%20b" becomes "a b".
	 */
	private static String toURLDecoder(String str) {
		String decode = "";
		if (str != null && !str.equals(""))
			try {
				decode = URLDecoder.decode(str, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		return decode;
	}
    
	public void showProgress(String string) {
		
	}

	public void hideProgress() {
		
	}
}
