/*
 * Static lookups that turn status, result and type codes into Chinese display text. Each method
 * builds a fresh HashMap on every call, fills it with fixed pairs and returns the entry for its
 * argument, so a code that is not listed yields null rather than a default message. The variant
 * methods share most codes and differ only in the wording of some entries, so a caller picks the
 * variant whose text it wants for the same numeric result.
 */
package com.brinevik.mbank.app.utils.config;

import java.util.HashMap;
import java.util.Map;

public class StateCode {

    /**
     * Keys are strings, so only exactly "0" or "1" match; "00", " 0" or null return null.
     */
    public static String getLotteryState(String tranType) {
        Map<String,String> maps = new HashMap<>();
        maps.put("0","未兑换");
        maps.put("1","已兑换");
        return maps.get(tranType);
    }

    /**
     * Maps "1" through "9" to first- through ninth-prize text; "0" or "10" is not listed and
     * returns null.
     */
    public static String LotteryExchangeRank(String num) {
        Map<String,String> maps = new HashMap<>();
        maps.put("1","一等奖");
        maps.put("2","二等奖");
        maps.put("3","三等奖");
        maps.put("4","四等奖");
        maps.put("5","五等奖");
        maps.put("6","六等奖");
        maps.put("7","七等奖");
        maps.put("8","八等奖");
        maps.put("9","九等奖");
        return maps.get(num);
    }

	/**
	 * The int argument is autoboxed and matched by value, for example -48 gives "无证书" and 1008
	 * gives the apply-for-a-soft-certificate-first text. Small negative codes, four-digit codes
	 * and six-digit codes all share this one map.
	 */
	public static String getSoftVerificationErrorState(int stateCode) {
        Map<Integer,String> maps = new HashMap<Integer, String>();
        maps.put(0,"成功");
        maps.put(-1,"网络处理失败");
        maps.put(-2,"核心逻辑处理失败");
        maps.put(-3,"参数错误");
        maps.put(-20,"无法获取IMEI");
        maps.put(-23,"未初始化");
        maps.put(-24,"非受信任的签名应用");
        maps.put(-38,"密码设备未找到");
        maps.put(-46,"证书即将过期");
        maps.put(-47,"证书已过期");
        maps.put(-48,"无证书");
        maps.put(1008,"先申请软证书，再查看证书有效期");
        maps.put(100004,"后台验签失败");
        maps.put(900000,"后台验证数据错误");
        maps.put(1016,"证件号为空");
        maps.put(1035,"申请证书PIN码为空");
        maps.put(1036,"申请证书PIN码长度错误");
        maps.put(1038,"保存证书失败");
        maps.put(1039,"保存证书dn失败");
        maps.put(1044,"更新证书PIN码为空");
        maps.put(1045,"更新证书PIN码长度错误");
        maps.put(100000,"客户号不存在");
        maps.put(100001,"证书不存在");
        maps.put(100003,"PIN码错误次数到上限");
        maps.put(100007,"PIN校验失败");
        return maps.get(stateCode);
    }

	/**
	 * Same codes as getSoftVerificationErrorState; only 1035, 1036, 1044, 1045, 100003 and 100007
	 * differ, saying 密码 where the base method says PIN码, and 100007 reads as a wrong password
	 * rather than a failed PIN check.
	 */
	public static String getSoftVerificationErrorStateForHangZhou(int stateCode) {
        Map<Integer,String> maps = new HashMap<Integer, String>();
        maps.put(0,"成功");
        maps.put(-1,"网络处理失败");
        maps.put(-2,"核心逻辑处理失败");
        maps.put(-3,"参数错误");
        maps.put(-20,"无法获取IMEI");
        maps.put(-23,"未初始化");
        maps.put(-24,"非受信任的签名应用");
        maps.put(-38,"密码设备未找到");
        maps.put(-46,"证书即将过期");
        maps.put(-47,"证书已过期");
        maps.put(-48,"无证书");
        maps.put(1008,"先申请软证书，再查看证书有效期");
        maps.put(100004,"后台验签失败");
        maps.put(900000,"后台验证数据错误");
        maps.put(1016,"证件号为空");
        maps.put(1035,"申请证书密码为空");
        maps.put(1036,"申请证书密码长度错误");
        maps.put(1038,"保存证书失败");
        maps.put(1039,"保存证书dn失败");
        maps.put(1044,"更新证书密码为空");
        maps.put(1045,"更新证书密码长度错误");
        maps.put(100000,"客户号不存在");
        maps.put(100001,"证书不存在");
        maps.put(100003,"密码错误次数到上限");
        maps.put(100007,"密码错误");
        return maps.get(stateCode);
    }

