package com.brinevik.mbank.app.android.bean.audiobean;

//deBugInfo 结构没有定义
//至少给他个空的类，让实体类结构完整
public class DebugInfo {

}
