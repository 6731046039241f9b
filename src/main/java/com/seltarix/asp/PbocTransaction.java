/*
 * Runs a PBOC card transaction by exchanging hex-string APDUs through apduChannel and decoding
 * BER-TLV responses in hex, where every offset counts hex characters, not bytes. All state is
 * static and carried between calls. getAid and selectApp find the application and keep aid,
 * appType and pdol. getProcessingOptions turns pdol into data and keeps aip and afl,
 * readAllRecords fills recordData from afl, and generateAcFirst builds CDOL1 data and keeps
 * cryptogram, atc and the terminal values sent, so issuerAuthorize, generateArpc, generateAcSecond
 * and sendMacCommand must follow it. Responses are handled as data followed by a four-hex-digit
 * status word, with 9000 as success and 61xx or 6Cxx answered by a follow-up command.
 */
package com.seltarix.asp;

import app.security.util.CardInfo;
import app.security.util.DesCipher;
import app.security.util.HexUtil;
import app.security.log.Logger2;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;

public class PbocTransaction {
	static String aip="";
	static String afl="";
	/**
	 * One slot per record read by readAllRecords, in AFL order; at most 20 records fit, and
	 * parseResultMap stops at the first null or empty slot.
	 */
	static String[] recordData =new String[20];
	/**
	 * Grows by the value of each record the AFL flags; readAllRecords only appends to it and never
	 * clears it.
	 */
	static String offlineAuthData = "";
	static String cdol1Tlv = "";
	static String cdol2Tlv = ""; //tlv
	/**
	 * Taken from hex 10–26 of a tag-80 GENERATE AC response; generateArpc XORs its first two
	 * bytes, and sendMacCommand includes lastCryptogram in every MAC.
	 */
	static String cryptogram = "";
	static String lastCryptogram = "";
	static String atc = "";
	static String tvr = "";
	/**
	 * Package-visible keys read by generateArpc and sendMacCommand; no method here assigns them.
	 */
	static String arpcKey = "";
	static String macKey="";
	static String sessionKey= "";
	/**
	 * selectApp sets this from the first ten hex digits of the AID; an AID matching none of its
	 * three prefixes leaves the previous value.
	 */
	static String appType = "PBOC";
	private static final String claDefault = "00";
	private static final String defaultAppType = "PBOC";
	private static final String insSelect = "A4";
	private static final String insGetProcessing = "A8";
	private static final String p1Default = "00";
	private static final String insProprietary80 = "80";
	/**
	 * Holds the whole 9F38 TLV (tag, length and entry list) from the last selectApp, which is the
	 * form buildDol expects.
	 */
	static String pdol = "";
	static String extraValue= "";
	static String pdolData = "";
	static String arpcResponse = "";
	static String cryptInfo = "";
	static String issuerAppData = "";
	static String aid = "";
	
	/**
	 * Values answered by getTerminalData; generateAcFirst overwrites several of them with slices
	 * of the CDOL1 data it sent, so buildTlvMap later reports what the card received.
	 */
	static String arcDefault="3030";
	static String amountAuth = "000000000001";
	static String merchantIdDefault = "1122334455667788990011223344556677889900";
	static String ttq= "48000000";
	private static String vlpSupport = "00";
	private static String currencyCode= "0156";   //人民币
	private static String ecashFlag= "01";
	private static String otherAmount = "000000000000";
	private static String tvrDefault = "088004E000";
	private static String txnType = "00";
	private static String unpredictableNumber = "11223344";
	private static String terminalCountry= "0156";
	private static String expiryDate = "";
	private static String transDate = "000000";
	private static String transTime = "";
	private static String terminalKey = "";

	private static String terminalCapabilities = "E0F0C8";
	private static String lastResponse = "";
	private static String appVersion= "0020";
	private static String transSequence = "";
	private static String pan = "";
	private static String track2 = "";
	private static String terminalType = "22";
	private static String cardProductId = "31343239303030300000000000000000";
	private static String ifdSerial = "3530363331323037";
	private static String panSeqNo = "00";
	static String masterKeyA = "REPLACE_WITH_MASTER_KEY_A";
	static String masterKeyB = "REPLACE_WITH_MASTER_KEY_B";
	static String masterKeyC = "REPLACE_WITH_MASTER_KEY_C";
    static HashMap<String,String> tagCache = new HashMap<String,String>();
	/**
	 * Every card call goes through this channel: decrypt takes a command hex string, and its
	 * result is handled as the card's response. Only the constructor with type 0 assigns it, so
	 * such an instance must exist before any static method talks to the card.
	 */
	private static StringCipher apduChannel;
	/**
	 * Backs nextCounter and is shared by all callers.
	 */
	private static int counter =0;
  //实例化并传入上下文
    public PbocTransaction(int type, Context mContext){
        // Any other type leaves apduChannel as an earlier instance set it, since the field is
        // static.
        if(type==0){
            apduChannel = AspCardCommands.getInstance(mContext);
        }
    }
    
    /**
     * Parses an already-received GET PROCESSING OPTIONS response the same way getProcessingOptions
     * does. On 9000 it returns the input unchanged, status included; otherwise it returns "". Only
     * a tag-80 answer updates aip and afl; a tag-77 answer passes through unparsed.
     */
    public static String parseGpoResponse(String strGpo)
	{
		String strRsp = strGpo;
        Log.d("PBOCASP_GetGPO ","ret = "+strRsp);
		String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		String res ="";
		if (strSW.equals("9000")){
			res = strRsp.substring(0,strRsp.length());
	         //读取TAG
	         String tag = readTag(res,0);
	       //获取TAG 80的信息
	         if (tag.equalsIgnoreCase("80"))
	         {
	        	 // The tag-80 length covers the 2-byte AIP plus the AFL, so mm is the AFL byte
	        	 // count. For "800E" + 4 AIP digits + 24 AFL digits, 14 − 2 gives mm 12, and afl
	        	 // is hex 8–32.
	        	 int mm = HexUtil.hexToInt(res.substring(2,4))-2;
	             aip = res.substring(4,8);
	             afl = res.substring(8,8+2*mm);   
	             Log.d("PBOC", "===  AIP="+aip+"   AFL ="+afl);
	         }
	         //获取TAG 77的信息
	         else if (tag.equalsIgnoreCase("77"))
	         {
	         }
		}
		else
		{
			return "";
		}
		return res;
	}
	
