/*
 * A singleton that sends handwriting strokes to a remote recognition service and checks the
 * recognized text against an expected string. The private constructor fills a request root and
 * info object once from a default BJCAAnySignOCRCapture. recognition sets the strokes, serializes
 * the request with Gson, posts it to the capture's IPAddress, parses the reply and maps its
 * errCode to one of the public code strings. Because the request fields are copied at
 * construction, a capture passed to setOCRCapture later changes only the address and hwrNum used
 * by recognition.
 */
package cn.org.bjca.anysign.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;

import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRInfo;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRResult;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHWRRoot;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignHttpUtil;
import cn.org.bjca.anysign.core.ocr.BJCAAnySignUUIDGenerator;

import com.google.gson.Gson;

import java.io.UnsupportedEncodingException;

/**
 * 书写识别API
 */
public class BJCAAnySignOCRObj
{
	/**
	 * These strings are compared with the service's errCode and are also the values recognition
	 * returns.
	 */
	public String FORM_ERROR = "10001";// 请求报文格式出错

	public String INCOMPLETE_DATA_ITEM = "10002";// 缺少必须的请求数据包项目
	public String DATA_CANNOT_PARSED = "10003";// 数据无法解析
	public String SERVICE_SYSTEM_EXCEPTION = "10011";// 服务系统异常
	public String RECOGNITION_RESULT_EMPTY = "10100";// 系统识别结果为空
	public String CONNECTION_SERVICE_TIMEOUT = "10101";// 连接识别服务超时
	public String CONNECTION_RECOGNITION_EXCEPTION = "10102";// 连接识别服务异常
	/**
	 * Returned for a mismatch, an unparsed or missing reply, a connection exception or any
	 * unlisted errCode.
	 */
	public String RECOGNITION_FALSE = "-1"; // 识别失败

	public String SUCCESS = "0";// 识别成功

	public boolean PHONE_DIS = true;// 手机显示
	public boolean PAD_DIS = true;// PAD显示
	/**
	 * volatile lets the unsynchronized first check in getSingleton see a fully constructed
	 * instance.
	 */
	private volatile static BJCAAnySignOCRObj instance = null; // 单例模式构造工具，使get方法同步
	private BJCAAnySignOCRCapture ocrCapture;// 字段的基本配置
	private BJCAAnySignHWRRoot hwrRoot = null;
	private BJCAAnySignHWRInfo hwrInfo = null;

	public static BJCAAnySignOCRObj getSingleton()
	{
		if (instance == null)
		{
			synchronized (BJCAAnySignOCRObj.class)
			{
				if (instance == null)
				{
					instance = new BJCAAnySignOCRObj();
				}
			}
		}
		return instance;
	}

