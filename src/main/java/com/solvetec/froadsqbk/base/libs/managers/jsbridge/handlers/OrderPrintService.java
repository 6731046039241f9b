/*
 * Prints receipt content on a POS printer from a JSON array that the web page sends as
 * "printData". processRequest continues only for a SocialBankWebView and only when POSManager
 * reports support. It turns each entry into a PrintField by datatype (0 key-value, 1 single line,
 * 2 special symbol). printDataList then initialises the printer once, packs each field through the
 * POSManager singleton, and calls printData after the last one. Each pack method begins with
 * setInitModel, applies alignment and styling, writes its text, and ends with printLn using the
 * field's wrap value.
 */
package com.solvetec.froadsqbk.base.libs.managers.jsbridge.handlers;

import android.webkit.WebView;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.managers.jsbridge.JsToNativeMessage;
import com.solvetec.froadsqbk.base.libs.models.PrintField;
import com.solvetec.froadsqbk.base.libs.utils.JsonUtil;
import com.solvetec.froadsqbk.base.libs.views.SocialBankWebView;
import com.solvetec.froadsqbk.pos.manager.POSManager;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderPrintService extends JsBridgeServiceBase {
	private final String TAG = "FFTOrderPrintService";
    
	public OrderPrintService(JsToNativeMessage message) {
		super(message);
    }
    
	public OrderPrintService(JsToNativeMessage message, TransferDataService dataService) {
		super(message, dataService);
	}

	/**
	 * key-value
	 * @param dataValue
	 */
	private void packDataKeyValue(PrintField dataValue) {
		// Prints the key in its own size, bold and double-strike style, then a gap of spaces, then
		// the value in the value style, all on one printed line.
		SQLog.d(TAG, "packDataKeyValue");
		if (null != dataValue) {
			POSManager bottlerSal = POSManager.getInstance();
			bottlerSal.setInitModel();
			
			//line数据解析
			int ksize = dataValue.getKsize();
			int kbold = dataValue.getKbold();
      String key = dataValue.getKey();
      int kdoublestrike = dataValue.getKdoublestrike();
      
			int vsize = dataValue.getVsize();
			int vbold = dataValue.getVbold();
      String value = dataValue.getValue();
      int vdoublestrike = dataValue.getVdoublestrike();
      
			int wrap = dataValue.getWrap();
			int justificationType = dataValue.getJustificationType();
			int spaceLen = getCharLength(key) - getCharLength(value);
			
			bottlerSal.setJustificationType(justificationType);
			bottlerSal.setCharacterSize(ksize, ksize);
			bottlerSal.setEmphasized(kbold == 1);
			bottlerSal.setDoubleStrike(kdoublestrike == 1);
			
			bottlerSal.setRelativePrintPosition(0, 0);
			bottlerSal.setPrintText(key);
			
			// The gap is 1 space when both key and value sizes are 2 or more, and 2 spaces
			// otherwise. For example, ksize=2 and vsize=2 gives 1, while ksize=2 and vsize=1 gives
			// 2.
			int iBeginLen = (ksize >= 2 && vsize >= 2) ? 1 : 2;
			for (int i = 0; i < iBeginLen; i++) {
				try{
					// Byte 0x20 decoded as GBK yields a single space. If GBK is unsupported, the
					// loop stops and the remaining spaces are left out.
					byte[] buf = new byte[1];
					buf[0] = 0x20;
					String space = new String(buf, "GBK");
					bottlerSal.setPrintText(space);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					break;
				}
			}
			
			bottlerSal.setCharacterSize(vsize, vsize);
			bottlerSal.setEmphasized(vbold == 1);
			bottlerSal.setDoubleStrike(vdoublestrike == 1);
			
			bottlerSal.setRelativePrintPosition(0, 0);
			bottlerSal.setPrintText(value);
			
			// wrap comes from the entry's "wrap" field and defaults to 0 when the page omits it.
			bottlerSal.printLn(wrap);
		}
	}
	
	/**
	 * 打印数据列表
	 * @param dataValues
	 */
	private void printDataList(ArrayList<PrintField> dataValues) {
		// A null list prints nothing. initPrinter and setStartModel run once before the fields,
		// and printData runs once after all of them. An entry whose datatype is not 0, 1 or 2 is
		// logged and skipped.
		if (dataValues != null) {
			SQLog.d(TAG, "printDataList>>>list.size:" + dataValues.size());
			POSManager bottlerSal = POSManager.getInstance();
			bottlerSal.initPrinter();
			bottlerSal.setStartModel();
			for (int i = 0; i < dataValues.size(); i++) {
				PrintField dataValue = dataValues.get(i);
				int datatype = dataValue.getDataType();
				SQLog.d(TAG,"datatype:" + datatype);
				if (datatype == 0) {//key-value
					packDataKeyValue(dataValue);
				} else if (datatype == 1) {//line
					packDataValue(dataValue);
				} else if (datatype == 2) {//特殊字符
					packDataSpecial(dataValue);
				} else {
					SQLog.d(TAG, "datatype is error");
				}
			}
			bottlerSal.printData();
		}		
	}
	
	/**
	 * 特殊字符
	 * @param dataValue
	 */
	private void packDataSpecial(PrintField dataValue) {
		// Sets only alignment, with no size or bold. The value goes through setPrintSmybol rather
		// than setPrintText.
		SQLog.d(TAG, "packDataSpcial");
		if (null != dataValue) {
			POSManager bottlerSal = POSManager.getInstance();
			bottlerSal.setInitModel();
			
			bottlerSal.setRelativePrintPosition(0, 0);
			String value = dataValue.getValue();
			int wrap = dataValue.getWrap();
			
			bottlerSal.setJustificationType(dataValue.getJustificationType());
			bottlerSal.setPrintSmybol(value);
			bottlerSal.printLn(wrap);
		}		
	}

	/**
	 * 获取打印字符数据长度
	 * @param s
	 * @return
	 */
	private int getCharLength(String s) {
		// Measures length in GBK bytes, so a CJK character counts 2 and an ASCII character counts
		// 1. For example, "金额" gives 4 and "ab" gives 2. A null string or an unsupported encoding
		// gives 0.
		SQLog.d(TAG, "getCharLen>>>s:" + s);
		int charlen = 0;
		if (s != null) {
			try {
				charlen  = s.getBytes("GBK").length;
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		return charlen;
	}
	
	/**
	 * 解析输入数据
	 * @param dataValue
	 */
	private void packDataValue(PrintField dataValue) {
		// Prints a single styled value using size, bold and alignment. The double-strike value
		// stored in the PrintField is not applied here.
		SQLog.d(TAG, "packDataValue");
		if (null != dataValue) {
			POSManager bottlerSal = POSManager.getInstance();
			bottlerSal.setInitModel();
			int vsize = dataValue.getVsize();
			int vbold = dataValue.getVbold();
      int justificationtype = dataValue.getJustificationType();
      String value = dataValue.getValue();
      int wrap = dataValue.getWrap();
      
			bottlerSal.setJustificationType(justificationtype);
			bottlerSal.setCharacterSize(vsize, vsize);
			bottlerSal.setEmphasized(vbold == 1);
			bottlerSal.setRelativePrintPosition(0, 0);
			bottlerSal.setPrintText(value);
			bottlerSal.printLn(wrap);
		} 
	}

	@Override
	public void processRequest(WebView webView) {
        String strJson = bridge.getParams();
        SQLog.d(TAG, "processJsRequest ：" + strJson);
        final Map<String, String> jsonData = JsonUtil.paseJson(strJson);
        // Requests arriving from any other WebView type are ignored without a reply.
        if (webView instanceof SocialBankWebView) {
            // Returns before any parsing when POSManager reports the printer as unsupported.
            if (!POSManager.getInstance().isSupport()) {
                SQLog.d(TAG, "POSManager isSupport false");
                return;
            }
            try {
            	// "printData" holds a JSON array encoded as a string inside the flattened map, so
            	// it is parsed a second time here.
            	String data = jsonData.get("printData");
                JSONArray ja = new JSONArray(data);
                int jaLen = ja.length();
                SQLog.d(TAG,"jaLen:" + jaLen);
                PrintField dataValue = null;
    			ArrayList<PrintField> dataValueList = new ArrayList<PrintField>();
                for (int i = 0; i < jaLen; i++) {
                	// Each element must be a JSON object with an integer "datatype". Because the
                	// catch sits outside the loop, a JSONException on any entry cancels printing
                	// of the whole list.
                	JSONObject jorder = (JSONObject)ja.get(i);
                	int datatype = jorder.getInt("datatype");
                	SQLog.d(TAG,"i:" + i + ">>>datatype:" + datatype);
                	//0-KEY-VALUE，1-line, 2-特殊字符
						if (datatype == 0) {//key-value
														// Key-value entries read alignment from
														// "justificationType" (camel case), while line and
														// symbol entries read "justificationtype" (lower
														// case). Sizes default to 1, and bold,
														// double-strike, wrap and alignment default to 0.
														int justificationType = jorder.optInt("justificationType", 0);
                		String key = jorder.optString("key");
                		int ksize = jorder.optInt("ksize", 1);
                		int kbold = jorder.optInt("kbold", 0);
                		int kdoublestrike = jorder.optInt("kdoublestrike", 0);
                		String value = jorder.optString("value");
                		int vsize = jorder.optInt("vsize", 1);
                		int vbold = jorder.optInt("vbold", 0);
                		int vdoublestrike = jorder.optInt("vdoublestrike", 0);
                		int wrap = jorder.optInt("wrap", 0);
                	  dataValue = new PrintField(justificationType, datatype, key, ksize, kbold, kdoublestrike, value,
                	  		vsize, vbold, vdoublestrike, wrap);
                	} else if (datatype == 1) {//line
										String value = jorder.optString("value");
                		int vsize = jorder.optInt("vsize", 1);
                		int vbold = jorder.optInt("vbold", 0);
                		int vdoublestrike = jorder.optInt("vdoublestrike", 0);
                		int justificationtype = jorder.optInt("justificationtype", 0);
                		int wrap = jorder.optInt("wrap", 0);
                	  // The constructors differ by type: this one starts with datatype and ends
                	  // with alignment and wrap, while the key-value one starts with alignment.
                	  dataValue = new PrintField(datatype, value, vsize, vbold, vdoublestrike, justificationtype, wrap);
									} else if (datatype == 2) {//特殊字符
										int justificationtype = jorder.optInt("justificationtype", 0);	
										String value = jorder.optString("value");
										int wrap = jorder.optInt("wrap", 0);
				  					dataValue = new PrintField(justificationtype, datatype, value, wrap);
                  } else {
                    SQLog.e(TAG, "datatype is error");
                  }
									dataValueList.add(dataValue);
                }
                printDataList(dataValueList);
            }  catch (JSONException e) {
                e.printStackTrace();
            }
        }
	}
}
