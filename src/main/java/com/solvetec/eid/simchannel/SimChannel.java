package com.solvetec.eid.simchannel;

import android.content.ContentValues;

import com.solvetec.eid.bean.Result;

import java.io.IOException;
import java.util.List;

/**
 * Base for channels that exchange APDU commands with the SIM.
 */
public abstract class SimChannel {
    public static final String AID_EID = "A000000003454944";
    public static final String AID_NXY = "A000000046582D552D4B65793031";
    /**
     * volatile so a change made on one thread is visible to the others.
     */
    public static volatile boolean isNeedShift = false;
    /**
     * Static and shared by every channel, so setAID changes it for all instances. It starts equal
     * to AID_EID.
     */
    public static String AID = "A000000003454944";

    public Object omaServie;
    public boolean isOpen = false;
    protected boolean needVerify;
    /**
     * 1 * 1000 = 1000.
     */
    public final long READ_SMS_TIME_OUT = 1 * 1000;

    public static void setAID(String aid) {
        AID = aid;
    }

    /**
     * Only stores the flag; subclasses decide what needVerify controls.
     */
    public void setIsNeedVerify(boolean needVerify) {
        this.needVerify = needVerify;
    }

    /**
     * 执行一条apdu命令
     *
     * @param commandApdu 一条apdu命令
     * @return Result, 封装的结果，
     * @throws IOException
     */
    public abstract Result transmitData(byte[] commandApdu) throws IOException;

    /**
     * 执行一条apdu命令
     *
     * @param commandApdu 一条apdu命令 hex字符串
     * @return Result, 封装的结果， isFlag:true时 则mesg 返回值为返回的hex字符串
     * @throws IOException
     */
    public abstract Result transmitHexData(String commandApdu) throws IOException;

    /**
     * 获取 select 响应
     *
     * @return byte[] 返回值
     */
    public abstract byte[] getSelectResponse();

    /**
     * 开启安全通道
     *
     * @return true:成功 false:失败
     */
    public abstract boolean open();

    /**
     * 关闭安全通道
     *
     * @return true:成功 false:失败
     */
    public abstract boolean close();

    /**
     * @param queryUri 查询行uri,不需要在头部或尾部加/；
     * @return ContentValues
     */
    public abstract ContentValues getContentValues(String queryUri);

    /**
     * @param contentValuesList 表的ContentValues列表，依次存入，要求ContentValues里对应值设置完整。
     * @return true:插入成功 false:插入失败
     */
    public abstract boolean insetContentValues(List<ContentValues> contentValuesList);

    /**
     * 判断模块是否有效
     */
    public abstract boolean isSupport();

    /**
     * 接收短信数据
     *
     * @param waittingSmsCount 等待的短信数量
     * @return 接收到的短信BODY
     */
    public abstract List<String> receiveData(int waittingSmsCount);
    /**
     * 初始化sim通道
     */
    public abstract SimChannel initSimHelper();
}