	/**
	 * Checks the outer length of an already-received SELECT response and extracts the PDOL from
	 * it. Returns "" when the length does not match, otherwise the full response with its status
	 * word.
	 */
	public static String parseSelectResponse(String aidresult)
	{
		 String res = "";
		 String resStr = aidresult;
		 Log.d("PBOCselect ","res = "+res);
		 res = resStr.substring(0,resStr.length()-4);
		 int i = readLength(res,0);
         int itmp;
		 // The header is the tag plus one length byte (4 hex digits) for short lengths, or the
		 // tag, 81 and one length byte (6 hex digits). For example, "6F1A" + 52 hex digits gives i
		 // = 26, and 2·26 equals 56 − 4.
		 if (i < 128){
		 itmp = res.length()-4;
		 }else
		 {
			 itmp = res.length()-6;
		 }
		 if (2*i!= itmp)
		 {
			 return "";
		 }
         findTag(res, "84", "6F");
		 //获取PDOL 
         int offs1 = findTag(res, "A5", "6F");
         String strA5 = readValue(res,offs1);
         Log.d("PBOC", "=== select strA5="+strA5+"  i="+offs1);
         
         // With an empty template, findTag scans the children of A5 from their start, one element
         // at a time.
         offs1 = findTag(strA5, "9F38", "");
         Log.d("PBOC", "=== select i="+offs1);
         if (offs1 > 0)
        	 pdol = readTlvAt(strA5,offs1);
         Log.d("PBOC", "=== select PDOL="+pdol);
         
         return resStr;
	}
		
	/**
	 * Tags are at most two bytes. A first byte whose low five bits are all ones (0x9F, 0x5F, 0xBF)
	 * takes the next byte as well, so "9F38…" yields "9F38", while "84…" stays "84".
	 */
	public static String readTag(String s,int offs){
        String tag = s.substring(offs,offs+2);
        byte[] tempData = HexUtil.hexToBytes(tag);
        int b = HexUtil.bytesToInt(tempData);
        String stag;
        if ((b & 0x1f) != 0x1f){
            //单字节TAG
            stag = tag;
        }else{
            stag = s.substring(offs,offs + 4);
        }
        return stag;
    }

	/**
	 * Decodes the BER length after the tag at offs without moving past it. A short form is
	 * returned as is, 81 means the next byte, and 82 means the next two bytes. For "70819A…" the
	 * result is 154; a lone 80 comes back as 128.
	 */
	public static int readLength(String s, int offs) {
		String tag = readTag(s, offs);
		offs += tag.length();
		int len = HexUtil.hexToInt(s.substring(offs, offs + 2));
		if (len > 0x80) {
			if (len == 0x81) {
				len = HexUtil.hexToInt(s.substring(offs + 2, offs + 4));
			} else if (len == 0x82) {
				len = HexUtil.hexToInt(s.substring(offs + 2, offs + 6));
			}
		}
		return len;
	}

	/**
	 * Returns the value hex of the TLV at offs, e.g. "000000010000" for "9F7906000000010000".
	 * Trailing data such as a status word is ignored, which is why callers can pass raw card
	 * responses.
	 */
	public static String readValue(String s, int offs) {
		String tag = readTag(s, offs);
		offs += tag.length();
		int len = HexUtil.hexToInt(s.substring(offs, offs + 2));
		offs += 2;
		if (len > 0x80) {
			if (len == 0x81) {
				len = HexUtil.hexToInt(s.substring(offs, offs + 2));
				offs += 2;
			} else if (len == 0x82) {
				len = HexUtil.hexToInt(s.substring(offs, offs + 4));
				offs += 4;
			}
		}
		String res = s.substring(offs, offs + len * 2);
		return res;
	}

    /**
     * Maps a DOL tag given as an int (e.g. 0x9F02) to the terminal's current value in hex, or to
     * null for tags not listed. 9A and 9F21 are read from the device clock at call time: the
     * yyMMddHHmmss text splits into six date digits and six time digits.
     */
    public static  String getTerminalData(int tag){
        String res = null;
        Date dt=new Date();
        SimpleDateFormat dateFormat=new SimpleDateFormat("yyMMddHHmmss");
        String NowDataTime=dateFormat.format(dt);
        if (tag == 0x8a){		 //授权响应码
            res = arcDefault;
        }else if (tag == 0x9f02){ //金额，授权金额（二进制）
            res = amountAuth;
        }else if (tag == 0x9f4e){
            res = merchantIdDefault;
        }else if (tag == 0x9f66){ //终端交易属性
            res = ttq;
        }else if (tag == 0x9f7a){ //电子现金终端支持指示器
            res = vlpSupport;
        }else if (tag == 0x5f2a || tag == 0x9f1a){ //货币代码/终端国家代码
            res = currencyCode;
        }else if (tag == 0x9f03){ //其他金额，二进制
            res = otherAmount;
        }else if (tag == 0x95){  //终端检验记录
            res = tvrDefault;
        }else if (tag == 0x9c){  //交易类型
            res = txnType;
        }else if (tag == 0x9f37){ //不可预知数
            res = unpredictableNumber;
        }else if (tag == 0xdf60){
            res = ecashFlag;
        }else if (tag == 0x9a){  //交易日期
            res = NowDataTime.substring(0,6);
        }else if (tag == 0x9f21){ //交易时间
            res = NowDataTime.substring(6,NowDataTime.length());
        }else if (tag == 0x8a){ 
            res = arcDefault;
        }else{
            res = null;
        }
        return res;
    }
	
	/**
	 * Turns a DOL given as a whole TLV (pdol, or "8C"/"8D" + length + list) into the data the card
	 * asked for. Returns "" for an empty DOL and null when the string is not exactly one TLV. Each
	 * entry's terminal value is right-padded with 00 bytes up to the requested length; a longer
	 * value is kept whole.
	 */
	public static String buildDol(String dol){
        String src = dol;
        String res = "";
        if (src.isEmpty()) {
            return "";
        }
        int offs = skipTlv(src,0);
		if (offs != src.length())
			return null;
        String tmptag = readTag(src,0);
        int len = tmptag.length();
        // Steps past the outer tag and its length field so the loop starts at the first DOL entry.
        offs = len + (readLength(src,0)<=0x80?2:4);
	    while(offs < src.length()){
            tmptag = readTag(src,offs);
            int ltmp = readLength(src,offs);
            System.out.print( "\n while ltmp="+ltmp);
            System.out.print( "\n while tmptag="+tmptag);
            int tag = Integer.parseInt(tmptag, 16);
            String s0 = getTerminalData(tag);
            System.out.print( "\n while s0="+s0);
            int l0 = s0.length()/2;
            // For example, entry 9F3704 with "11223344" (4 bytes) needs no padding, while entry
            // 9F7A02 with vlpSupport "00" becomes "0000".
            while(l0 < ltmp){
                s0 += "00";
                l0 ++;
            }
            res += s0;
            offs += tmptag.length();
            // DOL entries carry only a length byte and no value, so each step is the tag plus two
            // hex digits.
            offs +=(ltmp<=0x81?2:4);
        }
	
		return res;
	}
	
