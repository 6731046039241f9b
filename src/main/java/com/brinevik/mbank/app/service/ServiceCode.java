/*
 * Holds the request paths and page addresses the app uses for its server calls and its web pages,
 * kept as string constants grouped by feature, plus one helper that fills in the image download
 * path. Most values are relative: those ending in .do are server calls and those ending in .html
 * are pages, and a caller joins them to a base address. A few already begin with
 * Constans.SERVICE_URL, and one is a full absolute address, so these carry their own base. Several
 * values contain tokens such as @value, @bank, @path or @phoneNo, and these are filled in by
 * String.replace before use, as getImageUri does for DOWNLOAD_IMAGE. A mutable array of Android
 * SMS and contacts permission names sits at the end.
 */
package com.brinevik.mbank.app.service;

import com.brinevik.mbank.app.android.application.MyApplication;
import com.brinevik.mbank.app.utils.config.Constans;

/**
 * Declares only static members and keeps no instance state, so its values are read through the
 * class name and no object of it is needed.
 */
public class ServiceCode {
    /**
     * Relative values have no leading slash, so the base they are joined to has to end with one.
     * Compare CHANNERCHECK, which adds its own slash after Constans.SERVICE_URL.
     */
    public static final String SERIAL_NUMBER_GENERATE = "base/serialNumberGenerate.do";//开户获取流水号
    public static final String OPENFACEAUTH = "register/openFaceAuth.do"; //查看要开户银行标准版是否有面部登录验证
    public static final String PUBLIC_ENCRYPTION = "oufei/publicEncryption.do";// 公钥加密
    public static final String PUBLIC_DECRYPTION = "oufei/publicDecryption.do";// 公钥解密
    public static final String FIRSTLOGIN = "base/qryLgnPwdStat.do";//查询登录密码状态
    public static final String LOGIN = "base/login.do";//登录
    public static final String QRY_USR_OCERT = "base/qryUsrOCert.do";//查询证书状态（一次性）
    public static final String SIGNINSER = "base/signInSer.do";//P7签名
    public static final String QRYSIGNSTRING = "base/qrySignString.do";//P7签名
    public static final String QR_ELECTRONIC_RECEIPT = "page/03/07/03/01/P03070301.html?data=@value";//电子回执
    public static final String RETURN_VERIFICATION = "page/03/07/02/00/P030702.html";//回执验证
    /**
     * Has the same path as TRANSFER_SMTXFEORD, so both constants reach one server call. Changing
     * the path in only one of them makes the two point to different calls.
     */
    public static final String VDUN_CERTIFICATION = "transfer/smtXfeOrd.do";//核身认证-远程交易请求
    public static final String VDUN_IBANK_CERTIFICATION = "core/setVSignData.do";//核身认证-设置数字签名-私行转账确认专用
    public static final String VDUN_QRYCONFIRM = "transfer/qryVCode.do";//核身认证-获取点确信息-远程交易请求
    public static final String VDUN_IBANK_QRYCONFIRM = "core/qryVCode.do";//核身认证-获取点确信息-私行转账确认
    public static final String CERNOQUERY = "base/CBS0011090.do";//票据信息查询
    public static final String SPLASH_AD_QUERY = "app/appStartPageList.do";// 启动页广告图片查询
    public static final String VERSION_UPDATE = "app/appVersionList.do";// app版本升级
    /**
     * Concatenated with Constans.SERVICE_URL and a leading slash, so this is a full address and
     * must not be joined to a base again. The next two constants are built the same way.
     */
    public static final String CHANNERCHECK = Constans.SERVICE_URL + "/core/qChnlLgnVer.do";// 渠道下机上机接口
    public static final String USER_RATINGS = Constans.SERVICE_URL + "/core/qUsrIsGw.do";// 获取短信、容联云、颜值开关
    public static final String APP_RATINGS = Constans.SERVICE_URL + "/common/getSwitch.do";// 获取登录、限额开关
    public static final String CHECK_CODE = "common/ImageCode.do";//校验图形验证码
    public static final String APP_CONFUSED_RANDOM_CODE = "common/prevTamperCodeGet.do";//获取app私钥防篡改码
    public static final String APP_CONFUSED_CHECK = "common/prevTamperCodeCheck.do";//校验app一致性
    public static final String CUST_CHECK = "register/qryOCRCertInfo.do";//CERTTYP相关信息
    public static final String CUST_CHECK_IS_HAS_ACCOUNT = "register/CBS0000010.do";//查询客户是否已有账户
    public static final String CUST_FACE_IMG = "register/CBS0005270.do";//上传用户人脸并查询运营渠道信息
    public static final String QRY_USER_IMG = "register/CBS0005260.do";//查询用户头像
    public static final String LOAN_TYPE_LIST = "loanType/loanTypeList.do";//贷款分类列表
    public static final String SUBMIT_IN_DIVIDUAL_LOAN = "personLoan/submitIndividualLoan.do";//个人贷款提交申请
    public static final String REQTOKEN = "core/CBS0002490.do";//获取图片验证码
    public static final String GNRT_VCODE = "transfer/gnrtVCode.do";//交易验证码发送-远程交易请求
    public static final String WECHATLOGIN = "wechatLogin/wchtPwdFreLgn.do";//微信免密登录
    public static final String WECHATBIND = "wechatLogin/usrWchtQryBnd.do";//查询微信绑定
    public static final String HTML_DETAIL = "page/account/trans_detail_Q.html";
    public static final String HTML_TEST = "page/index.html";

