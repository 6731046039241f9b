/*
 * Holds shared constants: string keys under which values such as a serial number, payment fields,
 * certificate fields and demo results are stored and read back, plus small integer codes that pick
 * a view, a connection tool, an XML format, a log action, a demo operation or an algorithm type.
 * The integer groups reuse the same small numbers, so a value only has meaning together with the
 * group it was read under.
 */
package com.rennobex.device.key.data;

public interface HTIntentData {
    String GET_SERIAL = "serial";
    String GET_XMLINFO = "xmlInfo";
    String GET_PAYMONEY = "payMoney";
    String GET_PAYNUM = "payNum";
    String GET_PAYNAME = "payName";
    String GET_RECEIPTNAME = "receiptName";
    String GET_RECEIPTNUM = "receiptNum";
    String GET_REMARK = "remark";
    String GET_FILEPATH = "filePath";
    String GET_ERRCODE = "errCode";
    String GET_LOG_DEMO_POS = "get_log_demo_pos";
    String GET_LOG_DEMO_RESULT = "get_log_demo_result";
    String GET_DEMODATA = "get_demodata";
    String GET_DEMODATARESULT = "get_demodata_result";
    String GET_DEMODATATIME = "get_demodata_time";
    String GET_DEMODATALEN = "get_demodata_len";
    String GET_DEVCONNECTSTATUS = "devconnect_status";
    String GET_VERIFY_TYPE = "verify_type";
    String GET_LOG = "log";
    String GET_RIGHT_POS = "get_right_pos";
    String GET_RIGHT_TYPE_POS = "get_right_type_pos";
    String GET_ALLCERTS_FLAG = "get_all_certs_flag";
    String GET_ALLCERTS = "get_all_certs";
    String GET_XMLFORMAT = "xml_format";
    String GET_SCRETCOMMON_TYPE = "scret_common_type";
    String GET_CERT_POS = "get_cert_pos";
    String GET_CERT_SERIALNUMBER = "cert_SerialNumber";
    String GET_CERT_CN = "cert_cn";
    String GET_CERT_PUBLICKEYBYTE = "cert_publickeybyte";
    String GET_CERT_PUBLICKEYINFO = "cert_publickeyinfo";
    String GET_CERT_ENDATE = "cert_endDate";
    String GET_TRANSFER_DEMO_CERT = "transfer_sign_cert";

    String KEY_POS = "key_pos";
    String TOOL_POS = "tool_pos";
    String TEST_SHOW = "test_show";
    /**
     * View selectors run from 0x00 to 0x05 with no gaps; 0x00 here also equals FLAG_AUDIO_TOOL,
     * FLAG_YUXIN_XML, FLAG_LOG_TO_SAVE, DEMO_FILE_CREATE and TYPE_SM1.
     */
    int SHOW_KEYSELECT_VIEW = 0x00;
    int SHOW_XMLSELECT_VIEW = 0x01;
    int SHOW_CERTSELECT_VIEW = 0x02;
    int SHOW_RIGHT_VIEW = 0x03;
    int SHOW_RIGHT_TYPE_VIEW = 0x04;
    int SHOW_LOG_DEMO_VIEW = 0x05;

    /**
     * Tool flags are not declared in value order: audio is 0, Bluetooth 1, SD 2 and OTG 3.
     */
    int FLAG_SD_TOOL = 0x02;
    int FLAG_BLUE_TOOL = 0x01;
    int FLAG_AUDIO_TOOL = 0x00;
    int FLAG_OTG_TOOL = 0x03;

    int FLAG_KELAN_XML = 0x01;
    int FLAG_YUXIN_XML = 0x00;
    int FLAG_LOG_TO_SAVE = 0x00;
    int FLAG_LOG_TO_COPY = 0x01;

    /**
     * Evaluates to 32 * 1024 = 32768.
     */
    int MAX_FILE_SIZE_BIT = 32 * 1024;
    /**
     * Demo operation codes run without gaps from 0x00 (file create) to 0x0C (file speed), covering
     * file operations and then algorithm speed runs.
     */
    int DEMO_FILE_CREATE = 0x00;
    int DEMO_FILE_WRITE = 0x01;
    int DEMO_FILE_READ = 0x02;
    int DEMO_FILE_DELETE = 0x03;
    int DEMO_FILE_SIZE = 0x04;
    int DEMO_FILE_RIGHT = 0x05;
    int DEMO_FILE_EXIST = 0x06;
    int DEMO_SM1_SPEED = 0x07;
    int DEMO_SM2_SIGN_SPEED = 0x08;
    int DEMO_RSA1024_SIGN_SPEED = 0x09;
    int DEMO_RSA2048_SIGN_SPEED = 0x0A;
    int DEMO_SM4_SPEED = 0x0B;
    int DEMO_FILE_SPEED = 0x0C;

    int TYPE_SM1 = 0;
    int TYPE_SM4 = 1;
    int TYPE_SM2 = 2;
    int TYPE_SIGN = 3;


}