	/**
	 * Returns the hex offset just past the TLV at offs, handling short and 81 length forms. For
	 * "8407A0000003330101" from offset 0 it returns 18.
	 */
	public static int skipTlv(String src,int offs){
		String tmptag = readTag(src,offs);
		int ltag = tmptag.length();
		int i1 = offs + ltag;
		int tmpl = HexUtil.hexToInt(src.substring(i1, i1 + 2));
		if (tmpl > 0x80)
		{
			if (tmpl == 0x81)
			{
				i1 += 2;
				tmpl =HexUtil.hexToInt(src.substring(i1, i1 + 2));
				i1 += 2;
			}
		}
		else
		{
			i1 += 2;
		}	
		i1 += tmpl*2;
		return i1;
	}
	
    /**
     * Copies the complete TLV at offs, tag and length included.
     */
    public static String readTlvAt(String s,int offs){
        int i = skipTlv(s,offs);
        String res = s.substring(offs,i);
        return res;
    }
    

    
    /**
     * Returns the hex offset of the first element whose tag matches case-insensitively, or -1.
     * With a non-empty TemplateTag, src must be exactly one TLV (otherwise -1) and only its direct
     * children are searched. Only whether TemplateTag is empty matters; its value is never
     * compared, and nested templates are stepped over rather than searched.
     */
    public static int findTag(String src, String tag, String TemplateTag){
        int offs = 0;
        int res = -1;
        if(!TemplateTag.isEmpty())
        {
            offs = skipTlv(src,0);
            if (offs != src.length())
                return -1;
            String currTag = readTag(src,0);
            int l = currTag.length();
            offs = l + (readLength(src,0)>0x80?4:2);
        }
        while(offs < src.length()){
        	String tmptag = readTag(src,offs);
        	if (tag.equalsIgnoreCase(tmptag))
        	{
        		res = offs;
        		break;
        	}
        	offs = skipTlv(src,offs);
        }
        return res;
    }
    
    public String getValue(HashMap<String, String> resultMap, String tag){
        String res = resultMap.get(tag);
        return res;
    }
    
    /**
     * Flattens sibling TLVs from offs into a map with uppercase keys and values; a nested template
     * is stored as a single value. A zero length stops the scan, a repeated tag overwrites the
     * earlier one, and fewer than four remaining hex digits end the loop.
     */
    public static HashMap<String, String> parseTlv(String s,int offs){
        HashMap<String, String> resultMap = new HashMap<String, String>();
        while (offs <= s.length() - 4)
        {
            String tag = readTag(s,offs);
            int len = tag.length();
            offs += len;
            int mm = HexUtil.hexToInt(s.substring(offs, offs + 2));
            if (mm == 0)
                break;
            offs = offs + 2;
            if (mm > 0x80)
            {
                if (mm == 0x81)
                {
                    mm = HexUtil.hexToInt(s.substring(offs, offs + 2));
                    offs += 2;
                }
                else if (mm == 0x82)
                {
                    mm = HexUtil.hexToInt(s.substring(offs, offs + 4));
                    offs += 4;
                }
            }
            String res = s.substring(offs, offs + mm * 2);
            offs += mm * 2;   
            resultMap.put(tag.toUpperCase(), res.toUpperCase());
        }
        return resultMap;
    }
   
    
    /**
     * Merges the maps of each record in order, so a tag repeated in a later record wins. The scan
     * stops at the first null or empty slot, which is how unused recordData slots are skipped.
     */
    public static HashMap<String, String> parseResultMap(String[] resultData){
        HashMap<String, String> resultMap = new HashMap<String, String>();
        HashMap<String, String> resultMap1 = new HashMap<String, String>();
        for(int i=0;i<resultData.length;i++){
            String data= resultData[i];
            if (data == null || data.length() == 0)
                    break;
            resultMap1 = parseTlv(data, 0);
            resultMap.putAll(resultMap1);
        }
        return resultMap;
    }  
    
    public static Boolean checkMoney(String money)
	{

		return null;
	}
    /**
     * Slices by byte index and byte count: sliceHex(c, 2, 6) gives hex 4–16, which is bytes 2 to
     * 7.
     */
    private static String sliceHex(String str,int idx,int n){
        return str.substring(idx*2,idx*2+n*2);
    }
    
    /**
     * Sends EXTERNAL AUTHENTICATE (0082) with the given ARPC followed by "3030"; Lc is the byte
     * count, e.g. 8 + 2 = 10 for an 8-byte ARPC. On 9000 it runs the second GENERATE AC with P1
     * 0x40 and returns buildTlvMap; any failure returns null. buildTlvMap reads expiryDate, so
     * generateAcFirst must have run first.
     */
    public static  HashMap<String, String> issuerAuthorize(String arpc){
        LinkedHashMap<String, String> map = null;
        arpcResponse = "3030";
        String cmd = "00820000" + HexUtil.intToHex((arpc + arpcResponse).length() / 2, 2) + arpc + arpcResponse;
        String strRsp = apduChannel.decrypt(cmd);
        if (strRsp == null)
		{
			Log.d("PBOC","===  issuerAuthorizeARPC() strRsp == null");
			return map;
		}
        String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
        Log.d("PBOC", "=== issuerAuth strSW="+strSW+"   strRsp ="+strRsp);
        if (!strSW.equals("9000"))
		{
			Log.d("PBOC","===  issuerAuthorizeARPC() strSW != 9000");
			return map;
		}
        // Relies on recordData still holding the records read earlier, because generateAcSecond
        // takes CDOL2 (8D) from them.
        if (generateAcSecond(0x40,"")){ 
            map = buildTlvMap();
        }
        return map;
    }
    