    public static final String BINDWECHATLOGIN = "page/42/00/00/P420000.html";//绑定微信
    public static final String BINDWECHATLOGINHIS = "page/42/00/01/P420001.html";//解绑微信
    public static final String LIMIT_SETTING = "page/01/07/01/01/P01070101.html";//登录安全-限额设置
    public static final String BLUETOOTH_SETTING = "page/01/07/02/00/P01070200.html";//蓝牙秘钥
    public static final String SKIN_THUMBNAIL_QUERY = "common/skinQuery.do";//缩略图查询
    public static final String SKIN_ACTIVE_QUERY = "common/skinActiveUpdQuery.do";//可换肤查询
    public static final String SKIN_FORCED_QUERY = "common/skinForceUpdQuery.do";//强制换肤查询

    // ---------------------------------------登录
    public static final String WEBINDEXURL = "page/android.html";//界面跳转拦截地址
    public static final String WEBCACHE_VERSION = "R.version"; //webView缓存版本
    public static final String WEBCACHE_RESOURCE = "R.info"; //webView缓存资源地址
    public static final String REGISTERED = "page/01/01/00/P010100.html";//注册
    public static final String FORGETPWD = "page/01/03/00/P010300.html";//忘记密码
    public static final String CHANGE_LOGIN_PWD = "page/01/02/00/P010200.html";//修改登录密码
    public static final String CHANGE_TRANSACTION_PWD = "page/01/12/00/P011200.html";//修改交易密码
    public static final String CHANGE_DEVICE = "page/01/11/00/P011100.html";//更换设备
    public static final String UNSUBSCRIBE = "page/01/15/00/P011500.html";//注销
    public static final String SEND_SMS = "core/gnrtSmsIdfygCd.do";// 发送短信
    public static final String SAFELOCKH5URL = "page/23/01/00/P230100.html";//安全中心
    public static final String IOSPERSONALLOANHUBLIMITASSESS = "coreHuBei/CBS0005810.do";//个贷额度查询
    public static final String LOGOUT = "base/logout.do";// 退出登录
    public static final String VERIFICATION_FIRST_LOGIN = "base/lgnAgainCertn.do";//首次登录再次认证
    public static final String VERIFICATION_SLEEP_LOGIN = "base/sleepAgainCert.do";//休眠登录再次认证
    public static final String QR_ADD_CARD = "page/02/07/01/P020701.html";//添加储蓄卡
    public static final String NETWORK_QUERY = "common/mgjBranchInfoQuery.do";//网点查询
    public static final String NETWORK_AREA_QUERY = "common/branchAreaQuery.do";//网点地区查询
    public static final String CID_REQUEST = "base/w01MsgPush.do";// 获取CID上送CID
    public static final String USREQUIPPHONEHIS = "base/usrEquipPhoneHis.do";// 登记机器信息及手机信息
    public static final String QR_CODE_CHARGE_TRIAL = "transfer/CBS0000120.do";//二维码充值收款方试算
    public static final String QR_TRANSFER = "page/03/12/00/02/P03120301.html?data=@value";//转账
    public static final String CALL_CHARGES_RECHARGE = "page/07/03/00/P070300.html?phoneNo=@phoneNo&faceAmt=@faceAmt&sellPrice=@sellPrice&adress=@adress&operator=@operator";//话费充值
    public static final String PWD_SETTING = "core/setPwd.do";// 密码设置
    public static final String GESTURE_CHANGE = "core/mdfyPwd.do";// 设置手势密码
    public static final String DISARM_DEV = "base/isEqpExit.do";// 判断是否需要解绑
    public static final String LOGIN_RANDOM = "core/acqRanFctr.do";//获取登录随机因子
    public static final String QRY_USR_OPEN_CHNL = "register/qryUsrOpenChnl.do";//查询客户开户所走渠道
    public static final String QRY_ANDROID_SIM_ID = "core/qryAndroidSimId.do";//查询安卓SIM卡标识
    public static final String QRY_FK_RSLT = "scan/qryFkRslt.do";

