/*
 * Reads basic card data by sending fixed commands through TransmitADPUHelper on a channel that
 * stays open. Only on a reply ending in 9000 does it store the data in GlobalBeanManager with a
 * hex byte-length prefix. Each method returns the raw result either way, so callers must check
 * success themselves.
 */
package com.solvetec.froadeid.base.libs.helper;

import static com.solvetec.froadeid.base.libs.consts.ApduCmdConsts.getAtr;
import static com.solvetec.froadeid.base.libs.consts.ApduCmdConsts.getCardNumber;
import static com.solvetec.froadeid.base.libs.consts.ApduCmdConsts.getNxyCardNumber;

import cn.com.solvetec.eid.unify.manager.GlobalBeanManager;

import com.solvetec.eiddemo.utils.np.FCharUtils;

/**
 * 执行卡片基本信息获取
 */
public class CardInfoHeper {

    private static final String TAG = "CardInfoHeper";

    /**
     * 获得atr
     */
    public static APDUResult getAtr() {

        APDUResult result =
                TransmitADPUHelper.getInstance().transmitNotClose(getAtr);
        if (result.isEndsWith9000()) {
            String data = result.getMsg();
            data = FCharUtils.hexStr2LV(data);
            // The length counts bytes, which are two hex digits each. When len2HexStr gives fewer
            // than four digits, two zeros go in front, so a two-digit result such as 0A becomes
            // 000A.
            String len = FCharUtils.len2HexStr(data.length() / 2);
            if (len.length() < 4) {
                len = "00" + len;
            }
            data = len + data;
            GlobalBeanManager.getInstance().setAtr(data);

        }

        return result;
    }

    /**
     * 获得卡号
     */
    public static APDUResult getCardNumber() {
        APDUResult result =
                TransmitADPUHelper.getInstance().transmitNotClose(getCardNumber);
        if (result.isEndsWith9000()) {
            String msgStr = result.getMsg();
            // Cuts off the last four hex digits, the 9000 status word. For example, a 20-digit
            // reply keeps 16 digits, which is 8 bytes.
            int dataLen = msgStr.length() - 4;
            String data = msgStr.substring(0, dataLen);
            String len = FCharUtils.len2HexStr(data.length() / 2);
            if (len.length() < 4) {
                len = "00" + len;
            }
            data = len + data;
            GlobalBeanManager.getInstance().setCardNo(data);
        }

        return result;
    }

    public static APDUResult getNxyCardNumber() {
        APDUResult result =
                TransmitADPUHelper.getInstance().transmitNotClose(getNxyCardNumber);
        if (result.isEndsWith9000()) {
            String msgStr = result.getMsg();
            // Cuts twelve hex digits from the end: the status word plus eight more digits.
            int dataLen = msgStr.length() - 12;
            String data = msgStr.substring(0, dataLen);
            String len = FCharUtils.len2HexStr(data.length() / 2);
            if (len.length() < 4) {
                len = "00" + len;
            }
            data = len + data;
            GlobalBeanManager.getInstance().setNxyCardNo(data);
        }

        return result;
    }

}
