/*
 * Talks to contactless cards over an IsoDep link. Each command is hex text that goes through
 * hexStr2Bytes and then the inherited readCard, and the hex text of each reply is cut into
 * LoadInfo or ReadInfo fields at fixed offsets. The card family given to the constructor picks
 * which chain load runs and which POS text and balance command are used. Only load, loadNewData,
 * readETC and the two read methods call connect. The other card-talking methods reuse whatever
 * session is open, so they depend on an earlier call that left it connected. Rejected replies and
 * exceptions are logged and turned into null, false or a listener failure callback, and the link
 * is usually closed along the way.
 */
package com.brinevik.mbank.app.android.activity.nfccard.cardtools;

import android.content.Context;
import android.nfc.tech.IsoDep;
import android.text.TextUtils;
import android.util.Log;

import com.brinevik.mbank.app.android.activity.nfccard.bean.LoadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.bean.NFCCardRechargeRespBean;
import com.brinevik.mbank.app.android.activity.nfccard.bean.ReadInfo;
import com.brinevik.mbank.app.android.activity.nfccard.listener.OnCheckMacResultListener;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForCitizenInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCForETCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.model.NFCInterface;
import com.brinevik.mbank.app.android.activity.nfccard.utils.Hex;
import com.brinevik.mbank.app.utils.config.NetUtil;
import com.brinevik.utils.CommonUtils.Configuration;

import java.io.IOException;
import java.nio.ByteBuffer;

/*******************************************************************
 * Description:桂林通等卡片功能工具类
 *******************************************************************/
public class NXYICCard extends NFCReadWriteBase
{
	/**
	 * Hex command text. NFC_ACCESS_HB opens the HB chain in load and in read(LoadInfo, String),
	 * and NFC_BALANCE_HB is the balance command sent after the file read in that chain and in
	 * loadNewData.
	 */
	public static final String NFC_ACCESS_HB = "00A40000023F01", NFC_BALANCE_HB = "805C000204", NFC_WRITE_PREFIX_HB = "805200000B";
	/**
	 * Ten commands that differ only in their third byte, counting 01 through 0A; CONSUME_HB
	 * follows the same pattern with C4 in place of D4 as the fourth byte.
	 */
	private static final String[] RECHARGE_HB = { "00B201D417", "00B202D417", "00B203D417", "00B204D417", "00B205D417", "00B206D417", "00B207D417", "00B208D417", "00B209D417", "00B20AD417" };
	private static final String[] CONSUME_HB = { "00B201C417", "00B202C417", "00B203C417", "00B204C417", "00B205C417", "00B206C417", "00B207C417", "00B208C417", "00B209C417", "00B20AC417" };

	// 广西ETC
	public static final String NFC_WRITE_PREFIX_GX_ETC = "805200000B", NFC_ACCESS_GX_ETC = "00a40000021001";
	/**
	 * Non-final static read once per instance, when NFC_ACCESS_GX_ETC_RECHARGE_INIT is
	 * initialised, so a later change only reaches cards constructed afterwards.
	 */
	public static String NFC_ACCESS_GX_ETC_DEVICEID = "000000999999";
	/**
	 * Several of these repeat the text of other constants or of literals in the methods:
	 * NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL equals NFC_ACCESS_HB, and the ETC card-number and PIN
	 * commands appear again as literals in load and readETC. Editing a constant therefore does not
	 * change those literal copies.
	 */
	public static final String NFC_WRITE_PREFIX_GX_CITIZEN = "805200000B", NFC_ACCESS_GX_CITIZEN_BANK_NUMBER1 = "00A4040008A000000333010101",
			NFC_ACCESS_GX_CITIZEN_MAIN = "00A40000023F00",
			NFC_ACCESS_GX_CITIZEN_CHOOSE = "00A40000020005",
			NFC_ACCESS_GX_CITIZEN_READ = "00B0000000",
			NFC_ACCESS_GX_CITIZEN_BANK_NUMBER2 = "00B2011400",
			NFC_ACCESS_GX_CITIZEN_DEVICEID = "800001000001",
			NFC_ACCESS_GX_CITIZEN_RANDOM = "0084000004",
			NFC_ACCESS_GX_CITIZEN_CHECK_PASSWORD = "0020000003123456",
			NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL = "00A40000023F01",
			// 桂林通个人用户
			NFC_ACCESS_GUILIN_CITIZEN_ADF1 = "00A4040008A000000632010105",
			NFC_ACCESS_GUILIN_CITIZEN_READ_FILE = "00B095001E",
			NFC_ACCESS_GUILIN_CITIZEN_GET_BALANCE = "805C050210",
			NFC_ACCESS_GUILIN_CITIZEN_INIT_CONSUME = "805001020B01000000001234567890120F",
			NFC_ACCESS_GUILIN_CITIZEN_INIT_RECHARGE = "805000020B010000000012345678901210",
			NFC_ACCESS_GUILIN_CITIZEN_GET_LAST_TRADE = "00B201C417",

			NFC_ACCESS_GX_ETC_CHECK_PIN = "0020000006313233343536", NFC_ACCESS_GX_ETC_GET_BALANCE = "805c000204",
			NFC_ACCESS_GX_ETC_GET_CARD_NUMBER1 = "00A40000021001", NFC_ACCESS_GX_ETC_GET_CARD_NUMBER2 = "00A40000020015",
			NFC_ACCESS_GX_ETC_GET_CARD_NUMBER3 = "00B0000032";
	/**
	 * Both citizen Guilin init commands pick one of these per call through Configuration.isTest,
	 * the first when it is set and the second otherwise.
	 */
	public static String NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_TEST = "413161702401", NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_PRODUCE = "413161706601";

	/**
	 * Selectors passed to the constructor and switched on in load; a value outside these five
	 * takes load's default branch, which only closes the link and returns an empty LoadInfo.
	 */
	public static final int NFC_TYPE_GX_YIKATONG = 1, NFC_TYPE_GX_ETC = 2, NFC_TYPE_HB_YIKATONG = 3, NFC_TYPE_GX_CITIZEN = 4, NFC_TYPE_GX_GUILIN_CITIZEN = 5;

	/**
	 * Byte commands used with selectByIC, readCallingAcct and readICAcct in the public-industry
	 * flows of load and read(String).
	 */
	private final byte[] NFC_IC = { (byte) 0x08, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x33, (byte) 0x01, (byte) 0x01, (byte) 0x01 };
	private final byte[] NFC_ACCT = { (byte) 0x01, (byte) 0x14, (byte) 0x00 };
	private final byte[] NFC_COMMON_CALLING = { (byte) 0x09, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x86, (byte) 0x98, (byte) 0x07, (byte) 0x01 };
	private final byte[] NFC_SCHOOL_CALLING = { (byte) 0x0E, (byte) 0x4E, (byte) 0x43, (byte) 0x2E, (byte) 0x65, (byte) 0x43, (byte) 0x61, (byte) 0x72, (byte) 0x64, (byte) 0x2E, (byte) 0x44, (byte) 0x44, (byte) 0x46, (byte) 0x30,
																																															(byte) 0x31 };
	private final byte[] NFC_COMMON_CALLING_ACCT = { (byte) 0x86, (byte) 0x00, (byte) 0x05 };
	private final byte[] NFC_SCHOOL_CALLING_ACCT = { (byte) 0x82, (byte) 0x00, (byte) 0x0A };
	private final byte[] NFC_ASN = { (byte) 0x95, (byte) 0x0C, (byte) 0x08 };
	private final byte[] NFC_CardType = { (byte) 0x01, (byte) 0x5C, (byte) 0x10 };

	/**
	 * Always reassigned by setNFCPos during construction, so this initial array is never the one
	 * sent.
	 */
	private byte[] NFC_Balance = { (byte) 0x80, (byte) 0x50, (byte) 0x01, (byte) 0x02, (byte) 0x0B, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x01,
			(byte) 0x41, (byte) 0x0F };
	private final byte[] NFC_COMMON_CALLING_Wallet_1 = { (byte) 0x09, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x86, (byte) 0x98, (byte) 0x07, (byte) 0x02 };
	private final byte[] NFC_COMMON_CALLING_Wallet_2 = { (byte) 0x0F, (byte) 0x42, (byte) 0x75, (byte) 0x73, (byte) 0x2E, (byte) 0x54, (byte) 0x69, (byte) 0x63, (byte) 0x6B, (byte) 0x65, (byte) 0x74, (byte) 0x2E, (byte) 0x44,
			(byte) 0x46, (byte) 0x30, (byte) 0x31 };
	private final byte[] NFC_SCHOOL_CALLING_Wallet = { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0xEC, (byte) 0x11 };

	private final byte[] NFC_CardNo_1 = { (byte) 0x08, (byte) 0xA0, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x03, (byte) 0x00, (byte) 0x00, (byte) 0x00 };
	private final byte[] NFC_CardNo_2 = { (byte) 0x80, (byte) 0xCA, (byte) 0x9F, (byte) 0x7F, (byte) 0x00 };