    // ---------------------------------------账户
    public static final String ACCOUNT_LOSS = "page/02/10/01/P021001.html";//账户挂失
    /**
     * Uses the same file name as COMMON_QRY_LIST_ACCOUNT but under the acct prefix instead of
     * common, so the two are separate server paths.
     */
    public static final String QRY_LIST_ACCOUNT = "acct/aListgQry.do";//查询账户列表
    public static final String COMMON_QRY_LIST_ACCOUNT = "common/aListgQry.do";//查询账户列表
    public static final String QRYHEADBYBRCH = "acct/qryHeadByBrch.do";//根据网点查询总行
    public static final String NEED_CHANGE_PWD = "page/01/08/00/P010800.html?phoneNo=@phoneNo";//手势密码验证修改密码
    public static final String NOTE_DETAILS_PAGE = "page/04/01/00/P040100.html";//通知公告详情
    public static final String NOTE_DETAILS_DESC_PAGE = "page/04/05/00/P040500.html?ancId=@value&pubhDt=@pubhDt&pubhTm=@pubhTm";//公告列表详情页面
    public static final String BANK_ANNOUNCEMENT = "page/04/03/00/P040300.html";//银行公告
    public static final String REQUEST_NOTE = "core/qryAncList.do";//获取通知公告
    public static final String USRMERCHANTQRY = "usrMerchant/usrMerchantQry.do";
    public static final String USRMERCHANTADD = "usrMerchant/usrMerchantAdd.do";
    public static final String USRMERCHANTDEL = "usrMerchant/usrMerchantDel.do";
    public static final String USRMERCHANTUPD = "usrMerchant/usrMerchantUpd.do";
    public static final String PC_BANK_LOGIN = "page/01/10/00/P011000.html?data=@value";//PC端登录

    public static final String MENU_LIST = "appMenus/appMenusList.do";// 获取菜单列表

    // ------------------------------------------商户端
    public static final String MUSRTRSTAT = "base/mUsrTrStat.do"; //查询交易限额(商户端)
    public static final String MY_DETAILS_PAGE = "page/01/09/00/P010900.html";//个人信息
    public static final String RECHARGE_SERIES = "core/qryTopUpPhoneCmdy.do";//查询话费充值商品组合接口
    public static final String CORPUSCLEPACT = "ec/corpusclePact.do"; //灵活用工-查询待签约协议列表
    public static final String CORPUSCLEQUERY = "ec/corpuscleQuery.do"; //灵活用工-协议查询
    public static final String ELECONTRACTQUERY = "ec/eleContractQuery.do"; //灵活用工-协议详情
    public static final String CUSTSTORAGE = "ec/custStorage.do"; //灵活用工-信息查询存储-并查询结算账户信息
    public static final String CREITCARDQUERY = "coreHuBei/CBS9001020.do"; //信用卡额度查询
    /**
     * Uses the modifier order public final static instead of public static final. The order has no
     * effect in Java.
     */
    public final static String NFCCARDH5URL = "page/07/06/01/01/P07060101.html";//闪付
    public static final String EMovieHWCersign = "EHousekeeper/EMovieSign.do";//电影票激活接口

    public static final String QR_BUSINESS_CARD = "page/03/12/03/02/00/P03120302.html?data=@value";//卡片分享普通
    public static final String QR_BUSINESS_CARD_SOLID = "page/03/12/03/01/00/P03120301.html?data=@value";//卡片分享实体
    public static final String QUICK_TRANSFER_ITEM_DETAIL_PHONE = "page/03/02/01/P030201.html";//转账详情号码