    /**
     * Builds the ARPC block from the current cryptogram: the first two bytes are XORed with the
     * response code (null means "3030"), bytes 2–7 are appended unchanged, and the 8-byte block is
     * DES-encrypted with arpcKey. For example, a cryptogram starting 1234 with 3030 gives a block
     * starting 2204. The block is sent as EXTERNAL AUTHENTICATE, and the method returns true only
     * on status 9000.
     */
    public static Boolean generateArpc(String dat){
        if(dat == null)
            arpcResponse = "3030";
        else
            arpcResponse = dat;
        int dd = HexUtil.hexToInt(sliceHex(cryptogram,0,2));
        dd ^= HexUtil.hexToInt(arpcResponse);
        String s0 = HexUtil.intToHex(dd,4);
        s0 += sliceHex(cryptogram,2,6);
        DesCipher des = new DesCipher();
        
        String ARPC = des.encrypt(s0,arpcKey,true);
        String cmd = "00820000"+HexUtil.intToHex((ARPC +arpcResponse).length()/2,2) + ARPC + arpcResponse;
        String strRsp = apduChannel.decrypt(cmd);
        String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
        return strSW.equals("9000")?true:false;
    }
    
    /**
     * Second GENERATE AC: builds data from CDOL2 with getTerminalData and sends 80AE with P1 =
     * cid. A tag-80 answer with 9000 refreshes cryptogram, atc, cryptInfo, tvr and issuerAppData;
     * a tag-77 answer is accepted without parsing.
     */
    public static Boolean generateAcSecond(int cid, String dat){
    	String CDOL2 = "";
    	HashMap<String, String> resultMap = new HashMap<String, String>();
    	resultMap = parseResultMap(recordData);
        CDOL2 = resultMap.get("8D");
        // CDOL2 is wrapped back into a TLV because buildDol expects a tag and length in front.
        cdol2Tlv = "8D" + HexUtil.intToHex(CDOL2.length() / 2, 2) + CDOL2;
        String apdu_dat = buildDol(cdol2Tlv);
        String strCmd = "80AE" + 
						HexUtil.intToHex(cid, 2) + 
						p1Default +  
						HexUtil.intToHex(apdu_dat.length()/2, 2)+apdu_dat;
        String strRsp = apduChannel.decrypt(strCmd);
        String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
        if (!strSW.equals("9000"))
			return false;
        strRsp =  strRsp.substring(0,strRsp.length()-4);
        String tag = readTag(strRsp,0);
        if (tag.equalsIgnoreCase("80")){
            // Tag-80 layout in hex: 4–6 holds the cryptogram information, 6–10 the ATC, 10–26 the
            // 8-byte cryptogram, and 26 onward the issuer application data. tvr is hex 32–40,
            // which falls inside that last range.
            cryptogram = strRsp.substring(10,26);
            atc = strRsp.substring(6,10);
            tvr = strRsp.substring(32,40);
            cryptInfo =strRsp.substring(4,6);
            lastCryptogram = cryptogram;

            issuerAppData = strRsp.substring(26,strRsp.length());
        }else if (tag.equalsIgnoreCase("77")){
        }
        return true;
    }
    /**
     * First GENERATE AC: takes the PAN, track 2, CDOL1 and expiry from the records read by
     * readAllRecords, builds the CDOL1 data, copies it back into the terminal fields, and sends
     * 80AE with P1 = cid (execuPBOC passes 0x80). Returns false unless the final status is 9000.
     */
    public static Boolean generateAcFirst(int cid, String dat){
		String CDOL1 = "";
		String apdu_dat = "";
		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap = parseResultMap(recordData);
		pan = resultMap.get("5A");
		track2 = resultMap.get("57");
		CDOL1 = resultMap.get("8C");
		expiryDate = resultMap.get("5F24");
		System.out.print("\n cdol1:"+CDOL1);
		cdol1Tlv = new String("8C"+ HexUtil.intToHex(CDOL1.length() / 2, 2) + CDOL1);
		apdu_dat = buildDol(cdol1Tlv);
		
		Log.e("CDOL1 DATA", "\n apdu_dat:"+apdu_dat);
		// The slicing assumes a 46-byte CDOL1 in exactly this order: amount 6, other amount 6,
		// country 2, TVR 5, currency 2, date 3, type 1, unpredictable number 4, time 3, and 14
		// final bytes. A shorter CDOL1 throws here.
		amountAuth = apdu_dat.substring(0, 12);
		otherAmount = apdu_dat.substring(12, 24);
		terminalCountry = apdu_dat.substring(24, 28);
		tvrDefault = apdu_dat.substring(28, 38);
		currencyCode = apdu_dat.substring(38, 42);
		transDate = apdu_dat.substring(42, 48);
		txnType = apdu_dat.substring(48, 50);
		unpredictableNumber = apdu_dat.substring(50, 58);
		transTime = apdu_dat.substring(58, 64);
		merchantIdDefault = apdu_dat.substring(64, 92);
		
		String strCmd = "80AE" + 
				HexUtil.intToHex(cid, 2) + 
				p1Default +  
				HexUtil.intToHex(apdu_dat.length()/2, 2)+apdu_dat;
		String strRsp = apduChannel.decrypt(strCmd);
		Log.i("PBOC", "=== GenerateAC_1 80AE="+strRsp);
		// A four-digit 61xx answer means more data is waiting, and GET RESPONSE (00C0) with xx as
		// Le fetches it.
		if (strRsp != null && strRsp.length() == 4 && strRsp.startsWith("61")) {
			strCmd = "00c00000" + strRsp.substring(2);
			strRsp = apduChannel.decrypt(strCmd);
		}
		String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		Log.i("PBOC", "=== GenerateAC_1 strRsp="+strRsp);
	
		if (!strSW.equals("9000")) {

			return false;

		}

		strRsp =  strRsp.substring(0,strRsp.length()-4);
		String tag = readTag(strRsp,0);
		if (tag.equalsIgnoreCase("80")) {
			cryptInfo = strRsp.substring(4,6);
			cryptogram = strRsp.substring(10,26);
			lastCryptogram = cryptogram;
			atc = strRsp.substring(6,10);
			tvr = strRsp.substring(32,40);
			issuerAppData = strRsp.substring(26,strRsp.length());
			if (appType == "PBOC")
			{
				String ibcd = amountAuth+
				getTerminalData(0x9f03)+
				getTerminalData(0x9f1a)+
				getTerminalData(0x95)+
				getTerminalData(0x5f2a)+
				getTerminalData(0x9A)+
				getTerminalData(0x9c)+
				getTerminalData(0x9f37)+
				aip +
				atc+tvr;
			}
		}
		
		return true;
	}

