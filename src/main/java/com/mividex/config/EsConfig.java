/*
 * Reads product settings from an XML file in assets, by default esconfig.xml. Each createInstance
 * call parses the file again into a new object, and nothing is shared between instances. A product
 * code picks a child element (2 for bluetooth, 1 for audio), and each getter reads one attribute
 * of it. A getter returns a fixed default when the file, the element or the attribute is missing,
 * or when the value does not parse.
 */
package com.mividex.config;

import android.content.Context;

import com.mividex.util.FileUtil;
import com.mividex.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class EsConfig {

    private static final String CONFIG_FILE_NAME = "esconfig.xml";

    private static final String ELEM_BT = "bluetooth";
    private static final String ELEM_AUDIO = "audio";
    private static final String ELEM_CUSTOMER = "customer";
    private static final String ELEM_SN_PATTERN = "sn-pattern";

    private static final String KEY_APDU_SEND_MODE = "apduMode";
    private static final String KEY_PIN_CHANGE_MODE = "changeMode";
    private static final String KEY_PIN_EXTAUTH_MODE = "authMode";
    private static final String KEY_PIN_CONVERT_MODE = "convertMode";
    private static final String KEY_REQUIRE_AUTH = "requireAuth";//true/false
    private static final String KEY_CLIENT_ID = "clientId";

    private static final int DEFAULT_APDU_MODE = 0;
    private static final int DEFAULT_CHANGE_MODE = 1;
    private static final int DEFAULT_AUTH_MODE = 1;
    private static final int DEFAULT_CONVERT_MODE = 2;
    private static final int DEFAULT_CLIENT_ID = 0;//默认0
    private static final boolean DEFAULT_REQUIRE_AUTH = true;

    private static final String TAG = EsConfig.class.getSimpleName();

    public static synchronized EsConfig createInstance(Context context){
        return createInstance(context,CONFIG_FILE_NAME);
    }

    /**
     * Synchronized on the class, but each call still returns a new instance.
     */
    public static synchronized EsConfig createInstance(Context context, String fileName){
        return new EsConfig(context,fileName);
    }

    private Context mContext = null;
    /**
     * Stays null when the asset cannot be opened or read. Queries then give their default, null or
     * false.
     */
    private XMLElement xml;

    private EsConfig(Context context,String fileName){
        mContext = context.getApplicationContext();

        InputStream assetsFile = null;
        try {
            assetsFile = FileUtil.openAssetsFile(mContext,fileName);
            xml = new XMLElement(assetsFile);
            assetsFile.close();
        } catch (IOException e) {
            LogUtil.w(TAG,"no esconfig file");
        }
    }

    /**
     * Codes other than 1 and 2 map to no element name (null).
     */
    private String elementName(int product){
        String elem = null;
        switch (product){
            case 2:
                elem =  ELEM_BT;
                break;
            case 1:
                elem =  ELEM_AUDIO;
                break;
        }
        return elem;
    }

    protected XMLElement getXmlElement(int product){
        return null==xml?null:xml.getChildByName(elementName(product));
    }

    /**
     * 从配置文件中读取设备描述的正则表达式
     * @return 设备描述字符串的正则表达式
     */
    public String getSNPattern(){
        // Returns the text of the sn-pattern element, or null when there is no file or no such
        // element.
        String snPattern = null;
        if (xml != null){
            XMLElement element = xml.getChildByName(ELEM_SN_PATTERN);
            if (null != element){
                snPattern = element.getText();
            }
        }
        return snPattern;
    }

    public boolean hasConfig(int product){
        // Checks with getChildrenByName, the list form, rather than the single-child lookup the
        // getters use.
        return xml != null && xml.getChildrenByName(elementName(product)) != null;
    }

    public boolean isRequireAuth(){
        // Only the bluetooth element is consulted, and a missing attribute keeps true.
        // Boolean.valueOf gives true only for "true" in any letter case, so requireAuth="yes"
        // gives false.
        boolean result = DEFAULT_REQUIRE_AUTH;

        if (xml != null){
            XMLElement element = getXmlElement(2);
            if (element != null){
                String requireAuth = element.getAttribute(KEY_REQUIRE_AUTH);
                result = (requireAuth == null)?DEFAULT_REQUIRE_AUTH:(Boolean.valueOf(requireAuth));
            }
        }
        return result;
    }

    private int parseInt(String s,int defaultValue){
        // Null or empty input gives the default. A value that fails to parse after trimming logs a
        // warning and also keeps the default.
        if ((null == s) || ("".equals(s))){
            return defaultValue;
        }
        int result = defaultValue;
        try {
            result = Integer.parseInt(s.trim());
        } catch (Exception e) {
            LogUtil.w(TAG,e.getLocalizedMessage());
        }
        return result;
    }

    /**
     * For example, apduMode=" 3 " on the product element gives 3, while a missing element or
     * apduMode="fast" gives 0.
     */
    public int getApduMode(int product){
        int mode = DEFAULT_APDU_MODE;
        XMLElement element = getXmlElement(product);
        if (element != null){
            String strVal = element.getAttribute(KEY_APDU_SEND_MODE);
            mode = parseInt(strVal,mode);
        }
        return mode;
    }

    public int getClientId(int product){
        int clientId = DEFAULT_CLIENT_ID;
        XMLElement element = getXmlElement(product);
        if (element != null){
            String strVal = element.getAttribute(KEY_CLIENT_ID);
            clientId = parseInt(strVal,clientId);
        }
        return clientId;
    }

    public int getPinChangeMode(int product){
        int changeMode = DEFAULT_CHANGE_MODE;
        XMLElement element = getXmlElement(product);
        if (element != null){
            String strVal = element.getAttribute(KEY_PIN_CHANGE_MODE);
            changeMode = parseInt(strVal,changeMode);
        }
        return changeMode;
    }

    public int getPinExtAuthMode(int product){
        int authMode = DEFAULT_AUTH_MODE;
        XMLElement element = getXmlElement(product);
        if (element != null){
            String strVal = element.getAttribute(KEY_PIN_EXTAUTH_MODE);
            authMode = parseInt(strVal,authMode);
        }
        return authMode;
    }

    public int getPinConvertMode(int product){
        // Each getter has its own default: apduMode 0, changeMode 1, authMode 1, convertMode 2 and
        // clientId 0.
        int convertType = DEFAULT_CONVERT_MODE;
        XMLElement element = getXmlElement(product);
        if (element != null){
            String strVal = element.getAttribute(KEY_PIN_CONVERT_MODE);
            convertType = parseInt(strVal,convertType);
        }
        return convertType;
    }
}
