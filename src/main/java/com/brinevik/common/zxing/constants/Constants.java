package com.brinevik.common.zxing.constants;

/**
 * 定义静态的常量，常量要定义在变量的最上面
 * 1.二维条形码识别、生成可能需要用到的常量在这里添加
 * 2.常量名称建议以功能命名，常量值建议以REQUEST_+ 功能来命名
 */
public final class Constants {

    /**
     * 读取相册请求码
     */
    public static final int REQUEST_READ_ALBUM = 2;
    /** 二维码扫描请求码 */
    public static final int REQUEST_QRCODE_SCAN = 1251;

    /**
     * 扫描结果Key
     */
    public static final String SCAN_RESULT_KEY = "scan_result";

    /**
     * 默认MAX_BITMAP_SIZE=300
     */
    public static final int MAX_BITMAP_SIZE = 300;
}