	/**
	 * Selects the application found by getAid and reads tag 9F79 with GET DATA. Returns the value,
	 * which is also kept in ecashBalance, or null when no AID is found or no response arrives.
	 */
	public static String getBalance(boolean isQPBOC) {
		String sECash = null;
		String strAID = getAid(isQPBOC);
		if (!TextUtils.isEmpty(strAID)) {
			aid = strAID;
			String strCmd = "";
			Log.d("PBOC", "=== getBalance AID ="+aid);
			String strRsp = selectApp(aid);
			String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
			if (strSW.equals("9000")) {
				strCmd = "80CA9F7900";
				strRsp = apduChannel.decrypt(strCmd);
				Log.e("PBOC", "getBalance strRsp="+strRsp);
				if (strRsp != null)
				{
					// The raw response is parsed directly, on the assumption that it starts with
					// the 9F79 TLV; readValue skips the trailing status word.
					ecashBalance = readValue(strRsp,0);
					Log.d("PBOC", "=== getBalance sECash="+ecashBalance);
					sECash = ecashBalance;
				}
			}
		}
		return sECash;
	}

	/**
	 * Writes three fixed values with MAC-protected PUT DATA (CLA 04, INS DA) to 9F77, 9F78 and
	 * 9F79 in that order, stopping at the first status other than 9000. Each MAC covers atc and
	 * lastCryptogram from the last GENERATE AC.
	 */
	public static boolean runLoadScripts(){
		boolean bRet = false;
		String strRsp = "";
		String strSW = "";

		int nCla = 0x04;
		int nIns = 0xDA;

		strRsp =  sendMacCommand(nCla,nIns,0x9F,0x77,"000000100000");

		strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		if(!strSW.equals("9000"))
		{
			return bRet;
		}

		strRsp =  sendMacCommand(nCla,nIns,0x9F,0x78,"000000050000");
		strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		if(!strSW.equals("9000"))
		{
			return bRet;
		}

		strRsp =  sendMacCommand(nCla,nIns,0x9F,0x79,"000000100000");
		strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		if(!strSW.equals("9000"))
		{
			return bRet;
		}

		bRet = true;
		return bRet;
	}

	/**
	 * Sends the caller's complete command hex unchanged, then on 9000 reads 9F79 again. A true
	 * result only means that GET DATA answered; the balance itself is only logged.
	 */
	public static  boolean executeScript(String m_hcrc){
		boolean bRet = false;
		String strCmd = "";
		String strRsp = "";
		String strSW = "";

		strRsp = apduChannel.decrypt(m_hcrc);
		strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		if(!strSW.equals("9000"))
		{
			return bRet;
		}
		strCmd = "80CA9F7900";
		strRsp = apduChannel.decrypt(strCmd);
		Log.e("PBOC", "executeScript getBalance strRsp="+strRsp);
		if (strRsp != null)
		{
			String sECash = readValue(strRsp,0);
			Log.d("PBOC", "=== executeScript sECash="+sECash);
				bRet = true;
		}
		return bRet;
	}

    /**
     * Appends a 4-byte MAC to the command. CLA gets bit 0x04, and the MAC runs over the header, a
     * length that already counts the MAC (data + 4), atc, lastCryptogram and the data, using a
     * zero IV and macKey; the first eight hex digits are kept. With six data bytes, both the
     * MAC-input length and the Lc sent are 10.
     */
    public static String sendMacCommand(int CLA, int INS, int P1, int P2, String APDU_DATA) {
		String res = "";
		String APDU_LEN = HexUtil.intToHex(APDU_DATA.length() / 2, 2);
		//计算MAC
		CLA |= 0x04;
		String APDU_HEAD_MAC = HexUtil.intToHex(CLA, 2) +
				HexUtil.intToHex(INS, 2) +
				HexUtil.intToHex(P1, 2) +
				HexUtil.intToHex(P2, 2);
		String APDU_LEN_MAC = HexUtil.intToHex(APDU_DATA.length() / 2 + 4, 2);

		DesCipher des = new DesCipher();
		String strMAC = des.calculateMac(APDU_HEAD_MAC + APDU_LEN_MAC + atc + lastCryptogram + APDU_DATA, "0000000000000000", macKey);
		strMAC = strMAC.substring(0, 8);

		APDU_DATA += strMAC;
		String strCmd = HexUtil.intToHex(CLA, 2) +
				HexUtil.intToHex(INS, 2) +
				HexUtil.intToHex(P1, 2) +
				HexUtil.intToHex(P2, 2) +
				HexUtil.intToHex(APDU_DATA.length() / 2, 2) +
				APDU_DATA;
		res = apduChannel.decrypt(strCmd);
		return res;
	}

