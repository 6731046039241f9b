/*
 * Converts face-liveness and signing failures into the error payloads handed back to callers, and
 * flags rapid repeat clicks. Both liveness mappers key on a numeric cause: the motion one reads it
 * from the text before the first colon in a string, and the silent one takes an int. res2JsonMsg
 * and signFailCallBack split "code:message" strings at the first colon and fill in defaults for
 * missing parts. The failure callbacks deliver the result with a false success flag.
 * packageNameList, filled at class load, decides whether res2JsonMsg returns JSON or a plain
 * "message[code]" string.
 */
package com.solvetec.froadeid.base.libs.utils;

import cn.com.solvetec.eid.unify.utils.StringUtil;

import com.solvetec.eid.constant.ResultStateCode;
import com.solvetec.eid.utils.np.TMKeyLog;
import com.solvetec.froadeid.base.libs.SQApplication;
import com.solvetec.froadeid.base.libs.core.DataJsonObject;
import com.solvetec.froadeid.base.libs.sdk.DataCallBack;

import java.util.ArrayList;

/**
 * 通用工具类
 *
 */
public class CommonUtils {

    /**
     * 回调错误码，对应errCode
     */
    public static final String CALLBACK_ERRCODE = "errCode";
    /**
     * 回调错误信息，对应errMsg
     */
    public static final String CALLBACK_ERRMSG = "errMsg";
    /**
     * 识别结果回调中，剩余可使用次数,对应remainingCount
     */
    public static final String CALLBACK_REMAINCOUNT = "remainingCount";

    /**
     * 上一次点击时间
     */
    private static long lastClickTime;

    private static final String TAG = "CommonUtils";

    /**
     * 判断是否是多次点击
     */
    public static boolean isFastDoubleClick() {

        // lastClickTime starts at 0, so the first call sees a gap equal to the whole epoch time
        // and reports false. The field is overwritten on every call, fast or not, so each click in
        // a rapid burst is compared only with the click just before it.
        long time = System.currentTimeMillis();
        // A gap of 0 (two calls in the same millisecond) or a negative gap (the clock moved back)
        // counts as not fast; only gaps of 1 to 799 ms return true.
        long timeD = time - lastClickTime;
        lastClickTime = time;
        //在800ms内，再点击
        if (0 < timeD && timeD < 800) {
            TMKeyLog.d(TAG, "isFastDoubleClick true");
            return true;
        }
        TMKeyLog.d(TAG, "isFastDoubleClick false");
        return false;
    }

    /**
     * 主身份校验sdk 内 第三方包名列表
     */
    private static ArrayList<String> packageNameList = null;
    static{
        // The list is built once when the class loads. res2JsonMsg checks the running app's
        // package name against it to choose its output format.
        packageNameList = new ArrayList<String>();
        packageNameList.add("com.brinevik.mbank");
    }

