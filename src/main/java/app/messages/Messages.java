package app.messages;

public interface Messages {

/**
 * Interface fields are implicitly public static final. Texts ending mid-phrase or with a colon,
 * such as message01, message09 and text20, read as prefixes for a value shown after them.
 */
String message01 = "当前密码错误,剩余次数为";

String message02 = "密码修改失败!";

String message03 = "已经取消修改密码!";

String message04 = "请等待，正在进行初始化操作...";

String message05 = "请按键确认设备初始化！";

String message06 = "设备初始化失败！";

String message07 = "设备初始化成功!";

String message08 = "获取设备序列号失败！";

String message09 = "获取设备序列号成功:";

String message10 = "设置按键时间失败!";

String message11 = "蓝牙key电池电量低，请尽快充电!";

String message12 = "断开设备失败";

String message13 = "签名结果： ";

String message14 = "取消 ";

String message15 = "请确认是否绑定设备";

String text01 = "连接设备失败,请确认蓝牙网盾已打开，然后进入设备管理连接蓝牙网盾";

String text02 = "提示窗口";

String text03 = "输入框不能为空！";

String text04 = "警告窗口";

String text05 = "输入密码长度不正确！";

String text06 = "设备连接超时，请重启蓝牙Key！";

String text07 = "建立会话密钥异常，请重启蓝牙Key";

String text08 = "已连接的Key和应用不匹配，请重新连接!";

String text09 = "当前Key无证书";

String text10 = "转账耗时:";

String text11 = "转账开始到输入Pin码耗时:";

String text12 = "输入Pin码耗时:";

String text13 = "输入PIN后到待签名数据传输完毕耗时:";

String text14 = "等待签名结果返回耗时:";

String text15 = "转账失败";

String text16 = "请等待，正在连接设备...";

String text17 = "按ok确认交易，按C取消";

String text18 = "转账成功！  ";

String text19 = "确定";

String text20 = "密码校验失败,剩余次数为";

String text21 = "密码校验失败,请确认输入正确的密码并检查蓝牙连接！";

String text22 = "请按键确认验证密码！";

String text23 = "您的网盾已被安全保护!请联系发售行进行恢复！";

String text24 = "请等待，正在修改密码...";

String text25 = "密码修改成功!";

String text26 = "请按键确认修改密码！";
}