	/**
	 * Finds the application ID by selecting a fixed name, and returns the AID, null or "". With
	 * isQPBOC it walks the select response through HexUtil.searchTag down to 4F. Otherwise it
	 * reads record 1 of SFI 1 (P2 0C) and takes 4F from the 61 entry.
	 */
	public static String getAid(boolean isQPBOC) {
		String aid = null;
		String strRsp;
		if (isQPBOC) {

			String pseStr = "0e325041592e5359532e444446303100";
			String strCommand = "00A40400" + pseStr;
			strRsp = apduChannel.decrypt(strCommand);
			Logger2.log("PBOC", "GetAID ret = " + strRsp);

			if (strRsp != null) {
				strRsp =  strRsp.substring(0,strRsp.length()-4);
				int i = HexUtil.searchTag(strRsp, "A5", "6F");
				String A5 = readValue(strRsp,i);
				if (A5 != null)
				{
					i = HexUtil.searchTag(A5, "61", "bf0c");
					String BF = readValue(A5,i);
					if (BF != null)
					{
						i = HexUtil.searchTag(BF, "4f", "");
						aid = readValue(BF,i);
					}
				}
			}
		}else {
			String pseStr = "0e315041592e5359532e444446303100";
			String strCommand = "00A40400"+pseStr;
			strRsp = apduChannel.decrypt(strCommand);
			Logger2.log("PBOC", "GetAID ret = "+strRsp);

			if (strRsp != null) {
				String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
				Logger2.log("PBOC", "GetAID ret = "+strRsp);
				// A 61xx answer is followed by GET RESPONSE; any other status other than 9000 ends
				// with null.
				if (!strSW.equals("9000"))
				{
					if (strSW.startsWith("61")){
						String lengh = strSW.substring(2);
						strCommand = "00c00000" + lengh;
						strRsp = apduChannel.decrypt(strCommand);
						Logger2.log("PBOC", "getAIC 00c0 = "+strRsp);
					} else {
						return null;
					}
				}

				strCommand = "00b2010c00";
				strRsp = apduChannel.decrypt(strCommand);
				if (strRsp != null)
				{
					strSW = strRsp.substring(strRsp.length()-4,strRsp.length()).toUpperCase();
					if (!strSW.equals("9000"))
					{
						// 6Cxx gives the correct Le, and the record is re-read with xx. Other
						// errors return "", which callers treat the same as null through
						// TextUtils.isEmpty.
						if (strSW.startsWith("6C"))
						{
							strCommand = "00b2010c"+strSW.substring(2);
							strRsp = apduChannel.decrypt(strCommand);
						}
						else
						{
							return "";
						}
					}
					// Drops the record's tag and one-byte length (four hex digits) and the status
					// word before searching.
					strRsp =  strRsp.substring(4, strRsp.length() - 4);
					int i = HexUtil.searchTag(strRsp, "4F", "61");
					aid = readValue(strRsp,i);
				}
			}
		}
		return aid;
	}

	/**
	 * SELECT by name with P1 04, P2 00 and Lc = AID bytes (07 for a 7-byte AID); a 61xx answer is
	 * followed by GET RESPONSE. Returns the raw response with its status, null when no response
	 * arrives, or "" when the FCI length check fails. aid needs at least ten hex digits for the
	 * prefix test.
	 */
	public static String selectApp(String aid){
		String resStr = "";
		String strCommand = "00A4" + HexUtil.intToHex(4 ,2) + "00" + HexUtil.intToHex(aid.length() / 2, 2) + aid;
		resStr = apduChannel.decrypt(strCommand);
		if(resStr == null )
			return null;
		if (resStr.startsWith("61")){			
			strCommand = "00c00000"+ resStr.substring(2);
			resStr =  apduChannel.decrypt(strCommand);
			Log.d("PBOC", "resStr 00c0 = "+resStr);
		}
        Log.d("PBOCselect ","resStr = "+resStr);
		if (aid.substring(0, 10).equalsIgnoreCase("A000000333"))
			appType = "PBOC";			
		if (aid.substring(0, 10).equalsIgnoreCase("A000000003"))
			appType = "VSDC";
		if (aid.substring(0, 10).equalsIgnoreCase("A000000004"))
			appType = "MCHIP";
		// Runs the same length check and PDOL lookup as parseSelectResponse, here on the live
		// response.
		String res = resStr.substring(0, resStr.length() - 4);
		int i = readLength(res, 0);
		int itmp;
		if (i < 0x80) {
			itmp = res.length() - 4;
		} else {
			itmp = res.length() - 6;
		}
		if (2 * i != itmp) {
			return "";
		}
		findTag(res, "84", "6F");
		// 获取PDOL
		int offs1 = findTag(res, "A5", "6F");
		String strA5 = readValue(res, offs1);
		Log.d("PBOC", "=== select strA5=" + strA5 + "  i=" + offs1);
		offs1 = findTag(strA5, "9F38", "");
		Log.d("PBOC", "=== select i=" + offs1);
		// pdol is only assigned when 9F38 is found; otherwise the value from an earlier selection
		// stays for getProcessingOptions.
		if (offs1 > 0)
			pdol = readTlvAt(strA5, offs1);
		Log.d("PBOC", "=== select PDOL=" + pdol);

		return resStr;
	}

	/**
	 * Builds PDOL data from pdol, keeps it in pdolData, and sends GPO with the data wrapped in tag
	 * 83, so Lc is two more than its length. Four data bytes give "80A80000" 06 83 04 + data, and
	 * an empty PDOL gives Lc 02 and "8300". The answer is parsed as in parseGpoResponse.
	 */
	public static String getProcessingOptions()
	{
		String res = "";
		String strRsp = "";
		String dat;
		String pdolValue = pdol;//获取PDOL值
		Log.d("PBOC", "===GetGPO PDOL="+pdol);
		dat = buildDol(pdolValue);
		pdolData = dat;
		String strCommand = "80A80000" + HexUtil.intToHex((dat.length()/2 + 2),2)+"83" +  HexUtil.intToHex(dat.length()/2, 2)+ dat;
		strRsp = apduChannel.decrypt(strCommand);
		if (strRsp == null)
		{
			return res;
		}
		if (strRsp.startsWith("61")){
				strCommand = "00c00000"+ strRsp.substring(2);
				strRsp =  apduChannel.decrypt(strCommand);
				Log.d("PBOC", "80a8 strRsp 00c0 = "+strRsp);
		}
        Log.d("PBOCASP_GetGPO ","ret = "+strRsp);
		String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
		if (strSW.equals("9000")){
			res = strRsp.substring(0,strRsp.length());
	         //读取TAG
	         String tag = readTag(res,0);
	       //获取TAG 80的信息
	         if (tag.equalsIgnoreCase("80"))
	         {
	        	 int mm = HexUtil.hexToInt(res.substring(2,4))-2;
	             aip = res.substring(4,8);
	             afl = res.substring(8,8+2*mm);   
	             Log.d("PBOC", "===  AIP="+aip+"   AFL ="+afl);
	         }
	         //获取TAG 77的信息
	         else if (tag.equalsIgnoreCase("77"))
	         {
	         }
		}
		else
		{
			return "";
		}
		return res;
	}