	private final byte[] NFC_DepositNum1 = { (byte) 0x80, (byte) 0x50, (byte) 0x00, (byte) 0x02, (byte) 0x0B, (byte) 0x01 };
	/**
	 * Overwritten with the bytes of NFC_POS on every getByteData call, so this initial content
	 * only lasts until the first such call.
	 */
	private byte[] NFC_DepositNum2 = { (byte) 0x10, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x01, (byte) 0x41, (byte) 0x10 };
	/**
	 * Tail that getByteData1 appends after the amount in the init built by read(LoadInfo, String).
	 */
	private byte[] NFC_DepositNum4 = { (byte) 0x44, (byte) 0x20, (byte) 0x33, (byte) 0x44, (byte) 0x55, (byte) 0x66 };
	private final byte[] NFC_DepositNum = { (byte) 0x80, (byte) 0x50, (byte) 0x00, (byte) 0x02, (byte) 0x0B, (byte) 0x01, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x10, (byte) 0x01, (byte) 0x00, (byte) 0x00,
											(byte) 0x01, (byte) 0x41, (byte) 0x10 };

	/**
	 * Header that writeCard places before the elmonnb and mac bytes.
	 */
	private final byte[] NFC_DepositNum3 = { (byte) 0x80, (byte) 0x52, (byte) 0x00, (byte) 0x00, (byte) 0x0B };
	/**
	 * Family-specific POS text; setNFCPos uses one only when it is non-empty, replacing the
	 * default.
	 */
	private final String NFC_POS_GX_YIKATONG = "";
	private final String NFC_POS_GX_ETC = "";
	/**
	 * Same text that setNFCPos assigns to NFC_POS as the default.
	 */
	private final String NFC_POS_DEFAULT = "100100000141";
	/**
	 * Current POS text, set in setNFCPos. getByteData turns it into the tail of the deposit init,
	 * and getNFCPos exposes it.
	 */
	private String NFC_POS = "";
	private final String NFC_POS_SUFFIX = "";

	/**
	 * Single byte appended last to writeCard's command.
	 */
	private final byte[] NFC_Num = { (byte) 0x04 };
	private static final String FAKE_VALUE = "00000000000000000000000000000000000000000000009000";
	/**
	 * Marker that getStringForDeleteSuffix cuts off. Reply data is taken as everything before its
	 * last occurrence.
	 */
	private final String NFC_REULT_SUFFIX = "9000";
	/*********** 充 ************/
	public String NFC_ACCESS_GX_CITIZEN_RECHARGE_INIT = "805000020B01%s80000100000110";
	/**
	 * The first %s gets EftDate and the second EraseNo4, joined with no separator by
	 * writeCardForUpdatePeriod.
	 */
	public String NFC_ACCESS_GX_CITIZEN_UPDATE_PERIOD = "04D6951808%s%s";
	/*********** 充ETC ************/
	// 注意使用FORMAT字符串后缀加入deviceID
	public String NFC_ACCESS_GX_ETC_RECHARGE_INIT = "805000020B01%s" + NFC_ACCESS_GX_ETC_DEVICEID;
	// 注意使用FORMAT字符串后缀加入deviceID
	public String NFC_ACCESS_GUILIN_CITIZEN_INIT_RECHARGE_FORMAT = "805000020B01%s%s10";
	// 注意使用FORMAT字符串后缀加入deviceID
	public String NFC_ACCESS_GUILIN_CITIZEN_INIT_CONSUME_FORMAT = "805001020B01%s%s0F";
	/**
	 * Card family fixed at construction and read by setNFCPos and load.
	 */
	private int NFC_type;
	private final byte[] NFC_HB1 = { (byte) 0x00, (byte) 0xA4, (byte) 0x00, (byte) 0x00, (byte) 0x02, (byte) 0x3F, (byte) 0x01 };
	private final byte[] NFC_HB2 = { (byte) 0x00, (byte) 0xB0, (byte) 0x95, (byte) 0x00, (byte) 0x28 };

	public NXYICCard(IsoDep tech, int NFC_TYPE)
	{
		// The base class receives the link; iosDep used throughout refers to it.
		super(tech);
		// Must be stored before setNFCPos runs, because that method branches on it; with the field
		// still zero no case matches and only the defaults apply.
		NFC_type = NFC_TYPE;
		setNFCPos();
	}

	/**
	 * Returns the POS text chosen at construction.
	 */
	public String getNFCPos()
	{
		return NFC_POS;
	}

	private boolean isReadFail = false;

	private void setNFCPos()
	{
		// Starts from the default balance command and POS text on every call, so the family cases
		// below only need to override them.
		NFC_Balance = hexStr2Bytes("805001020B01000000001001000001410F");
		NFC_POS = "100100000141";
		// Only the YIKATONG and ETC families can replace the defaults, and each does so only when
		// its own POS string is non-empty; all other families keep them.
		switch (NFC_type)
		{
			case NFC_TYPE_GX_YIKATONG:
				if (!TextUtils.isEmpty(NFC_POS_GX_YIKATONG))
				{
					NFC_POS = NFC_POS_GX_YIKATONG;
					NFC_Balance = hexStr2Bytes("805001020B01000000000F");
				}
				break;
			case NFC_TYPE_GX_ETC:
				if (!TextUtils.isEmpty(NFC_POS_GX_ETC))
				{
					NFC_POS = NFC_POS_GX_ETC;
					NFC_Balance = hexStr2Bytes("805001020B01000000000F");
				}
				break;
		}
	}