    /**
     * Differs from getSoftVerificationErrorState only at -48, which here returns the same text as
     * 1008 instead of the no-certificate message.
     */
    public static String getSoftVerificationErrorStateForSX(int stateCode) {
        Map<Integer,String> maps = new HashMap<Integer, String>();
        maps.put(0,"成功");
        maps.put(-1,"网络处理失败");
        maps.put(-2,"核心逻辑处理失败");
        maps.put(-3,"参数错误");
        maps.put(-20,"无法获取IMEI");
        maps.put(-23,"未初始化");
        maps.put(-24,"非受信任的签名应用");
        maps.put(-38,"密码设备未找到");
        maps.put(-46,"证书即将过期");
        maps.put(-47,"证书已过期");
        maps.put(-48,"先申请软证书，再查看证书有效期");
        maps.put(1008,"先申请软证书，再查看证书有效期");
        maps.put(100004,"后台验签失败");
        maps.put(900000,"后台验证数据错误");
        maps.put(1016,"证件号为空");
        maps.put(1035,"申请证书PIN码为空");
        maps.put(1036,"申请证书PIN码长度错误");
        maps.put(1038,"保存证书失败");
        maps.put(1039,"保存证书dn失败");
        maps.put(1044,"更新证书PIN码为空");
        maps.put(1045,"更新证书PIN码长度错误");
        maps.put(100000,"客户号不存在");
        maps.put(100001,"证书不存在");
        maps.put(100003,"PIN码错误次数到上限");
        maps.put(100007,"PIN校验失败");
        return maps.get(stateCode);
    }

    /**
     * As in getSoftVerificationErrorStateForSX, -48 and 1008 share one text, but here it asks the
     * user to apply for a soft certificate before continuing; all other entries match the base
     * method.
     */
    public static String getSoftVerificationErrorStateForSX1(int stateCode) {
        Map<Integer,String> maps = new HashMap<Integer, String>();
        maps.put(0,"成功");
        maps.put(-1,"网络处理失败");
        maps.put(-2,"核心逻辑处理失败");
        maps.put(-3,"参数错误");
        maps.put(-20,"无法获取IMEI");
        maps.put(-23,"未初始化");
        maps.put(-24,"非受信任的签名应用");
        maps.put(-38,"密码设备未找到");
        maps.put(-46,"证书即将过期");
        maps.put(-47,"证书已过期");
        maps.put(-48,"请您先申请软证书后再进行操作");
        maps.put(1008,"请您先申请软证书后再进行操作");
        maps.put(100004,"后台验签失败");
        maps.put(900000,"后台验证数据错误");
        maps.put(1016,"证件号为空");
        maps.put(1035,"申请证书PIN码为空");
        maps.put(1036,"申请证书PIN码长度错误");
        maps.put(1038,"保存证书失败");
        maps.put(1039,"保存证书dn失败");
        maps.put(1044,"更新证书PIN码为空");
        maps.put(1045,"更新证书PIN码长度错误");
        maps.put(100000,"客户号不存在");
        maps.put(100001,"证书不存在");
        maps.put(100003,"PIN码错误次数到上限");
        maps.put(100007,"PIN校验失败");
        return maps.get(stateCode);
    }

