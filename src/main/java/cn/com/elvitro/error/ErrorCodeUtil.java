/*
 * String error codes for a wrong login password, gesture or fingerprint lockout, card password
 * lockout, an unknown user and a wrong image verification code.
 */
package cn.com.elvitro.error;

public class ErrorCodeUtil {
    public static final String PWD_WRONG = "PNC0110"; //登录密码输入错误
    public static final String PWD_GEST_FINGER_OUT = "PS04340";//手势密码/指纹密码连续错误次数超限

    public static final String PWD_LOCKOUT = "PS04003";//查询密码和交易密码连续输错次数超限，锁住银行卡账号

    public static final String USER_NOTFOUND= "PNC0101";//用户信息不存在

    public static final String IMAGE_CODE_ERROR = "common.imagecode_error"; //图形验证码错误!

}