	/**
	 * Connects once and runs the chain for NFC_type into a fresh LoadInfo. Each step continues
	 * only when isOkey accepts the reply. Most rejected steps log, close and return null, and any
	 * exception, including substring or parse errors on short replies, also gives null. The
	 * YIKATONG, ETC and HB branches close the link on success, while the two citizen branches
	 * leave it open.
	 */
	final LoadInfo load()
	{
		LoadInfo readInfo = null;
		try
		{
			iosDep.connect();
			readInfo = new LoadInfo();
			switch (NFC_type)
			{
				case NFC_TYPE_GX_YIKATONG:
					//先发选公共行业文件指令
					if (isOkey(selectByIC(NFC_COMMON_CALLING)))
					{
						//公共行业界面选择公共行业账户
						byte[] data = readCallingAcct(NFC_COMMON_CALLING_ACCT);
						//选择ASN文件
						readCallingAcct(NFC_ASN);
						//选择卡类型文件
						readICAcct(NFC_CardType);
						// The two wallet commands have their replies ignored before the balance
						// command is sent.
						selectByIC(NFC_COMMON_CALLING_Wallet_1);
						selectByIC(NFC_COMMON_CALLING_Wallet_2);
						// byteToString yields hex text. commonCallingAcct is its first eight
						// characters, taken without stripping the marker.
						String StrData = byteToString(data, 0, data.length);
						readInfo.commonCallingAcct = StrData.substring(0, 8);
						NetUtil.log("公共行业读卡数据" + StrData);
						// NFC_Balance was fixed by setNFCPos. The first eight hex characters of
						// the stripped reply are the amount: 0000012C parses to 300, and the
						// decimal text "300" goes to Hex.moneyFenToYuan.
						data = readCard(NFC_Balance);
						String DepositStrData = byteToString(data, 0, data.length);
						NetUtil.log("公共行业余额读卡数据" + DepositStrData);
						DepositStrData = getStringForDeleteSuffix(DepositStrData);
						readInfo.Amount1 = DepositStrData.substring(0, 8);
						readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
						NetUtil.log("read() 公共行业存款计数读卡数据 readInfo.Amount1 = " + readInfo.Amount1);
						if (isOkey(selectByIC(NFC_IC)))
						{
							data = readICAcct(NFC_ACCT);
							StrData = byteToString(data, 0, data.length);
							NetUtil.log("读卡数据" + StrData);
							// Characters 6-8 hold a hex byte count. The account spans twice that
							// many characters starting at 8, so 0A gives 20 characters, indices 8
							// to 28.
							String digits = StrData.substring(6, 8);
							String accto = StrData.substring(8, Integer.parseInt(digits, 16) * 2 + 8);// accto占位长度
							// One trailing F, in either case, is removed from the account digits.
							if (accto.substring(accto.length() - 1).equals("F") || accto.substring(accto.length() - 1).equals("f"))
								accto = accto.substring(0, accto.length() - 1);
							readInfo.acct = accto;
							NetUtil.log("accto = " + accto);
							// The physical-number read runs only after the account read passed;
							// failure at either level closes and returns null.
							if (isOkey(selectByIC(NFC_CardNo_1)))
							{
								data = readCard(NFC_CardNo_2);
								StrData = byteToString(data, 0, data.length);
								// Characters 30-38 come from the unstripped reply.
								readInfo.CardNo1 = StrData.substring(30, 38);
								NetUtil.log("读卡物理序列号数据" + StrData);
								iosDep.close();
							}
							else
							{
								NetUtil.log("读卡物理序列号没进去");
								iosDep.close();
								readInfo = null;
								return readInfo;
							}
						}
						else
						{
							NetUtil.log("读卡号没进去");
							iosDep.close();
							readInfo = null;
							return readInfo;
						}
					}
					else
					{
						NetUtil.log("读公共行业指令没进去1");
						iosDep.close();
						readInfo = null;
						return readInfo;
					}
					break;
				case NFC_TYPE_GX_ETC:
					// Three commands must pass in turn before the balance is read; each level that
					// fails logs which level stopped, closes and returns null.
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_ETC))))
					{
						NetUtil.log("进去读ETC卡指令一层（基本指令）");
						if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_ETC_CHECK_PIN))))
						{
							NetUtil.log("进去读ETC卡指令二层（基本指令）");
							byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GX_ETC_GET_BALANCE));
							String strData = byteToString(data, 0, data.length);
							if (isOkey(data))
							{
								// The whole stripped reply is the hex balance, parsed base 16 and
								// then converted by Hex.moneyFenToYuan.
								strData = getStringForDeleteSuffix(strData);
								readInfo.oldbalance = strData;
								readInfo.oldbalance = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.oldbalance, 16)));
								NetUtil.log("readInfo.oldbalance = " + readInfo.oldbalance);
								// These literals have the same text as
								// NFC_ACCESS_GX_ETC_GET_CARD_NUMBER1 to 3.
								if (isOkey(readCard(hexStr2Bytes("00A40000021001"))))
								{
									if (isOkey(readCard(hexStr2Bytes("00A40000020015"))))
									{
										data = readCard(hexStr2Bytes("00B0000032"));
										strData = byteToString(data, 0, data.length);
										if (isOkey(data))
										{
											strData = getStringForDeleteSuffix(strData);
											// AcctNo1 is characters 20-40 of the stripped file.
											// CardNo1 is set empty, so this family never carries a
											// physical number.
											readInfo.AcctNo1 = strData.substring(20, 40);
											NetUtil.log("strData6 = " + strData);
											NetUtil.log("readInfo.AcctNo1 = " + readInfo.AcctNo1);
											readInfo.CardNo1 = "";
											iosDep.close();
										}
										else
										{
											NetUtil.log("读ETC卡指令三层没进去（读取卡号）");
											iosDep.close();
											readInfo = null;
											return readInfo;
										}
									}
									else
									{
										NetUtil.log("读ETC卡指令二层没进去（读取卡号）");
										iosDep.close();
										readInfo = null;
										return readInfo;
									}
								}
								else
								{
									NetUtil.log("读ETC卡指令一层没进去（读取卡号）");
									iosDep.close();
									readInfo = null;
									return readInfo;
								}
							}
							else
							{
								NetUtil.log("读ETC卡指令三层没进去（基本指令）");
								iosDep.close();
								readInfo = null;
								return readInfo;
							}
						}
						else
						{
							NetUtil.log("读ETC卡指令二层没进去（基本指令）");
							iosDep.close();
							readInfo = null;
							return readInfo;
						}
					}
					else
					{
						NetUtil.log("读ETC卡指令一层没进去（基本指令）");
						iosDep.close();
						readInfo = null;
						return readInfo;
					}
					break;
				case NFC_TYPE_HB_YIKATONG:
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_HB))))
					{
						// Same literal file read as in loadNewData.
						byte[] data = readCard(hexStr2Bytes("00B0950028"));
						String strData = byteToString(data, 0, data.length);
						NetUtil.log("strData1 = " + strData);
						if (isOkey(data))
						{
							strData = getStringForDeleteSuffix(strData);
							// Fixed offsets into the stripped file: cardtype 10-14, cardtrnnb
							// 24-40 and isamnb 62-70. A reply shorter than 70 characters throws,
							// and load returns null.
							readInfo.cardtype = strData.substring(10, 14);
							readInfo.cardtrnnb = strData.substring(24, 40);
							readInfo.isamnb = strData.substring(62, 70);
							NetUtil.log("strData2 = " + strData);
							NetUtil.log("readInfo.cardtrnnb = " + readInfo.cardtrnnb);
							NetUtil.log("readInfo.isamnb = " + readInfo.isamnb);
							NetUtil.log("readInfo.cardtype = " + readInfo.cardtype);
							data = readCard(hexStr2Bytes(NFC_BALANCE_HB));
							strData = byteToString(data, 0, data.length);
							NetUtil.log("strData3 = " + strData);
							if (isOkey(data))
							{
								strData = getStringForDeleteSuffix(strData);
								readInfo.Amount1 = strData;
								// The whole stripped balance reply is parsed as one hex number.
								readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
								NetUtil.log("strData4 = " + strData);
								NetUtil.log("readInfo.Amount1 = " + readInfo.Amount1);
								// The result of BANK_NUMBER1 decides where acct comes from. On
								// success the BANK_NUMBER2 record supplies characters 20-36;
								// otherwise loadCPUCard is tried, and an empty result fails the
								// whole load.
								data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER1));
								if (isOkey(data))
								{
									data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER2));
									String balanceStrData1 = byteToString(data, 0, data.length);
									NetUtil.log("银行卡读卡数据" + balanceStrData1);
									if (!isOkey(data))
									{
										NetUtil.log("读银行卡卡号指令二层没进去");
										iosDep.close();
										readInfo = null;
										return readInfo;
									}
									else
									{
										balanceStrData1 = getStringForDeleteSuffix(balanceStrData1);
										readInfo.acct = balanceStrData1.substring(20, 36);
										NetUtil.log("readInfo.acct = " + readInfo.acct);
									}
								}
								else
								{
									// If the card read inside loadCPUCard is rejected, parseInfo
									// returns an empty string and the substring there throws,
									// which load's catch turns into null.
									readInfo.acct = loadCPUCard();
									NetUtil.log("readInfo.acct = " + readInfo.acct);
									if (TextUtils.isEmpty(readInfo.acct))
									{
										NetUtil.log("读银行卡卡号指令一层没进去");
										iosDep.close();
										readInfo = null;
										return readInfo;
									}
								}
								// Success closes the link, so any later card call has to connect
								// again.
								iosDep.close();
							}
							else
							{
								NetUtil.log("读车城通指令二层没进去");
									iosDep.close();
								readInfo = null;
								return readInfo;
							}
						}
						else
						{
							NetUtil.log("读车城通指令二层没进去");
								iosDep.close();
							readInfo = null;
							return readInfo;
						}
					}
					else
					{
						NetUtil.log("读车城通指令一层没进去");
							iosDep.close();
						readInfo = null;
						return readInfo;
					}
					break;
				case NFC_TYPE_GX_CITIZEN:
					Log.e("CITIZEN", "1.>>>>>>>>>>00A4040008A000000333010101");
					// The bank-number part is optional here: its failures only log, and the chain
					// continues to the card file after reconnecting.
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER1))))
					{
						Log.e("CITIZEN", "2.>>>>>>>>>>00B2011400");
						byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER2));
						String strData = byteToString(data, 0, data.length);
						NetUtil.log("strData1 = " + strData);
						if (isOkey(data))
						{
							strData = getStringForDeleteSuffix(strData);
							// CardNo1 is the 19 characters starting at marker 623133 (six for the
							// marker plus 13). If the marker is absent, it is the whole reply.
							readInfo.CardNo1 = getSpecifiedString(strData, "623133", 13);
							// The two characters after 5F34 are a hex length L, and the value is
							// the L bytes after those two characters. For example, 5F340102 gives
							// L=1 and the value 02, so IC_CardSeq becomes 002.
							String subString = getSpecifiedSubString(strData, "5F34", 2);
							int Length = Integer.parseInt(subString, 16);
							subString = getSpecifiedSubString(strData, "5F34", 2, Length * 2);
							int value = Integer.parseInt(subString, 16);
							if (!TextUtils.isEmpty(String.valueOf(value)))
							{
								// Left-pads the decimal value to three digits: 5 gives 005 and 12
								// gives 012, while longer values are kept as they are.
								if (String.valueOf(value).length() == 1)
									readInfo.IC_CardSeq = "00" + String.valueOf(value);
								else if (String.valueOf(value).length() == 2)
									readInfo.IC_CardSeq = "0" + String.valueOf(value);
								else
									readInfo.IC_CardSeq = String.valueOf(value);
							}
							NetUtil.log("strData2 = " + strData);
							NetUtil.log("readInfo.CardNo1 = " + readInfo.CardNo1);
							NetUtil.log("readInfo.IC_CardSeq = " + readInfo.IC_CardSeq);
						}
						else
						{
							NetUtil.log("读市民卡指令二层没进去（读取银行卡号）");
						}
					}
					else
					{
						NetUtil.log("读市民卡指令一层没进去（读取银行卡号）");
					}
					// Closes and reconnects so that the card-file chain starts on a new session,
					// whatever state the bank-number part stopped in.
					iosDep.close();
					iosDep.connect();
					Log.e("CITIZEN", "3.>>>>>>>>>>00A40000023F00");
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_MAIN))))
					{
						Log.e("CITIZEN", "4.>>>>>>>>>>00A40000020005");
						if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHOOSE))))
						{
							Log.e("CITIZEN", "5.>>>>>>>>>>00B0000000");
							byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_READ));
							String strData = byteToString(data, 0, data.length);
							NetUtil.log("strData1 = " + strData);
							if (isOkey(data))
							{
								strData = getStringForDeleteSuffix(strData);
								// Offsets in the stripped file: CityCode is 4-8 and is also copied
								// to PaccWd, cardType is 40-42, and cardNo is the 24 characters
								// 68-92. YYTTRXNO takes raw characters 8-24 of those before
								// asciiToBcd halves cardNo to 12 digits.
								readInfo.CityCode = strData.substring(4, 8);
								readInfo.PaccWd = readInfo.CityCode;
								readInfo.cardType = strData.substring(40, 42);
								readInfo.cardNo = strData.substring(68, 92);
								readInfo.YYTTRXNO = readInfo.cardNo.substring(8, 24);
								readInfo.cardNo = asciiToBcd(readInfo.cardNo);
								NetUtil.log("strData2 = " + strData);
								NetUtil.log("readInfo.cardNo = " + readInfo.cardNo);
								NetUtil.log("readInfo.YYTTRXNO = " + readInfo.YYTTRXNO);
								NetUtil.log("readInfo.CityCode = " + readInfo.CityCode);
								NetUtil.log("readInfo.cardType = " + readInfo.cardType);
								// Runs the select, password and zero-amount init on the open
								// session, writing Amount1 and stsTranSeqNo into readInfo. Its
								// return value is not checked, so the random-number step runs even
								// after an init failure.
								loadCitizen(readInfo, "0");
								Log.e("CITIZEN", "9.>>>>>>>>>>0084000004");
								// The whole stripped reply goes into stsTranSeqNo4. On success the
								// branch ends without closing, leaving the session open for
								// methods that do not connect.
								data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_RANDOM));
								strData = byteToString(data, 0, data.length);
								NetUtil.log("strData1 = " + strData);
								if (isOkey(data))
								{
									strData = getStringForDeleteSuffix(strData);
									readInfo.stsTranSeqNo4 = strData;
									NetUtil.log("strData2 = " + strData);
									NetUtil.log("readInfo.stsTranSeqNo4 = " + readInfo.stsTranSeqNo4);
								}
								else
								{
									NetUtil.log("读市民卡指令一层没进去（读随机数指令）");
									iosDep.close();
									readInfo = null;
									return readInfo;
								}
							}
							else
							{
								NetUtil.log("读市民卡指令三层没进去（基本指令）");
								iosDep.close();
								readInfo = null;
								return readInfo;
							}
						}
						else
						{
							NetUtil.log("读市民卡指令二层没进去（基本指令）");
							iosDep.close();
							readInfo = null;
							return readInfo;
						}
					}
					else
					{
						NetUtil.log("读市民卡指令一层没进去（基本指令）");
						iosDep.close();
						readInfo = null;
						return readInfo;
					}
					break;
				case NFC_TYPE_GX_GUILIN_CITIZEN:
					// Uses the NfcA historical bytes if present, else the NfcB higher-layer
					// response; if both are empty, mATRStrData stays empty and CardNo3 is not set.
					byte[] atrBytesA = iosDep.getHistoricalBytes(); // get the ATR bytes
					byte[] atrBytesB = iosDep.getHiLayerResponse(); // get the ATR bytes
					String mATRStrData = "";
					if (atrBytesA != null && atrBytesA.length > 0)
					{
						mATRStrData = byteToString(atrBytesA, 0, atrBytesA.length);
					}
					else if (atrBytesB != null && atrBytesB.length > 0)
					{
						mATRStrData = byteToString(atrBytesB, 0, atrBytesB.length);
					}
					NetUtil.log("ATR = " + mATRStrData);
					Log.e("CITIZEN", "ATR>>>>>>>>>>" + mATRStrData);
					if (!TextUtils.isEmpty(mATRStrData) && mATRStrData.length() >= 24)
					{
						// Joins characters 4-8, 12-16 and 16-24, skipping 8-12, into a
						// 16-character CardNo3. ATR text shorter than 24 characters leaves CardNo3
						// untouched.
						readInfo.CardNo3 = mATRStrData.substring(4, 8) + mATRStrData.substring(12, 16) + mATRStrData.substring(16, 24);
						NetUtil.log("readInfo.CardNo3 = " + readInfo.CardNo3);
					}
					Log.e("CITIZEN", "读取银行卡指令1>>>>>>>>>>00A4040008A000000333010101");
					// As in the citizen branch, failures in the bank-number part only log and do
					// not stop the load.
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER1))))
					{
						Log.e("CITIZEN", "读取银行卡指令2>>>>>>>>>>00B2011400");
						byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER2));
						String strData = byteToString(data, 0, data.length);
						NetUtil.log("strData2 = " + strData);
						Log.e("CITIZEN", "读取银行卡返回>>>>>>>>>>" + strData);
						if (isOkey(data))
						{
							strData = getStringForDeleteSuffix(strData);
							readInfo.CardNo = getSpecifiedString(strData, "623133", 13);
							NetUtil.log("strData2 = " + strData);
							NetUtil.log("readInfo.CardNo = " + readInfo.CardNo);
						}
						else
						{
							NetUtil.log("读桂林通指令二层没进去（读取银行卡号）");
						}
					}
					else
					{
						NetUtil.log("读桂林通指令一层没进去（读取银行卡号）");
					}
					// Closes and reconnects before the ADF1 chain, for the same reason as in the
					// citizen branch.
					iosDep.close();
					iosDep.connect();
					Log.e("CITIZEN", "用户卡选择ADF1指令>>>>>>>>>>00A4040008A000000632010105");
					if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GUILIN_CITIZEN_ADF1))))
					{
						Log.e("CITIZEN", "用户卡读0015文件指令>>>>>>>>>>00B095001E");
						byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GUILIN_CITIZEN_READ_FILE));
						String strData = byteToString(data, 0, data.length);
						NetUtil.log("strData2 = " + strData);
						Log.e("CITIZEN", "用户卡读0015文件返回>>>>>>>>>>" + strData);
						if (isOkey(data))
						{
							strData = getStringForDeleteSuffix(strData);
							// CardNo1 starts at the odd offset 21, so it is 19 characters and not
							// aligned to whole bytes; MctType is characters 56-60.
							readInfo.CardNo1 = strData.substring(21, 40);
							readInfo.MctType = strData.substring(56, 60);
							NetUtil.log("strData2 = " + strData);
							NetUtil.log("readInfo.CardNo1 = " + readInfo.CardNo1);
							NetUtil.log("readInfo.MctType = " + readInfo.MctType);
							// 充值 写前处理
							loadCitizenForRecharge(readInfo, "0");
							// The four helpers share readInfo and the open session. The balance
							// read runs after the recharge init, so its CardBal replaces the one
							// the init stored. Their return values are ignored, and a helper whose
							// reply is rejected closes the link before the next one sends.
							loadCitizenForConsume(readInfo, "0");
							loadCitizenForBalance(readInfo);
							loadCitizenForLastTradeInfo(readInfo);
						}
						else
						{
							NetUtil.log("读桂林通指令二层没进去（用户卡读0015文件）");
							iosDep.close();
							readInfo = null;
							return readInfo;
						}
					}
					else
					{
						NetUtil.log("读桂林通指令一层没进去（用户卡选择ADF1）");
						iosDep.close();
						readInfo = null;
						return readInfo;
					}
					break;
				default:
					// An unknown family still connected above, so it is closed here and an empty
					// LoadInfo is returned rather than null.
					iosDep.close();
					break;
			}
		}
		catch (IOException e)
		{
			NetUtil.log("读卡IO异常了！");
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			NetUtil.log("读卡异常了！");
			e.printStackTrace();
			return null;
		}
		return readInfo;
	}

	/**
	 * 桂林通普通充值前置步骤（初始化指令）
	 */
	private LoadInfo loadCitizenForRecharge(LoadInfo info, String balance)
	{
		// Works on the caller's LoadInfo and open session. It returns that same object on success,
		// or null after closing the link on a rejected reply or after any exception.
		LoadInfo readInfo = null;
		NetUtil.log("loadCitizenForRecharge()");
		try
		{
			readInfo = info;
			// The amount becomes fen and then eight hex digits. "0" gives 00000000, and "12.5"
			// gives 1250, hex 4e2, padded to 000004e2. That amount and deviceID fill the two %s
			// slots in order.
			String deviceID = Configuration.isTest ? NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_TEST : NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_PRODUCE;
			//注意使用FORMAT字符串后缀加入deviceID
			String rechargeCommand = String.format(NFC_ACCESS_GUILIN_CITIZEN_INIT_RECHARGE_FORMAT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))), deviceID);
			Log.e("CITIZEN", "充值初始化指令>>>>>>>>>>" + rechargeCommand);
			byte[] data = readCard(hexStr2Bytes(rechargeCommand));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData = " + strData);
			Log.e("CITIZEN", "充值初始化返回>>>>>>>>>>" + strData);
			if (isOkey(data))
			{
				strData = getStringForDeleteSuffix(strData);
				// The first eight characters are the balance and 8-12 the serial; CardBal is
				// logged raw before conversion.
				readInfo.CardBal = strData.substring(0, 8);
				readInfo.stsTranSeqNo = strData.substring(8, 12);
				NetUtil.log("loadInfo.CardBal = " + readInfo.CardBal);
				readInfo.CardBal = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.CardBal, 16)));
				NetUtil.log("strData = " + strData);
				NetUtil.log("loadInfo.CardBal = " + readInfo.CardBal);
				NetUtil.log("loadInfo.stsTranSeqNo = " + readInfo.stsTranSeqNo);
			}
			else
			{
				NetUtil.log("读桂林通指令一层没进去（用户卡充值初始化）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	/**
	 * 桂林通普通消费前置步骤（初始化指令）
	 */
	private LoadInfo loadCitizenForConsume(LoadInfo info, String balance)
	{
		LoadInfo readInfo = null;
		try
		{
			readInfo = info;
			String deviceID = Configuration.isTest ? NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_TEST : NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_PRODUCE;
			//注意使用FORMAT字符串后缀加入deviceID
			String consumeCommand = String.format(NFC_ACCESS_GUILIN_CITIZEN_INIT_CONSUME_FORMAT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))), deviceID);
			Log.e("CITIZEN", "消费初始化指令>>>>>>>>>>" + consumeCommand);
			byte[] data = readCard(hexStr2Bytes(consumeCommand));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData = " + strData);
			Log.e("CITIZEN", "消费初始化返回>>>>>>>>>>" + strData);
			if (isOkey(data))
			{
				strData = getStringForDeleteSuffix(strData);
				// Only the serial at 8-12 is kept from the consume init; its balance slice is not
				// stored.
				readInfo.stsTranSeqNo3 = strData.substring(8, 12);
				NetUtil.log("strData = " + strData);
				NetUtil.log("loadInfo.stsTranSeqNo3 = " + readInfo.stsTranSeqNo3);
			}
			else
			{
				NetUtil.log("读桂林通指令一层没进去（用户卡消费初始化）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	/**
	 * 桂林通余额读取
	 */
	private LoadInfo loadCitizenForBalance(LoadInfo info)
	{
		LoadInfo readInfo = null;
		try
		{
			readInfo = info;
			Log.e("CITIZEN", "用户卡余额读取指令>>>>>>>>>>" + NFC_ACCESS_GUILIN_CITIZEN_GET_BALANCE);
			byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GUILIN_CITIZEN_GET_BALANCE));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData = " + strData);
			Log.e("CITIZEN", "用户卡余额读取返回>>>>>>>>>>" + strData);
			if (isOkey(data))
			{
				strData = getStringForDeleteSuffix(strData);
				// CardBal (0-8) and OverdAmt (16-24) are both hex amounts converted the same way.
				// CardBal here overwrites the value left by the recharge init.
				readInfo.CardBal = strData.substring(0, 8);
				readInfo.OverdAmt = strData.substring(16, 24);
				NetUtil.log("loadInfo.CardBal = " + readInfo.CardBal);
				NetUtil.log("loadInfo.OverdAmt = " + readInfo.OverdAmt);
				readInfo.CardBal = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.CardBal, 16)));
				readInfo.OverdAmt = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.OverdAmt, 16)));
				NetUtil.log("strData = " + strData);
				NetUtil.log("loadInfo.CardBal = " + readInfo.CardBal);
				NetUtil.log("loadInfo.OverdAmt = " + readInfo.OverdAmt);
			}
			else
			{
				NetUtil.log("读桂林通指令一层没进去（用户卡余额读取）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	/**
	 * 桂林通读取最新交易记录
	 */
	private LoadInfo loadCitizenForLastTradeInfo(LoadInfo info)
	{
		LoadInfo readInfo = null;
		try
		{
			readInfo = info;
			Log.e("CITIZEN", "获取交易明细的最新记录指令>>>>>>>>>>" + NFC_ACCESS_GUILIN_CITIZEN_GET_LAST_TRADE);
			byte[] data = readCard(hexStr2Bytes(NFC_ACCESS_GUILIN_CITIZEN_GET_LAST_TRADE));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData = " + strData);
			Log.e("CITIZEN", "获取交易明细的最新记录返回>>>>>>>>>>" + strData);
			if (isOkey(data))
			{
				strData = getStringForDeleteSuffix(strData);
				// DtlNo is characters 20-32 and DateTime1 the fourteen characters 32-46 of the
				// first record.
				readInfo.DtlNo = strData.substring(20, 32);
				readInfo.DateTime1 = strData.substring(32, 46);
				NetUtil.log("strData = " + strData);
				NetUtil.log("loadInfo.DtlNo = " + readInfo.DtlNo);
				NetUtil.log("loadInfo.DateTime1 = " + readInfo.DateTime1);
			}
			else
			{
				NetUtil.log("读桂林通指令一层没进去（获取交易明细的最新记录）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	/**
	 * 桂林通直连POS写卡前置步骤（获得写卡的上传数据）
	 */
	ReadInfo readCitizenForGuiLin(String balance)
	{
		// Unlike the load helpers, builds a new ReadInfo and sends the recharge init with the
		// requested amount on whatever session is open. It keeps EraseNo2 (16-24) and Cont1
		// (24-32), not the balance.
		ReadInfo readInfo = null;
		NetUtil.log("readCitizenForGuiLin()");
		try
		{
			readInfo = new ReadInfo();
			String deviceID = Configuration.isTest ? NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_TEST : NFC_ACCESS_GX_GUILIN_CITIZEN_DEVICEID_PRODUCE;
			//注意使用FORMAT字符串后缀加入deviceID
			String rechargeCommand = String.format(NFC_ACCESS_GUILIN_CITIZEN_INIT_RECHARGE_FORMAT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))), deviceID);
			Log.e("CITIZEN", "充值初始化指令>>>>>>>>>>" + rechargeCommand);
			byte[] data = readCard(hexStr2Bytes(rechargeCommand));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData = " + strData);
			Log.e("CITIZEN", "充值初始化返回>>>>>>>>>>" + strData);
			if (isOkey(data))
			{
				strData = getStringForDeleteSuffix(strData);
				readInfo.EraseNo2 = strData.substring(16, 24);
				readInfo.Cont1 = strData.substring(24, 32);
				NetUtil.log("strData = " + strData);
				NetUtil.log("readInfo.EraseNo2 = " + readInfo.EraseNo2);
				NetUtil.log("readInfo.Cont1 = " + readInfo.Cont1);
			}
			else
			{
				NetUtil.log("读桂林通指令一层没进去（用户卡充值初始化）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	/**
	 * 包含段的子串
	 *
	 * @param fullString
	 *            完整字符串
	 * @param subString
	 *            有包含关系的子串
	 * @param Length
	 *            子串后截取长度
	 * @return 从子串开始截取的字符串，不包含子串时返回完整字符串
	 */
	private String getSpecifiedString(String fullString, String subString, int Length)
	{
		// Slices from the first marker through Length more characters. For marker 623133 at index
		// 10 with Length 13, it returns indices 10 to 28. It throws if fewer than Length
		// characters follow the marker.
		if (fullString.contains(subString))
		{
			int startIdx = fullString.indexOf(subString);
			int endIdx = startIdx + subString.length() + Length;
			return fullString.substring(startIdx, endIdx);
		}
		return fullString;
	}

	/**
	 * 句柄字串
	 *
	 * @param wholeStr 全部字串
	 * @param Handle   句柄
	 * @param Length   句柄后字串长度
	 * @return 句柄到句柄字串长度
	 */
	private String getSpecifiedSubString(String wholeStr, String Handle, int Length)
	{
		// Returns the Length characters right after the first Handle; with Handle 5F34 and Length
		// 2, "..5F3401.." gives 01. Without the Handle the whole string comes back.
		if (wholeStr.contains(Handle))
		{
			int startIdx = wholeStr.indexOf(Handle);
			int endIdx = startIdx + Handle.length();
			return wholeStr.substring(endIdx, endIdx + Length);
		}
		return wholeStr;
	}

	/**
	 * 句柄字串
	 *
	 * @param wholeStr 全部字串
	 * @param Handle   句柄
	 * @param intervalLength 句柄到子串的字段长度
	 * @param Length   句柄后字串长度
	 * @return 句柄到句柄字串长度
	 */
	private String getSpecifiedSubString(String wholeStr, String Handle, int intervalLength, int Length)
	{
		// First skips intervalLength characters after the handle. With interval 2 and Length 2,
		// "5F340102" gives 02.
		if (wholeStr.contains(Handle))
		{
			int startIdx = wholeStr.indexOf(Handle);
			int endIdx = startIdx + Handle.length();
			return wholeStr.substring(endIdx + intervalLength, endIdx + Length + intervalLength);
		}
		return wholeStr;
	}

	/**
	 * 每两位按十进制解析后减30，转为对应数字
	 */
	private String asciiToBcd(String asc)
	{
		// Each pair is read as a decimal number minus 30: 3132 gives 1 and 2, so "12". A pair
		// holding a hex letter makes parseInt throw, and an odd last character is ignored by the
		// loop bound.
		final int length = asc.length();
		StringBuilder sb = new StringBuilder(length / 2);
		for (int i = 2, j = 0; i <= asc.length(); i += 2, j += 2)
		{
			int value = Integer.parseInt(asc.substring(j, i)) - 30;
			sb.append(value);
		}
		return sb.toString();
	}

	/**
	 * 针对双界面、CPU卡
	 * @return
	 */
	private String loadCPUCard()
	{
		// Reads binary file 21 through Iso7816.Tag on the current link. The account is eight hex
		// characters from parseInfo with dec 14, followed by the decimal text from parseInfo with
		// dec 4.
		Iso7816.Tag tag = new Iso7816.Tag(iosDep);
		int SFI_EXTRA = 21;
		Iso7816.Response INFO = tag.readBinary(SFI_EXTRA);
		// A dec of 14 is outside 1-10, so parseInfo returns the hex of ten bytes (20 characters)
		// and characters 4-12 are kept. An empty result makes this substring throw.
		String preStr = parseInfo(INFO, 14, true).substring(4, 12);
		String sufStr = parseInfo(INFO, 4, true);
		return preStr + sufStr;
	}

	private String parseInfo(Iso7816.Response data, int dec, boolean bigEndian)
	{
		String serl = "";
		// Replies that fail isOkey or have fewer than 30 bytes give an empty string.
		if ((data != null) && data.isOkey() && (data.size() >= 30))
		{
			byte[] d = data.getBytes();
			// A dec of 1-10 takes a number from NFCUtil.toIntR or NFCUtil.toInt and masks it to an
			// unsigned 32-bit value before decimal formatting. Other dec values give the hex of
			// ten bytes from byte 10.
			serl = ((dec >= 1) && (dec <= 10)) ?
					String.format("%d", 0xffffffffL & (bigEndian ? NFCUtil.toIntR(d, 19, dec) : NFCUtil.toInt(d, 20 - dec, dec))) : NFCUtil.toHexString(d, 10, 10);
			// A six-character result is padded with two leading zeros to eight; other lengths are
			// kept.
			if (!TextUtils.isEmpty(serl) && serl.length() == 6)
			{
				serl = "00" + serl;
			}
		}
		return serl;
	}

	/**
	 * Runs the same chain as load's HB branch on the caller's LoadInfo, but opens with
	 * NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL, which has the same text as NFC_ACCESS_HB. It connects
	 * itself and closes on success, and a null info makes the first assignment throw, giving null.
	 */
	final LoadInfo loadNewData(LoadInfo info)
	{
		LoadInfo readInfo = null;
		try
		{
			readInfo = info;
			iosDep.connect();
			if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL))))
			{
				byte[] data = readCard(hexStr2Bytes("00B0950028"));
				String strData = byteToString(data, 0, data.length);
				NetUtil.log("strData5 = " + strData);
				if (isOkey(data))
				{
					strData = getStringForDeleteSuffix(strData);
					readInfo.cardtype = strData.substring(10, 14);
					readInfo.cardtrnnb = strData.substring(24, 40);
					readInfo.isamnb = strData.substring(62, 70);
					NetUtil.log("strData6 = " + strData);
					NetUtil.log("readInfo.cardtrnnb = " + readInfo.cardtrnnb);
					NetUtil.log("readInfo.isamnb = " + readInfo.isamnb);
					NetUtil.log("readInfo.cardtype = " + readInfo.cardtype);
					data = readCard(hexStr2Bytes(NFC_BALANCE_HB));
					strData = byteToString(data, 0, data.length);
					NetUtil.log("strData7 = " + strData);
					if (isOkey(data))
					{
						strData = getStringForDeleteSuffix(strData);
						readInfo.Amount1 = strData;
						readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
						NetUtil.log("strData8 = " + strData);
						NetUtil.log("readInfo.Amount1 = " + readInfo.Amount1);
						data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER1));
						if (isOkey(data))
						{
							data = readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_BANK_NUMBER2));
							String balanceStrData1 = byteToString(data, 0, data.length);
							NetUtil.log("银行卡读卡数据" + balanceStrData1);
							if (!isOkey(data))
							{
								NetUtil.log("读银行卡卡号指令二层没进去");
								iosDep.close();
								readInfo = null;
								return readInfo;
							}
							else
							{
								balanceStrData1 = getStringForDeleteSuffix(balanceStrData1);
								readInfo.acct = balanceStrData1.substring(20, 36);
								NetUtil.log("readInfo.acct = " + readInfo.acct);
							}
						}
						else
						{
							readInfo.acct = loadCPUCard();
							NetUtil.log("readInfo.acct = " + readInfo.acct);
							if (TextUtils.isEmpty(readInfo.acct))
							{
								NetUtil.log("读银行卡卡号指令一层没进去");
								iosDep.close();
								readInfo = null;
								return readInfo;
							}
						}
						iosDep.close();
					}
					else
					{
						NetUtil.log("读车城通指令二层没进去");
						iosDep.close();
						readInfo = null;
						return readInfo;
					}
				}
				else
				{
					NetUtil.log("读车城通指令二层没进去");
					iosDep.close();
					readInfo = null;
					return readInfo;
				}
			}
			else
			{
				NetUtil.log("读车城通指令一层没进去");
					iosDep.close();
				readInfo = null;
				return readInfo;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	final boolean writeCardForUpdatePeriod(String EftDate, String EraseNo4)
	{
		// Starts true and becomes false on a rejected reply or any exception. The link is closed
		// after any card reply, accepted or not, but not when an exception is thrown.
		boolean resultBoolean = true;
		try
		{
			// The two values are placed into the hex command as given, so each must already be hex
			// text of the expected width.
			String sendCommond = String.format(NFC_ACCESS_GX_CITIZEN_UPDATE_PERIOD, EftDate, EraseNo4);
			NetUtil.log("NFC_ACCESS_GX_CITIZEN_UPDATE_PERIOD_ = " + sendCommond);
			Log.e("CITIZEN", "10.>>>>>>>>>>" + sendCommond);
			byte[] data = readCard(hexStr2Bytes(sendCommond));
			String strData = byteToString(data, 0, data.length);
			NetUtil.log("strData1 = " + strData);
			if (isOkey(data))
			{
				iosDep.close();
			}
			else
			{
				NetUtil.log("读市民卡指令一层没进去（更新有效期）");
					iosDep.close();
				resultBoolean = false;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			resultBoolean = false;
		}
		catch (Exception e)
		{
			resultBoolean = false;
		}
		return resultBoolean;
	}

	final LoadInfo loadCitizen(LoadInfo info, String balance)
	{
		// Expects an open session. The select, password check and init must pass in turn, and each
		// failure closes the link and returns null. On success the same info object returns with
		// Amount1 and stsTranSeqNo set.
		LoadInfo readInfo = null;
		try
		{
			readInfo = info;
			Log.e("CITIZEN", "6.>>>>>>>>>>00A40000023F01");
			if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL))))
			{
				Log.e("CITIZEN", "7.>>>>>>>>>>0020000003123456");
				if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHECK_PASSWORD))))
				{
					//注意使用FORMAT字符串占位
					String rechargeCommand = String.format(NFC_ACCESS_GX_CITIZEN_RECHARGE_INIT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))));
					NetUtil.log("NFC_ACCESS_GX_CITIZEN_RECHARGE_INIT_ = " + rechargeCommand);
					Log.e("CITIZEN", "8.>>>>>>>>>>" + rechargeCommand);
					byte[] data = readCard(hexStr2Bytes(rechargeCommand));
					String strData = byteToString(data, 0, data.length);
					NetUtil.log("strData1 = " + strData);
					if (isOkey(data))
					{
						strData = getStringForDeleteSuffix(strData);
						// Slices of the stripped init reply: 0-8 is the balance and 8-12 the
						// serial.
						readInfo.Amount1 = strData.substring(0, 8);
						readInfo.stsTranSeqNo = strData.substring(8, 12);
						NetUtil.log("loadInfo.Amount1 = " + readInfo.Amount1);
						readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
						NetUtil.log("strData10 = " + strData);
						NetUtil.log("loadInfo.Amount1 = " + readInfo.Amount1);
						NetUtil.log("loadInfo.stsTranSeqNo = " + readInfo.stsTranSeqNo);
					}
					else
					{
						NetUtil.log("读市民卡指令三层没进去（初始化指令）");
						iosDep.close();
						readInfo = null;
					}
				}
				else
				{
					NetUtil.log("读市民卡指令二层没进去（初始化指令）");
					iosDep.close();
					readInfo = null;
				}
			}
			else
			{
				NetUtil.log("读市民卡指令一层没进去（初始化指令）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			return null;
		}
		return readInfo;
	}

	final ReadInfo readCitizen(String balance)
	{
		// Runs the same select, password and init chain as loadCitizen, but with the requested
		// amount and into a new ReadInfo. It does not connect, so it reuses the session that
		// load's citizen branch leaves open.
		ReadInfo readInfo = null;
		NetUtil.log("readCitizen() balance = " + balance);
		try
		{
			readInfo = new ReadInfo();

			if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHOOSE_NORMAL))))
			{
				if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_GX_CITIZEN_CHECK_PASSWORD))))
				{
					//注意使用FORMAT字符串占位
					String rechargeCommand = String.format(NFC_ACCESS_GX_CITIZEN_RECHARGE_INIT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))));
					NetUtil.log("NFC_ACCESS_GX_CITIZEN_RECHARGE_INIT_ = " + rechargeCommand);
					byte[] data = readCard(hexStr2Bytes(rechargeCommand));
					String strData = byteToString(data, 0, data.length);
					NetUtil.log("strData1 = " + strData);
					if (isOkey(data))
					{
						strData = getStringForDeleteSuffix(strData);
						// Keeps Amount1 0-8, EraseNo0 8-12, stsTranSeqNo2 16-24 and MAC1 24-32;
						// characters 12-16 are skipped.
						readInfo.Amount1 = strData.substring(0, 8);
						readInfo.EraseNo0 = strData.substring(8, 12);
						readInfo.stsTranSeqNo2 = strData.substring(16, 24);
						readInfo.MAC1 = strData.substring(24, 32);
						NetUtil.log("loadInfo.Amount1 = " + readInfo.Amount1);
						readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
						NetUtil.log("strData10 = " + strData);
						NetUtil.log("readInfo.Amount1 = " + readInfo.Amount1);
						NetUtil.log("readInfo.EraseNo0 = " + readInfo.EraseNo0);
						NetUtil.log("readInfo.stsTranSeqNo2 = " + readInfo.stsTranSeqNo2);
						NetUtil.log("readInfo.MAC1 = " + readInfo.MAC1);
					}
					else
					{
						NetUtil.log("读市民卡指令三层没进去（初始化指令）");
						iosDep.close();
						readInfo = null;
					}
				}
				else
				{
					NetUtil.log("读市民卡指令二层没进去（初始化指令）");
					iosDep.close();
					readInfo = null;
				}
			}
			else
			{
				NetUtil.log("读市民卡指令一层没进去（初始化指令）");
				iosDep.close();
				readInfo = null;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			NetUtil.log("读市民卡指令没进去（初始化指令）IOException ");
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			NetUtil.log("读市民卡指令没进去（初始化指令）Exception ");
			return null;
		}
		return readInfo;
	}

	final ReadInfo readETC(String balance)
	{
		// Connects and sends two literal commands with the same text as NFC_ACCESS_GX_ETC and
		// NFC_ACCESS_GX_ETC_CHECK_PIN, then the recharge init. Success leaves the link open;
		// writeCardForETC never connects and sends on it.
		ReadInfo readInfo = null;
		NetUtil.log("readETC() balance = " + balance);
		try
		{
			iosDep.connect();
			readInfo = new ReadInfo();
			byte[] data1;
			if (isOkey(readCard(hexStr2Bytes("00a40000021001"))))
			{
				NetUtil.log("进去读ETC卡指令一层（基本指令）");
				if (isOkey(readCard(hexStr2Bytes("0020000006313233343536"))))
				{
					NetUtil.log("进去读ETC卡指令二层（基本指令）");
					// The amount fills the only %s; the device ID was appended when the instance
					// was built.
					String rechargeCommand = String.format(NFC_ACCESS_GX_ETC_RECHARGE_INIT, getEightHex(Integer.toHexString((int) ((Float.parseFloat(balance)) * 100))));
					NetUtil.log("NFC_ACCESS_GX_ETC_RECHARGE_INIT_ = " + rechargeCommand);
					data1 = readCard(hexStr2Bytes(rechargeCommand));
					String strData = byteToString(data1, 0, data1.length);
					if (isOkey(data1))
					{
						strData = getStringForDeleteSuffix(strData);
						// oldbalance is 0-8 and is converted after slicing; transno is 8-12,
						// pserandom 16-24 and mac1user 24-32.
						readInfo.oldbalance = strData.substring(0, 8);
						readInfo.transno = strData.substring(8, 12);
						readInfo.pserandom = strData.substring(16, 24);
						readInfo.mac1user = strData.substring(24, 32);
						readInfo.oldbalance = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.oldbalance, 16)));
						NetUtil.log("strData2 = " + strData);
						NetUtil.log("readInfo.oldbalance = " + readInfo.oldbalance);
						NetUtil.log("readInfo.transno = " + readInfo.transno);
						NetUtil.log("readInfo.pserandom = " + readInfo.pserandom);
						NetUtil.log("readInfo.mac1user = " + readInfo.mac1user);
					}
					else
					{
						NetUtil.log("读ETC卡指令三层没进去（基本指令）");
							iosDep.close();
						readInfo = null;
						return readInfo;
					}
				}
				else
				{
					NetUtil.log("读ETC卡指令二层没进去（基本指令）");
					iosDep.close();
					readInfo = null;
					return readInfo;
				}

			}
			else
			{
				NetUtil.log("读ETC卡指令一层没进去（基本指令）");
				iosDep.close();
				readInfo = null;
				return readInfo;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			NetUtil.log("读ETC卡指令没进去（初始化指令）IOException ");
			return null;
		}
		catch (Exception e)
		{
			e.printStackTrace();
			NetUtil.log("读ETC卡指令没进去（初始化指令）Exception ");
			return null;
		}
		return readInfo;
	}

	final LoadInfo read(LoadInfo info, String balance)
	{

		// Connects, sends NFC_ACCESS_HB again and then the init from getByteData1. On success it
		// fills elmonnb 8-12, randomno 16-24 and Chkmac 24-32 into info, returns the same object
		// and leaves the link open.
		LoadInfo readInfo = null;
		try
		{
			iosDep.connect();
			readInfo = info;
			if (isOkey(readCard(hexStr2Bytes(NFC_ACCESS_HB))))
			{
				// A balance of "1" gives 100 fen, hex 64, padded to 00000064, which becomes the
				// four amount bytes.
				String balance_init = getEightHex(Integer.toHexString((int) ((Float
						.parseFloat(balance)) * 100)));
				byte[] data1 = readCard(getByteData1(hexStr2Bytes(balance_init)));
				String strData = byteToString(data1, 0, data1.length);
				NetUtil.log("strData9 = " + strData);
				if (isOkey(data1))
				{
					// A null info is only logged here; the assignment below then throws and the
					// generic catch returns null.
					if (info == null)
					{
						NetUtil.log("loadInfo == null");
					}
					strData = getStringForDeleteSuffix(strData);
					readInfo.elmonnb = strData.substring(8, 12);
					readInfo.randomno = strData.substring(16, 24);
					readInfo.Chkmac = strData.substring(24, 32);
					NetUtil.log("strData10 = " + strData);
					NetUtil.log("readInfo.elmonnb = " + readInfo.elmonnb);
					NetUtil.log("readInfo.randomno = " + readInfo.randomno);
					NetUtil.log("readInfo.Chkmac = " + readInfo.Chkmac);

				}
				else
				{
					NetUtil.log("读车城通初始化指令二层没进去");
						iosDep.close();
					readInfo = null;
					return readInfo;
				}
			}
			else
			{
				NetUtil.log("读车城通初始化指令一层没进去");
					iosDep.close();
				readInfo = null;
				return readInfo;
			}

		}
		catch (IOException e)
		{
			NetUtil.log("读车城通初始化指令IOException");
			e.printStackTrace();
			return null;
		}
		catch (Exception e)
		{
			NetUtil.log("读车城通初始化指令Exception");
			e.printStackTrace();
			return null;
		}
		return readInfo;
	}

	final ReadInfo read(String code)
	{

		// Connects and sends two fixed commands whose replies are only logged. Code 0001 runs the
		// public-industry reads, 0002 returns an empty ReadInfo, and any other code closes and
		// returns null. Both non-null outcomes leave the link open for readWrite. Only IOException
		// is caught, so parse errors on short replies reach the caller.
		ReadInfo readInfo = null;
		try
		{
			iosDep.connect();
			readInfo = new ReadInfo();

			byte[] stateDate1 = readCard(hexStr2Bytes("00A404000e454445502e303737312e56312e30"));
			String StrData1 = byteToString(stateDate1, 0, stateDate1.length);
			NetUtil.log("*********** " + StrData1);
			stateDate1 = readCard(hexStr2Bytes("00A40000023F00"));
			StrData1 = byteToString(stateDate1, 0, stateDate1.length);
			NetUtil.log("*********** " + StrData1);

			if ("0001".equals(code))
			{
				//先发选公共行业文件指令
				if (isOkey(selectByIC(NFC_COMMON_CALLING)))
				{
					//公共行业界面选择公共行业账户
					byte[] data = readCallingAcct(NFC_COMMON_CALLING_ACCT);
					//选择ASN文件
					byte[] ASN = readCallingAcct(NFC_ASN);
					//选择卡类型文件
					byte[] Card_type = readICAcct(NFC_CardType);
					selectByIC(NFC_COMMON_CALLING_Wallet_1);
					selectByIC(NFC_COMMON_CALLING_Wallet_2);
					byte[] data1 = readCard(NFC_Balance);
					// A zero-amount deposit init built by getByteData supplies the counters taken
					// below from its reply.
					byte[] data2 = readCard(getByteData(hexStr2Bytes(getEightHex(Integer.toHexString((int) ((Float
							.parseFloat("0")) * 100))))));
					String StrData = byteToString(data, 0, data.length);
					String AsnStrData = byteToString(ASN, 0, ASN.length);
					String CardTypeStrData = byteToString(Card_type, 0, Card_type.length);
					String BalanceStrData = byteToString(data1, 0, data1.length);
					String DepositStrData = byteToString(data2, 0, data2.length);
					NetUtil.log("公共行业读卡数据" + StrData);
					NetUtil.log("公共行业ASN读卡数据" + AsnStrData);
					NetUtil.log("公共行业卡类型读卡数据" + CardTypeStrData);
					NetUtil.log("公共行业余额读卡数据" + BalanceStrData);
					NetUtil.log("公共行业存款计数读卡数据" + DepositStrData);
					StrData = getStringForDeleteSuffix(StrData);
					AsnStrData = getStringForDeleteSuffix(AsnStrData);
					CardTypeStrData = getStringForDeleteSuffix(CardTypeStrData);
					BalanceStrData = getStringForDeleteSuffix(BalanceStrData);
					DepositStrData = getStringForDeleteSuffix(DepositStrData);
					// Account is 0-8 and CardSeqNo 8-10 of the account reply, and BookSeq is the
					// whole stripped ASN reply. CardType is 2-4, EraseNo1 is 8-12 of the balance
					// reply, and the deposit reply gives EraseNo0 8-12, EraseNo2 16-24 and
					// EraseNo3 24-32.
					readInfo.Acctount = StrData.substring(0, 8);
					readInfo.CardSeqNo = StrData.substring(8, 10);
					readInfo.BookSeq = AsnStrData;
					readInfo.CardType = CardTypeStrData.substring(2, 4);
					readInfo.Amount1 = BalanceStrData.substring(0, 8);
					readInfo.Amount1 = Hex.moneyFenToYuan(String.valueOf(Integer.parseInt(readInfo.Amount1, 16)));
					readInfo.EraseNo1 = BalanceStrData.substring(8, 12);
					readInfo.EraseNo0 = DepositStrData.substring(8, 12);
					readInfo.EraseNo2 = DepositStrData.substring(16, 24);
					readInfo.EraseNo3 = DepositStrData.substring(24, 32);
					NetUtil.log("read() 公共行业存款计数读卡数据 readInfo.EraseNo2 = " + readInfo.EraseNo2);
					NetUtil.log("read() 公共行业存款计数读卡数据 readInfo.EraseNo3 = " + readInfo.EraseNo3);
					NetUtil.log("read() 公共行业存款计数读卡数据 readInfo.Amount1 = " + readInfo.Amount1);
				}
				else
				{
					NetUtil.log("读公共行业指令没进去2");
						iosDep.close();
					readInfo = null;
					return readInfo;
				}
			}
			else if (!"0002".equals(code))
			{
					iosDep.close();
				readInfo = null;
				return readInfo;
			}
		}
		catch (IOException e)
		{
			e.printStackTrace();
			NetUtil.log("广西一卡通IOException");
			return null;
		}
		return readInfo;
	}

	final void readWrite(String code, String balance, String mido, String time, Context context,
			OnCheckMacResultListener l, ReadInfo readInfo)
	{
		try
		{
			// Sends the deposit init with the real amount on the open session, so read(String) or
			// another connecting call must come first.
			byte[] depositNumData = readCard(getByteData(hexStr2Bytes(getEightHex(Integer.toHexString((int) ((Float
					.parseFloat(balance)) * 100))))));
			String depositNumStrData = byteToString(depositNumData, 0, depositNumData.length);
			NetUtil.log("公共行业存款计数读卡数据" + depositNumStrData);
			// Slices the unstripped reply, overwriting the counters read earlier with zero amount
			// before the listener sees readInfo.
			readInfo.EraseNo0 = depositNumStrData.substring(8, 12);
			readInfo.EraseNo2 = depositNumStrData.substring(16, 24);
			readInfo.EraseNo3 = depositNumStrData.substring(24, 32);
			NetUtil.log("readWrite() 公共行业存款计数读卡数据 readInfo.EraseNo2 = " + readInfo.EraseNo2);
			NetUtil.log("readWrite() 公共行业存款计数读卡数据 readInfo.EraseNo3 = " + readInfo.EraseNo3);

			// Any exception, including one thrown by the listener, shows the hint dialog instead.
			l.onSuccessForCheckMac(readInfo, mido, code, time, context);
		}
		catch (Exception e)
		{
			NetUtil.log("Exception");
			NetUtil.showHintDialog(context, "提示", "读卡异常");
		}
	}

	final void writeCardForETC(String mac, String time, Context context, NFCForETCInterface l)
	{
		try
		{
			// The command is the prefix, time and mac joined as hex text. The stripped reply goes
			// to sucessCallBackForETC as the TAC, and the link is not closed here.
			NetUtil.log("*********** ETC MAC = " + NFC_WRITE_PREFIX_GX_ETC + time + mac);
			byte[] stateDate = readCard(hexStr2Bytes(NFC_WRITE_PREFIX_GX_ETC + time + mac));
			String StrData = byteToString(stateDate, 0, stateDate.length);
			NetUtil.log("*********** StrData1 = " + StrData);
			if (isOkey(stateDate))
			{
				StrData = getStringForDeleteSuffix(StrData);
				NetUtil.log("*********** StrData2 = " + StrData);
				String TAC = StrData;
				NetUtil.log("***********写卡成功**************");
				l.sucessCallBackForETC(TAC);
			}
			else
			{
				NetUtil.log("***********写卡异常**************");
				l.localWriteCardExceptionForETC();
			}
		}
		catch (Exception e)
		{
			NetUtil.log("***********写卡异常**************");
			l.localWriteCardExceptionForETC();
		}
	}

	final void writeCardForCitizen(String mac, String elmonnb, String cardtrnnb, Context context,
			NFCForCitizenInterface l)
	{
		try
		{
			// The command is the prefix plus elmonnb, cardtrnnb and mac as hex text.
			byte[] stateDate = readCard(hexStr2Bytes(NFC_WRITE_PREFIX_GX_CITIZEN + elmonnb + cardtrnnb + mac));
			String StrData = byteToString(stateDate, 0, stateDate.length);
			NetUtil.log("*********** " + StrData);
			Log.e("CITIZEN", "写卡指令>>>>>>>>>>" + NFC_WRITE_PREFIX_GX_CITIZEN + elmonnb + cardtrnnb + mac);
			Log.e("CITIZEN", "写卡返回>>>>>>>>>>" + StrData);
			if (isOkey(stateDate))
			{
				StrData = getStringForDeleteSuffix(StrData);
				NetUtil.log("*********** " + StrData);
				String TAC = StrData;
				NetUtil.log("***********写卡成功**************");
				// The link is closed before either callback, so a listener that needs the card
				// must connect again; the exception path does not close it.
				iosDep.close();
				l.sucessCallBackForCitizen(TAC);
			}
			else
			{
				NetUtil.log("***********写卡异常**************");
				iosDep.close();
				l.localWriteCardExceptionForCitizen();
			}
			iosDep.close();
		}
		catch (Exception e)
		{
			NetUtil.log("***********写卡异常**************");
			l.localWriteCardExceptionForCitizen();
		}
	}

	final void writeCard(String mac, String elmonnb, Context context, NFCCardRechargeRespBean respBean, NFCInterface l)
	{
		try
		{
			// The buffer holds the header, then elmonnb, then mac, then NFC_Num, whatever the
			// parameter order, and is sized to exactly their sum. Only IOException is caught.
			byte[] mac2 = hexStr2Bytes(mac);
			byte[] elmonnb2 = hexStr2Bytes(elmonnb);
			ByteBuffer buff = ByteBuffer.allocate(NFC_DepositNum3.length + mac2.length + elmonnb2.length + NFC_Num.length);
			buff.put(NFC_DepositNum3).put(elmonnb2).put(mac2).put(NFC_Num);
			byte[] stateDate = readCard(buff.array());
			String StrData = byteToString(stateDate, 0, stateDate.length);
			if (isOkey(stateDate))
			{
				StrData = getStringForDeleteSuffix(StrData);
				NetUtil.log("*********** " + StrData);
				NetUtil.log("***********写卡成功**************");
				iosDep.close();
				// The listener gets the original elmonnb text and the stripped reply.
				l.sucessCallBack(elmonnb, StrData, respBean);
			}
			else
			{
				NetUtil.log("***********写卡异常**************");
				iosDep.close();
				l.localWriteCardException();
			}
		}
		catch (IOException e)
		{
			NetUtil.log("***********写卡异常**************");
			l.localWriteCardException();
		}
	}

	private byte[] getByteData(byte... name)
	{
		// Refreshes NFC_DepositNum2 from NFC_POS on every call. With the default POS the command
		// is 6 header bytes, 4 amount bytes and 6 POS bytes, 16 in all.
		NFC_DepositNum2 = hexStr2Bytes(NFC_POS);
		ByteBuffer buff = ByteBuffer.allocate(name.length + NFC_DepositNum1.length + NFC_DepositNum2.length);
		buff.put(NFC_DepositNum1).put(name).put(NFC_DepositNum2);
		return buff.array();
	}

	private byte[] getByteData1(byte... name)
	{
		// Joins NFC_DepositNum1, the amount bytes and NFC_DepositNum4 into one command.
		NetUtil.log("getByteData1()" + byteToString(NFC_DepositNum1, 0, NFC_DepositNum1.length) + byteToString(name, 0, name.length) + byteToString(NFC_DepositNum4, 0, NFC_DepositNum4.length));
		ByteBuffer buff = ByteBuffer.allocate(name.length + NFC_DepositNum1.length + NFC_DepositNum4.length);
		buff.put(NFC_DepositNum1).put(name).put(NFC_DepositNum4);
		return buff.array();
	}

	private String getEightHex(String name)
	{
		// Left-pads with zeros to eight characters. Integer.toHexString never gives more than
		// eight digits, so the result is always eight: 4e2 becomes 000004e2, and a negative int is
		// already eight digits.
		String str2 = name;
		if (str2.length() < 8)
		{
			int C = 8 - str2.length();
			for (int j = 0; j < C; j++)
			{
				str2 = "0" + str2;
			}
		}
		return str2;
	}

	private byte[] hexStr2Bytes(String src)
	{
		// Each pair of characters becomes one byte, and odd-length input loses its last character.
		// For example, 3F gives 3 shifted left four bits OR 15, which is 0x3F.
		int iLen = src.length() / 2; //计算长度
		char[] chars = src.toCharArray();
		byte[] ret = new byte[iLen]; //分配存储空间

		for (int i = 0; i < iLen; i++)
		{
			int m = i * 2;
			ret[i] = (byte) (toByte(chars[m]) << 4 | toByte(chars[m + 1]));
		}
		return ret;
	}

	private byte toByte(char c)
	{
		// Tries upper case first and then lower case, so both work; Integer.toHexString output is
		// lower case.
		byte b = (byte) "0123456789ABCDEF".indexOf(c);
		if (b == -1)
		{
			b = (byte) "0123456789abcdef".indexOf(c);
		}
		return b;
	}

	private String getStringForDeleteSuffix(String s)
	{
		// Cuts at the last occurrence of the marker, which need not be the very end, and returns
		// text without the marker unchanged. For example, 0000012C9000 becomes 0000012C.
		String outString = s;
		if (outString.contains(NFC_REULT_SUFFIX))
		{
			outString = outString.substring(0, outString.lastIndexOf(NFC_REULT_SUFFIX));
		}
		return outString;
	}

}