    // ===================二维码===================
    public static final String QRCD_LIM = "scan/creQrcdLim.do";//动态码限额
    public static final String CRE_TSP_QRCD = "core/gnrtClctCd.do";//生成聚合码
    public static final String QR_CODE_XFE_RECLIST = "acct/qrCode_XfeRecList.do";//查询付款列表
    public static final String QRYCLCTCD = "scan/qryClctCd.do";//查询用户聚合码
    public static final String PRE_QRCD_PAY = "scan/preQrcdPay.do";//国密二维码交易付款
    public static final String SMT_QRCD_PAY = "scan/smtQrcdPay.do";//国密确认二维码交易付款
    public static final String PRE_SMT_FORWARD_EPAYMEN = "oufei/preSmtForwardEpaymen.do";//云聚符付款申请
    public static final String SMT_FORWARD_EPAYMEN = "oufei/smtForwardEpaymen.do";//云聚符付款申请
    public static final String QRY_QRCD = "scan/qryQrcd.do";//国密银行查询付款码接口
    public static final String QRY_QRCD_LIM = "scan/qryQrcdLim.do";//查询限额
    public static final String QRY_QRCD_FLOW = "acct/qryQrcdFlow.do";//查询付款单流水
    public static final String QRY_AREA_CD_01 = "base/qryAllCityList.do";//城市列表查询
    public static final String QRY_QRF_ADDR = "base/qryOrgAddr.do";//云聚付款申请去查询城市地址
    public static final String FK_QRDX_SMT = "scan/fkOrdxSmt.do";//确认收款请求
    /**
     * Holds the same path as QRY_VCHR_INFO, so both constants reach one endpoint. A change to that
     * path has to be made in both.
     */
    public static final String QRY_SECURITY_CONTROL = "core/qryVchrInfo.do";//云聚付款申请查询风控
    public static final String QRY_VCHR_INFO = "core/qryVchrInfo.do";//查询凭证信息

    /**
     * Like the neighbouring scan paths, this is relative and is joined to the base address by the
     * caller.
     */
    public static final String CRE_CUPS_QRCD = "scan/creCupsQrcd.do";//银联二维码生成接口

    public static final String Q_USR_PYE_LIST = "acct/qUsrPyeList.do"; //根据客户号查询子账户下是否有银行账户ecif

    //商圈相关
    public static final String SMT_AGG_PAY_ORD = "transfer/smtAggPayOrd.do";//密码键盘 确认综合代码支付
    public static final String QRY_AGG_PAY_ORD = "transfer/qryAggPayOrd.do";//查询综合代码支付
    public static final String QRY_ACLQTA = "core/qryAvlQta.do";//综合代码额度查询

    public static final String QRYPARMLISTG = "softCertificate/qryParmListg.do";//查询参数
    public static final String IQ_CERTFIG = "base/iQ_CertFig.do";//证书请求
    public static final String QRY_CARD_BIN_INFO = "acct/iQ_CardBin.do";//查询银行卡信息
    public static final String QRY_PHONE_VS = "common/qryPhoneVs.do";//查询手机号归属地
    public static final String SOFTCERTIFICATE = "softCertificate/softCertificate.do";//证书申请

    public static final String QRY_VCODE_STA = "core/qryVCodeSta.do";//获取点验状态
    public static final String QRY_VKEY_STAT = "core/qryVkeyStat.do";//查询vKey状态
    public static final String QRY_CERT_LIST = "core/qryCertList.do";//获取证书列表
    public static final String IQ_CERTFIGMSG = "base/iQ_CertFigMsg.do";//证书批量申请
    public static final String IMOCERT = "softCertificate/iMOcert.do";//证书返回接口
    public static final String FACELIVE = "base/iQ_Cert.do";//上送银行交易数据(人脸活体验证),获取民政核验返回信息,并存储
    public static final String IM_OCERT = "coreHB/iM_Ocert.do";//邮箱证书信息处理
    public static final String IQOLISTG = "softCertificate/iQOListg.do";//查询证书可办理方式
    public static final String CHECK_ID = "core/iosCheckID.do";//校验用户身份证是否已实名认证

    public static final String EIDCERTDEC = "coreHB/eidCertDec.do";//电子证照目录

    /**
     * This is a relative asset folder, not a server call, and it carries no file name or suffix.
     */
    public static final String IMG_BANKICON = "assets/img/bankIcon";

    public static String getImageUri(String path) {
        String uri = DOWNLOAD_IMAGE.replace("@bank", ((MyApplication) MyApplication.getInstance()).getBankCode())
                .replace("@path", path);
        return uri;
    }

    /**
     * Declared below getImageUri but still usable there, because a method body can read any static
     * field of its class. Its two tokens are the ones getImageUri fills in.
     */
    public static final String DOWNLOAD_IMAGE = "download/image.do?path=@path&bank=@bank";//下载图片接口

    public static final String UPDATE_HEADPIC = "file/upload1.do?module=images&bank=@bank&usrId=@usrId";//修改头像接口
    public static final String UPDATE_PICCODE = "core/mUsrPrtrt.do";//修改头像接口

