package com.brinevik.common.zxing.event;

/**
 * 创建二维码页面的事件
 */
public class CreateBarcodeEvent {
}