    /**
     * 将 动图 错误转换为 项目内部错误码
     */
    public static String motionFaceRes2JsonMsg(String errMsg, String errCode){
        // F90012 stays the result when errMsg has no colon, or when splitting leaves no parts: ":"
        // splits to an empty array, so the length check fails.
        String state="F90012";
        if(errMsg.contains(":")){
            String[] successIdArr = errMsg.split(":");
            if(successIdArr.length>=1){
                // Only the text before the first colon picks the code, so "6:timeout" gives
                // F9000B. Unlisted numbers fall to the default, the same result as "16". Some
                // causes share a result: "18" and "1129" both give F90008.
                switch(successIdArr[0]){
                    case "2"://核身配置异常
                        state="F90002";
                        break;
                    case "3"://授权异常
                        state="F90003";
                        break;
                    case "4"://摄像头访问被禁止
                        state="F90004";
                        break;
                    case "5"://被监听到其他音频
                        state="F90005";
                        break;
                    case "13"://调用接口异常
                        state="F9000D";
                        break;
                    case "14"://网络异常
                        state="F90010";
                        break;
                    case "15"://网络超时
                        state="F90001";
                        break;
                    case "6"://人脸采集超时
                        state="F9000B";
                        break;
                    case "7"://超过尝试次数
                        state="F9000A";
                        break;
                    case "8"://用户主动取消
                        state="F90006";
                        break;
                    case "9"://程序异常终止
                        state="F9000F";
                        break;
                    case "10"://检测到多人
                        state="F9000C";
                        break;
                    case "11"://未检到人脸
                        state="F9000E";
                        break;
                    case "16"://其他异常
                        state="F90012";
                        break;
                    case "17"://静默活体异常
                        state="F90009";
                        break;
                    case "18"://动图活体异常
                        state="F90008";
                        break;
                    case "19"://静态活体异常
                        state="F90014";
                        break;
                    case "20"://人脸接口异常
                        state="F90013";
                        break;
                    case "21"://检测到眼镜
                        state="F90016";
                        break;
                    case "22":
                        state="F9001F";
                        break;
                    case "23":
                        state="F90017";
                        break;
                    case "24":
                        state="F90018";
                        break;
                    case "25":
                        state="F9001A";
                        break;
                    case "26":
                        state="F9001B";
                        break;
                    case "27":
                        state="F90019";
                        break;
                    case "28":
                        state="F9001D";
                        break;
                    case "1129"://图片过大，大于可用内存大小
                        state="F90008";
                        break;
                    case "1130"://裁剪人脸大图失败
                        state="F90011";
                        break;
                    case "1131":
                        state="F9001E";
                        break;
                    case "1132":
                        state="F9001C";
                        break;
                    case "1133":
                        state="F90015";
                        break;
                    default://其他
                        state="F90012";
                        break;
                }

                // If the caller gave no errCode, the message becomes everything after the first
                // colon, with later colons kept, so "6:a:b" yields "a:b".
                if(StringUtil.isEmpty(errCode)){
                    errCode = errMsg.substring(errMsg.indexOf(":")+1);
                }
            }
        }
        // errCode is used as the message text, not as the code. The JSON carries the mapped state
        // under errCode and this text under errMsg, with a fixed liveness-failure text when both
        // are empty.
        String eMsg = errCode;
        if(StringUtil.isEmpty(eMsg)){
            eMsg = "活体检测失败";
        }
        DataJsonObject jsonObject = new DataJsonObject();
        jsonObject.put(CALLBACK_ERRCODE, state);
        jsonObject.put(CALLBACK_ERRMSG, eMsg);
        return jsonObject.toString();
    }

    /**
     * Unlisted values, including -1 and 0, fall to the default F10001, which 1, 15 and 22 also
     * give, so the result is never the initial empty string.
     */
    public static final String silentFaceRes2ECode(int whichError){
        //-1:服务器内部错误
        //1:网络参数异常
        //2：相机无法启动
        //3：相机已被其他软件占用
        //4: 相机访问被禁止
        String eCode = "";
        switch (whichError) {
            case 1:
                eCode = "F10001";
                break;
            case 2:
                eCode = "F10004";
                break;
            case 3:
                eCode = "F10003";
                break;
            case 4:
                eCode = "F10007";
                break;
            case 5:
                eCode = "F1000B";

                break;
            case 6:
                eCode = "F1000A";
                break;
            case 7:
                eCode = "F1000F";
                break;
            case 8:
                eCode = "F10008";
                break;
            case 9:
                eCode = "F10005";
                break;
            case 10:
                eCode = "F10009";
                break;
            case 11:
                eCode = "F10006";
                break;
            case 12:
                eCode = "F1000C";
                break;
            case 13:
                eCode = "F10013";
                break;
            case 14:
                eCode = "F1000D";
                break;
            case 15://网络超时
                eCode = "F10001";
                break;
            case 16:
                eCode = "F10015";
                break;
            case 17:
                eCode = "F1001C";
                break;
            case 18:
                eCode = "F10011";
                break;
            case 19:
                eCode = "F10016";
                break;
            case 20:
                eCode = "F1000E";
                break;
            case 21:
                eCode = "F10012";
                break;
            case 22://调用异常
                eCode = "F10001";
                break;
            case 23:
                eCode = "F10017";
                break;
            case 24:
                eCode = "F10018";
                break;
            case 25:
                eCode = "F10019";
                break;
            case 26:
                eCode = "F1001A";
                break;
            case 27:
                eCode = "F10014";
                break;
            case 28:
                eCode = "F1001B";
                break;
            case 29:
                eCode = "F10002";
                break;
            case 30:
                eCode = "F10010";
                break;
            default:
                eCode = "F10001";
                break;
        }
        return eCode;
    }