    public static final String QUICK_TRANSFER_ITEM_DETAIL_ACCOUNT = "page/03/01/01/P030101.html";//转账详情账户
    public static final String BANNER_LIST_QUERY = "appMenus/bannerAppList.do";// 头图列表
    public static final String BANK_LOCALEQP_VERIFY = "base/localEqpVerify.do";// 蓝牙密钥验证
    public static final String QRY_CITY_LIST = "core/qryCityListg.do";//查询国密城市列表
    public static final String BANK_SVCCERT_QUERY = "base/bankSvcCertQuery.do";// 是否需要换证书查询
    public static final String QUICK_TRANSFER_PYE_USER_LIST = "page/03/08/02/01/P03080201.html";//收款人页面

    //缴费

    public static final String OPT_UMYPY_FEL = "lifePay/optUMyPyFeL.do";//便捷(预存)缴费设置

    public static final String QRY_UMYPY_FEL = "lifePay/qryUMyPyFeL.do";//查询便捷缴费户

    public static final String QRY_ADDRESS_L = "lifePay/qryAddress.do";//查询地址

    public static final String QRYPYFECO = "lifePay/qryPyFeCo.do";//查询公用事业单位

    public static final String QRY_ADDRESS = "base/qryAddress.do";//查询地址

    public static final String CBS0011400 = "jilin/CBS0011400.do";

    //================交易接口=====================
    public static final String TRANSFER_SMTXFEORD = "transfer/smtXfeOrd.do"; // 交易执行
    public static final String TRANSFER_PRESMTXFEORD = "transfer/preSmtXfeOrd.do"; // 交易预执行

    public static final String QRY_ACCOUNT_AMOUNT = "core/CBS0000030.do";//根据子账号查询当前余额
    public static final String QRY_DAY_ACUMTHATAMT = "core/qryDayAcumThatTAmt.do";//查询当日累计交易金额
    public static final String QRYPOINTSBYTIME = "core/qryPointsByTime.do";//按时间查询积分

    /**
     * This is a full absolute address, unlike the relative paths around it, so it is used as it
     * stands without joining it to a base.
     */
    public static final String AUDIO_OPEN_API = "https://nongxinyinapi.emotibot.com/v1/openapi";//语义识别地址
    public static final String CFM_C2B = "scan/cfmC2b.do";// 扫二维码聚合码、国密码显示
    public static final String C2BRSLT = "scan/c2bRslt.do";// 推送扫聚合码、国密码
    public static final String VKEY_UNLOCK_APPLYS = "core/vKeyUnlockApplyS.do";
    public static final String VKEY_RESET_STAT = "core/VkeyResetStat.do";

    public static final String QRY_NEAR_ATM = "base/qryNearATM.do"; //查询最近的ATM

    public static final String CUST_ID_IMG = "register/checkOCRCertInfo.do";//查询用户身份证信息

    /**
     * Relative like its neighbours. The acct, register and base prefixes select different server
     * modules, so moving a constant to another group does not change its prefix.
     */
    public static final String IM_USR_ACTDFDFLG = "acct/imUsrActDfdFlg.do";//查询devecie_token是否是默认账号
    public static final String QRYCUSTCHNL = "register/qryCustChnl.do";//查询客户渠道
    public static final String QRYUSRTRSTAT = "base/qryUsrTrStat.do";//查询客户相关状态信息

    //备份信息接口
    public static final String QRYCUSTCHNLBYPHONE = "base/qryCustChnlByPhone.do";//根据手机号查询客户ID
    public static final String ADDHNLGNREC = "base/addHNlgnRec.do";//备份记录手机号登录记录接口
    public static final String QRYMANAGERINFOBYPHONE = "base/qryManagerInfobyPhone.do";//根据手机号判断是否具有理财经理

    public static final String QUERYTELRLIST = "orgManage/queryTelrList.do";//云呼叫坐席秘钥查询接口
    public static final String ORGMANAGESWITCH = "orgManage/manageSwitchQry.do";//按钮控制接口
    public static final String ADDORGFUNCTIONRECORD = "orgFunctionRecord/addOrgFunctionRecord.do";//增加机构功能使用记录接口

    /**
     * This is the last path constant. The permission array that follows is a non-final static
     * field, so any code can replace it or change its entries, and every reader sees the change.
     */
    public static final String MTNUCRA = "credit/mTnuCra.do";//享花呗快速调额起调接口

    // 短信与通讯录相关权限
    public static String[] PERMISSIONS_CAPTURE_1 = {"android.permission.READ_SMS", "android.permission.SEND_SMS",
            "android.permission.RECEIVE_SMS", "android.permission.READ_CONTACTS", "android.permission.WRITE_CONTACTS"};

}