	private BJCAAnySignOCRObj()
	{
		if (ocrCapture == null)
		{
			ocrCapture = new BJCAAnySignOCRCapture();
		}
		hwrRoot = new BJCAAnySignHWRRoot();
		hwrInfo = new BJCAAnySignHWRInfo();

		hwrRoot.version = "1.0";
		// Generated once, so every request from this singleton carries the same transID.
		hwrRoot.transID = BJCAAnySignUUIDGenerator.getUUID();
		hwrRoot.encKey = "enckey";
		hwrRoot.userID = ocrCapture.appID;
		hwrRoot.serviceID = ocrCapture.serviceID;

		hwrInfo.type = 1;
		// For any other language value, lang is left unset.
		if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHS)
			hwrInfo.lang = "1";
		else if (ocrCapture.language == BJCAAnySignOCRCapture.Language.CHT) hwrInfo.lang = "2";
		hwrInfo.similar = ocrCapture.resolution;
		hwrInfo.text = ocrCapture.text;
		hwrInfo.hwrNum = ocrCapture.count;
		hwrRoot.hwrInfo = hwrInfo;
	}

	/**
	 * 判断网络是否可用 上传数据需要网络进行传输，因此调用识别前先检测是否已连接网络
	 * @param context 安卓APP上下文
	 */
	public boolean isNetworkAvailable(Context context)
	{
		// 获取手机所有连接管理对象（包括对wi-fi,net等连接的管理）
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns true as soon as any network reports CONNECTED, and false when there is no
		// manager or no network info.
		if (connectivity != null)
		{
			// 获取网络连接管理的对象
			NetworkInfo[] info = connectivity.getAllNetworkInfo();
			if (info != null && info.length > 0)
			{
				for (int i = 0; i < info.length; i++)
				{
					System.out.println(i + "===状态===" + info[i].getState());
					System.out.println(i + "===类型===" + info[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (info[i].getState() == NetworkInfo.State.CONNECTED)
					{
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * 识别字符串
	 * @param strokes 识别笔记信息
	 * @param checkData 验证笔记识别的结果有效性依据
	 * @return 识别结果
	 */
	public String recognition(StringBuilder strokes, String checkData)
	{
		// For null or empty strokes this message is returned instead of a code.
		String handWordStroke = "Identification parameter is empty";

		if (strokes == null || strokes.toString().equals("")) { return handWordStroke; }

		handWordStroke = RECOGNITION_FALSE;
		// The comma-separated stroke text becomes an array, e.g. "1,2,-1" gives ["1","2","-1"].
		hwrInfo.strokes = strokes.toString().split(",");
		hwrInfo.hwrNum = ocrCapture.count;
		hwrRoot.hwrInfo = hwrInfo;

		Gson gson = new Gson();// 构建一个gson

		String targetJson = gson.toJson(hwrRoot, BJCAAnySignHWRRoot.class);// 将对象转成一段json字符串
		String backResultJsonStr = (String) BJCAAnySignHttpUtil.post(ocrCapture.IPAddress, targetJson);// 连接识别引擎并返回识别结果

		// Gson returns null for a null or empty reply, which leaves RECOGNITION_FALSE as the
		// result.
		BJCAAnySignHWRResult result = gson.fromJson(backResultJsonStr, BJCAAnySignHWRResult.class);
		if (result != null)
		{
			if (result.errCode.equals(SUCCESS))
			{// 识别成功
				// 多字识别识别结果需要根据分割号“0”来拼接字符，单词拼接整合后与数据输入框再进行单词统一验证
				boolean same = false;
				String strThis = "";
				// Entries are decimal character codes with "0" ending each word. For
				// ["65","66","0"] and checkData "AB", the loop builds "AB", matches at the "0" and
				// returns SUCCESS. A final word with no trailing "0" is never compared.
				for (int i = 0; i < result.result.length; i++)
				{
					if (result.result[i].equals("0"))// 将分隔符之间的ASCII 转成字符
					{
						if (checkData.equals(strThis))
						{// 如果两者是一样的，则获取识别成功结果
							same = true;
							break;
						}

						strThis = "";
					}
					else
					{
						String asciitoStr = String.valueOf((char) Integer.parseInt(result.result[i]));
						strThis += asciitoStr;
					}
				}

				if (same)
				{
					handWordStroke = SUCCESS;
				}
				else
				{
					handWordStroke = RECOGNITION_FALSE;
				}

			}
			else if (result.errCode.equals(FORM_ERROR))
			{// 服务系统调用请求不成功
				handWordStroke = FORM_ERROR;
			}
			else if (result.errCode.equals(INCOMPLETE_DATA_ITEM))
			{
				handWordStroke = INCOMPLETE_DATA_ITEM;
			}
			else if (result.errCode.equals(DATA_CANNOT_PARSED))
			{
				handWordStroke = DATA_CANNOT_PARSED;
			}
			else if (result.errCode.equals(SERVICE_SYSTEM_EXCEPTION))
			{
				handWordStroke = SERVICE_SYSTEM_EXCEPTION;
			}
			else if (result.errCode.equals(RECOGNITION_RESULT_EMPTY))
			{
				handWordStroke = RECOGNITION_RESULT_EMPTY;
			}
			else if (result.errCode.equals(CONNECTION_SERVICE_TIMEOUT))
			{
				handWordStroke = CONNECTION_SERVICE_TIMEOUT;
			}
			else if (result.errCode.equals(CONNECTION_RECOGNITION_EXCEPTION))
			{
				// A connection exception is reported as RECOGNITION_FALSE, not as its own code.
				handWordStroke = RECOGNITION_FALSE;
			}
		}

		return handWordStroke;
	}

	/**
	 * Replaces the capture and Base64-encodes its UTF-8 text in place on the caller's object, so
	 * passing the same object twice encodes the text twice.
	 */
	public void setOCRCapture(BJCAAnySignOCRCapture ocr)
	{
		try
		{
			ocrCapture = ocr;
			ocrCapture.text = Base64.encodeToString(ocrCapture.text.getBytes("UTF-8"), Base64.NO_WRAP);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
	}

}