	/**
	 * Codes run contiguously from 0 to 24 and only 0 reports success; any value outside that
	 * range, such as -1 or 25, returns null.
	 */
	public static String getBlueToothErrorState(int stateCode) {
        Map<Integer ,String> maps = new HashMap<Integer, String>();
        maps.put(0,"操作成功");
        maps.put(1,"操作失败");
        maps.put(2,"设备未连接");
        maps.put(3,"设备忙");
        maps.put(4,"参数错误");
        maps.put(5,"密码错误");
        maps.put(6,"用户取消操作");
        maps.put(7,"操作超时");
        maps.put(8,"没有证书");
        maps.put(9,"证书格式不正确");
        maps.put(10,"未知错误");
        maps.put(11,"PIN码锁定");
        maps.put(12,"操作被打断（如来电等）");
        maps.put(13,"通讯错误");
        maps.put(14,"设备电量不足，不能进行通讯");
        maps.put(15,"蓝牙未打开");
        maps.put(16,"不支持蓝牙ble");
        maps.put(17,"请按键");
        maps.put(18,"PIN码为默认PIN");
        maps.put(19,"设备连接超时");
        maps.put(20,"设备连接断开");
        maps.put(21,"PIN码长度错误");
        maps.put(22,"PIN码过于简单");
        maps.put(23,"新旧密码相同");
        maps.put(24,"序列号与设备不匹配");
        return maps.get(stateCode);
    }

	/**
	 * Same 0 to 24 range as getBlueToothErrorState, but entries 11, 15, 18, 21 and 22 are worded
	 * differently. For example, 18 tells the user the password is the initial one and must be
	 * changed before trading, where the base method only says the PIN is the default.
	 */
	public static String getBlueToothErrorStateForLiaoNing(int stateCode) {
        Map<Integer ,String> maps = new HashMap<Integer, String>();
        maps.put(0,"操作成功");
        maps.put(1,"操作失败");
        maps.put(2,"设备未连接");
        maps.put(3,"设备忙");
        maps.put(4,"参数错误");
        maps.put(5,"密码错误");
        maps.put(6,"用户取消操作");
        maps.put(7,"操作超时");
        maps.put(8,"没有证书");
        maps.put(9,"证书格式不正确");
        maps.put(10,"未知错误");
        maps.put(11,"USBKey已锁定");
        maps.put(12,"操作被打断（如来电等）");
        maps.put(13,"通讯错误");
        maps.put(14,"设备电量不足，不能进行通讯");
        maps.put(15,"蓝牙未的打开");
        maps.put(16,"不支持蓝牙ble");
        maps.put(17,"请按键");
        maps.put(18,"密码为初始密码，请修改密码后交易");
        maps.put(19,"设备连接超时");
        maps.put(20,"设备连接断开");
        maps.put(21,"密码长度错误");
        maps.put(22,"密码过于简单");
        maps.put(23,"新旧密码相同");
        maps.put(24,"序列号与设备不匹配");
        return maps.get(stateCode);
    }

	/**
	 * Lookup is by exact string equality against ten two-digit codes, so only a two-character
	 * string such as "65" can match and a longer string returns null.
	 */
	public static String getBTKeyType(String sn) {
        Map<String ,String> maps = new HashMap<>();
        maps.put("61","握奇");
        maps.put("65","飞天");
        maps.put("67","文鼎创");
        maps.put("70","坚石诚信");
        maps.put("69","恒宝");
        maps.put("73","恒银");
        maps.put("71","神州融安");
        maps.put("74","国信安泰");
        maps.put("63","海泰方圆");
        maps.put("75","华大智宝");
        return maps.get(sn);
    }

	/**
	 * Same exact-match rule, with only "82" and "83" listed; codes known to getBTKeyType, such as
	 * "61", return null here.
	 */
	public static String getVKKeyType(String sn) {
        Map<String ,String> maps = new HashMap<>();
        maps.put("82","V网");
        maps.put("83","方付通");
        return maps.get(sn);
    }
}