	/**
	 * READ RECORD with P1 = record and P2 = the SFI byte as passed (already shifted, with bit 04
	 * set), Le 00; a 6Cxx reply is retried with xx. The status word is removed, so "" means the
	 * card sent only a status.
	 */
	public static String readRecord(String SFI, int record){
		String strRsp = "";		
		String strCommand = "00B2" + HexUtil.intToHex(record,2) + SFI + "00";
		strRsp = apduChannel.decrypt(strCommand);		
		if (strRsp != null && strRsp.length() == 4 && strRsp.startsWith("6c")) {
    		strCommand = "00B2" + HexUtil.intToHex(record,2) + SFI + strRsp.substring(2);
			strRsp = apduChannel.decrypt(strCommand);
			Log.d("PBOC", "readRecord res = "+strRsp);
		}		
        strRsp = strRsp.substring(0, strRsp.length() - 4);
		return strRsp;
	}

	public static Boolean readAllRecords(){
		// Each AFL entry is four bytes (eight hex digits): SFI byte, first record, last record,
		// and how many records from the first one count toward offlineAuthData. For example,
		// "08010200" reads records 1 and 2 with P2 0C and adds none of them.
		int file_number = afl.length()/8;//计算需要读几个文件
        if (file_number==0)
            return false;
        int k=0;
        String s0 = "";
		String sfi = "";
        int rec_begin = 0;
        int rec_end = 0;
        int sg = 0;
        for(int i=0;i<file_number;i++){ //读取文件
            s0= afl.substring(i*8,i*8+8);
			sfi = HexUtil.intToHex(HexUtil.hexToInt(s0.substring(0,2))|0x04,2);
            rec_begin = HexUtil.hexToInt(s0.substring(2,4));
            rec_end = HexUtil.hexToInt(s0.substring(4,6));
            sg = HexUtil.hexToInt(s0.substring(6,8));
            for(int j=rec_begin;j<=rec_end;j++){  //读取记录
                if (k >= recordData.length)
                   return false;
                s0 = readRecord(sfi, j);
                if (s0.equals(""))
                   return false;
                if (s0.length() < 4)
                   return false;
				// Skips the record template's tag and length field: 4 hex digits for a short
				// length, 6 after 81 and 8 after 82. "7081A0…" is stored from hex 6 onward.
				int offs = 2+(HexUtil.hexToInt(s0.substring(2, 4)) <= 0x80 ? 2 : 0) + (HexUtil.hexToInt(s0.substring(2, 4)) ==  0x81 ? 4 : 0)+ (HexUtil.hexToInt(s0.substring(2, 4)) ==  0x82 ? 6 : 0);
                if (offs > s0.length())
                   return false;
                recordData[k] = s0.substring(offs,s0.length());
				k++;

                //save
				if (sg > 0)
				{
					// The first sg records of this AFL entry also have their template value
					// appended to offlineAuthData.
					offlineAuthData += readValue(s0,0);
					sg--;
				}
            }
        }
		return true;
	}

	/**
	 * Returns 1 through 10000 in turn as eight hex digits. Once counter reaches 10000, the next
	 * call resets it to 0 and returns 1.
	 */
	public static String nextCounter()
	{
		if (counter > 9999)
			counter = 0;
		counter++;
		String temp = HexUtil.intToHex(counter,8);
		return temp;
	}
	
	/**
	 * Runs a purchase up to the first GENERATE AC: AID, select, GPO, balance read, limit checks,
	 * records, then 80AE with P1 0x80. Returns 0 on success, 0x14 or 0x15 from the checks, and
	 * 0x08 for every other failure. money becomes amountAuth before any DOL is built, so it is the
	 * amount the card sees.
	 */
	public static int execuPBOC(String money,int type)//PBOC交易流程
	{
		String strCommand = "";
		amountAuth = money;
		transSequence = nextCounter();
		String strAID  = getAid(false);
		
		if(!TextUtils.isEmpty(strAID)){
			aid = strAID;
			String strRsp = "";
			Log.i("ICCCARD", "strAID="+strAID);
			strRsp = selectApp(strAID);//PBOC
			String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
			if (strSW.equals("9000"))
			{
				getProcessingOptions();
	            //电子现金余额
				strCommand = "80CA9F7900";
				strRsp = apduChannel.decrypt(strCommand);
				Log.e("PBOC", "execuPBOC getBalance strRsp="+strRsp);
				if (strRsp != null)
				{
					ecashBalance = readValue(strRsp,0);
					Log.d("PBOC", "=== execuPBOC sECash="+ecashBalance);
					Float fMoney =  HexUtil.parseAmount(money);
					Float fEcash =  HexUtil.parseAmount(ecashBalance);
					// Type 1 rejects when money exceeds the limit minus the balance (60 against
					// 100 − 50 gives 0x14), and type 2 rejects when money exceeds the balance.
					// Other types skip both checks; all three values come from
					// HexUtil.parseAmount.
					if (type == 1)
					{
						//获取电子现金限额
						strCommand = "80CA9F7700";
						strRsp = apduChannel.decrypt(strCommand);
						Log.e("PBOC", "execuPBOC getBalanceLimit strRsp="+strRsp);
						if (strRsp != null)
						{
							String sECashLimit = readValue(strRsp,0);
							Log.d("PBOC", "=== execuPBOC sECashLimit="+sECashLimit);
							Float fECashLimit =  HexUtil.parseAmount(sECashLimit);
							if (fMoney > (fECashLimit-fEcash))
							{
								return 0x14;//电子现金余额超出上限
							}
						}
						else
						{
							return 0x08;//取电子现金限额失败
						}
					}
					else if (type == 2)
					{
						if (fMoney > fEcash)
						{
							return 0x15; //余额不足
						}
					}
					// generateAcFirst needs the records filled here to find CDOL1, the PAN and the
					// expiry date.
					readAllRecords();
					 if(generateAcFirst(0x80, "")){  //pboc
                         return 0;
					 }
					else
					{
						return 0x08;//生成AC失败
					} 
				}
			    else
			    {
					return 0x08; //取现金余额失败
			    }
			}
			else
			{
				return 0x08;//选择电子钱包应用失败
			}
		}
			return 0x08;//获取电子钱包AID失败

	}