    /**
     * 一般身份 失败提示  统一封装 返回至客户
     */
    public static void normaleIDFailCallBack(String eCode, String eMsg, DataCallBack dataCallBack){
        // Logging happens even when there is no callback. When one is present, it receives
        // res2JsonMsg's string with the success flag false.
        TMKeyLog.d(TAG, "normaleIDFailCallBack>>>eCodeMsg:"+eCode+">>>eMsg:"+eMsg);
        if(dataCallBack!=null){
            String resStr =  res2JsonMsg(eCode,eMsg);
            dataCallBack.readResult(false, resStr);
        }
    }

    /**
     * 根据 项目内部错误码，转换为 错误码，供外部映射
     */
    public static String res2JsonMsg(String eCodeMsg, String eMsg){
        // The code stays FFFF unless the input has a colon and the part before the first colon has
        // at least four characters. Then that prefix becomes the code, and an empty eMsg takes the
        // text after the colon. "F90006:cancelled" gives code F90006; "12:x" keeps FFFF and does
        // not take "x" as the message.
        String eCode="FFFF";
        if(eCodeMsg.contains(":")){
            String[] successIdArr = eCodeMsg.split(":");
            if(successIdArr.length>=1 && successIdArr[0].length()>=4){
                eCode = successIdArr[0];
                if(StringUtil.isEmpty(eMsg)){
                    eMsg = eCodeMsg.substring(eCodeMsg.indexOf(":")+1);
                }
            }
        }
        // When neither the argument nor the text after the colon gives a message, a fixed generic
        // failure text is used.
        if (StringUtil.isEmpty(eMsg)) {
            eMsg = "操作失败";
        }
        // If the running app's package is in packageNameList, the caller gets a plain string such
        // as "cancelled[F90006]" instead of JSON.
        String packageNameStr = SQApplication.getAppContext().getPackageName();
        TMKeyLog.d(TAG, "res2JsonMsg>>>packageNameStr:"+packageNameStr);
        if(packageNameList.contains(packageNameStr)){
            return   eMsg+"["+eCode+"]";
        }

        DataJsonObject jsonObject = new DataJsonObject();
        jsonObject.put(CALLBACK_ERRCODE,eCode);
        jsonObject.put(CALLBACK_ERRMSG, eMsg);
        return jsonObject.toString();
    }

    /**
     * 签名特殊处理
     * 签名 失败提示 统一封装 返回至客户
     */
    public static void signFailCallBack(String eCode, DataCallBack dataCallBack){
        // Without a callback nothing is built or reported.
        if(dataCallBack!=null){
            DataJsonObject jsonObject = new DataJsonObject();
            String eCode1 = "";
            String eMsg = "";
            // Input with a colon splits at the first colon: "E1:denied" gives code "E1" and
            // message "denied". Unlike res2JsonMsg, there is no minimum length on the code, and
            // the code goes through ResultStateCode.getShowErrCode before being sent.
            if(eCode.contains(":")){
                int tIndex = eCode.indexOf(":");
                TMKeyLog.d(TAG, "signFailCallBack>>>tIndex:"+tIndex);
                eCode1 = eCode.substring(0,tIndex);
                TMKeyLog.d(TAG, "signFailCallBack>>>eCode:"+eCode1);

                // This substring keeps the colon, so the length check asks whether any text
                // follows it. substring(1) then drops the colon; "E1:" gets the default
                // signing-failure text.
                eMsg = eCode.substring(tIndex);
                TMKeyLog.d(TAG, "signFailCallBack>>>eMsg1:"+eMsg);
                if(eMsg.length()>1){
                    eMsg = eMsg.substring(1);
                }else{
                    eMsg = "签名操作失败";
                }
                eCode1 = ResultStateCode.getShowErrCode(eCode1);
            }else{
                // Without a colon, the whole input becomes the message and the code is FFFF.
                eCode1 = "FFFF";
                eMsg = eCode;
            }
            jsonObject.put(CALLBACK_ERRCODE, eCode1);
            jsonObject.put(CALLBACK_ERRMSG, eMsg);


            // The result is reported with the success flag false.
            dataCallBack.readResult(false, jsonObject.toString());
        }
    }
}