	/**
	 * Gathers the values of the last transaction under their tags, in insertion order. 9F34 is
	 * fixed, and 5F24 keeps the first four digits of expiryDate, which must have been set by
	 * generateAcFirst.
	 */
	public static LinkedHashMap<String, String> buildTlvMap(){
        LinkedHashMap<String, String> tlvMap = new LinkedHashMap<String, String>();
        tlvMap.put("57", track2);
        tlvMap.put("5A", pan);
        tlvMap.put("84", aid);
        tlvMap.put("9F26", cryptogram);
        tlvMap.put("9F27", cryptInfo);
        tlvMap.put("9F10", issuerAppData);
        tlvMap.put("9F37", unpredictableNumber);
        tlvMap.put("9F36", atc);
        tlvMap.put("95", tvrDefault);
        tlvMap.put("9A", transDate);
        tlvMap.put("9C", txnType);
        tlvMap.put("9F02", amountAuth);
        tlvMap.put("5F2A", currencyCode);
        tlvMap.put("82", aip);
        tlvMap.put("9F1A", terminalCountry);
        tlvMap.put("9F03", otherAmount);
        tlvMap.put("9F33", terminalCapabilities);
        tlvMap.put("9F34", "420300");
        tlvMap.put("5F24", expiryDate.substring(0,4));
        tlvMap.put("9F09", appVersion);
        tlvMap.put("9F35", terminalType);
        tlvMap.put("9F63", cardProductId);
        tlvMap.put("9F1E", ifdSerial);
        tlvMap.put("5F34", panSeqNo);
        return tlvMap;
    }
	
    /**
     * GET DATA for a two-byte tag given as four hex digits, with Le = length. On 9000 it returns
     * the TLV value. On 61xx it fetches the data with GET RESPONSE and returns it without the
     * status word and its first two hex digits. Any other status gives null.
     */
    public static String getDataByTag(String tag, int length){
        String sData = null;
		String strCmd = "80CA"+tag+HexUtil.intToHex(length,2);
		String strRsp = apduChannel.decrypt(strCmd);
		Logger2.log("PBOC","=== getDataByTag strRsp="+strRsp);
		if (strRsp != null)
		{
			String strSW = strRsp.substring(strRsp.length()-4,strRsp.length());
			if (!strSW.equals("9000")) {
				if (strSW.startsWith("61")) {
					String lengh = strSW.substring(2);
					strCmd = "00c00000" + lengh;
					strRsp = apduChannel.decrypt(strCmd);
					Logger2.log("PBOC", "getDataByTag 00c0 = " + strRsp);
					sData = strRsp.substring(0, strRsp.length() - 4).substring(2);
				}
			} else {
				sData = readValue(strRsp, 0);
			}
		}
        return sData;
    }

    /**
     * 获取电子现金明细
     */
	public static String getEcashDetail() {
		String result = null;
		String strAID = getAid(false);
		if (!TextUtils.isEmpty(strAID)) {
			aid = strAID;
			String strCmd = "";
			Log.d("PBOC", "=== getEcashDetailInfo AID =" + aid);
			String strRsp = selectApp(aid);
			String strSW = strRsp.substring(strRsp.length() - 4, strRsp.length());
			if (!strSW.equals("9000")) {
				return result;
			}
			strCmd = "80CA9F4F00";//获取日志格式
			strRsp = apduChannel.decrypt(strCmd);
			Log.e("PBOC", "=== 111 getEcashDetailInfo strRsp=" + strRsp);
			result = "";
			for (int i = 1; i < 11; i++) {
				strCmd = "00B2" + HexUtil.intToHex(i, 2) + "5C00";
				strRsp = apduChannel.decrypt(strCmd);
				Log.e("PBOC", "=== getEcashDetailInfo strRsp=" + strRsp);
				if (strRsp.substring(strRsp.length() - 4, strRsp.length()).equalsIgnoreCase("6A83")) {
					return result;
				}
				result += strRsp + ";";
			}
		}
		return result;
	}

	/**
	 * 获取电子现金明细含电子现金余额和pan
	 */
	public static String runEcashFlow(CardInfo cardInfo) {
		String strAID = getAid(false);
		if (TextUtils.isEmpty(strAID)) return null;//获取aid失败

		Boolean ret;
		aid = strAID;
		Log.i("ICCCARD", "strAID=" + strAID);
		String strRsp = selectApp(strAID);
		if (strRsp == null) return null;
		String strSW = strRsp.substring(strRsp.length() - 4, strRsp.length());

		if (!strSW.equals("9000")) return null;

		getProcessingOptions();

		String strCmd = "80CA9F7900";
		strRsp = apduChannel.decrypt(strCmd);
		Log.e("PBOC", "execuPBOC getBalance strRsp=" + strRsp);
		if (strRsp == null) {
			return null;
		}
		ecashBalance = readValue(strRsp, 0);
		Log.d("PBOC", "=== execuPBOC sECash=" + ecashBalance);
		cardInfo.balance = ecashBalance;//余额
		Float fEcash = HexUtil.parseAmount(ecashBalance);

		ret = readEcashRecord();
		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap = parseResultMap(ecashRecord);//5A
		pan = resultMap.get("5A");
		if (pan != null && !pan.isEmpty())
			cardInfo.cardNumber = HexUtil.formatPan(pan);
		if (!ret) return null;
		String acm = "";
		for (int i = 1; i < 11; i++) {
			strCmd = "00B2" + HexUtil.intToHex(i, 2) + "5C00";
			strRsp = apduChannel.decrypt(strCmd);
			if (strRsp == null) return null;
			Log.e("PBOC", "=== getEcashDetailInfo strRsp=" + strRsp);
			if (strRsp.substring(strRsp.length() - 4, strRsp.length()).equalsIgnoreCase("6A83")) {
				return acm;
			}
			acm += strRsp + ";";
		}
		return acm;


	}

	/**
	 * Reads record 1 with P2 14 (SFI 2) and stores its template value in ecashRecord[0], using the
	 * same header skip as readAllRecords. Returns false only when the card sent just a status.
	 */
	public static Boolean readEcashRecord() {
		String strRsp = "";
		strRsp = readRecord("14", 1);
		if (strRsp.equals("")) {
			return false;
		}
		int i = 2 + (HexUtil.hexToInt(strRsp.substring(2, 4)) <= 0x80 ? 2 : 0) +
				(HexUtil.hexToInt(strRsp.substring(2, 4)) == 0x81 ? 4 : 0) +
				(HexUtil.hexToInt(strRsp.substring(2, 4)) == 0x82 ? 6 : 0);
		ecashRecord[0] = strRsp.substring(i, strRsp.length());
		return true;
	}

	/**
	 * A single slot, so that parseResultMap can take it as an array.
	 */
	static String[] ecashRecord = new String[1];
	public static String ecashBalance = "";
}
