/*
 * Blocking contract for card access over channels: calls return their outcome directly as a
 * Result, boolean, enum, string or byte array instead of through callbacks. openChannel and
 * getChannelType hand back ChannelType lists, and the per-channel calls take one of those values
 * to say which channel to act on.
 */
package com.solvetec.eid.api;

import com.solvetec.eid.bean.Result;
import com.solvetec.eid.constant.ChannelType;
import com.solvetec.eid.constant.UICCState;

import java.util.ArrayList;

public interface IVCardApiInterface {

    /***
     * 判断电子证件状态
     * @return 卡片状态码
     */
    UICCState checkUICCState();

    /***
     * 关闭连接通道
     */
    void closeChannel();

    /**
     * 检查证件支持的指纹
     *
     * @param channelType channelType
     * @return 是否支持
     */
    boolean checkFingerSupport(ChannelType channelType);


    void releaseChannel();

    /**
     * Takes the channel type as a String but answers with ChannelType values.
     */
    ArrayList<ChannelType> openChannel(String channelType);

    ArrayList<ChannelType> getChannelType();

    Result getFingerRandom(ChannelType channelType);

    Result verifyFinger(ChannelType channelType, int verifyResult, byte[] fpVerifySignArray);

    Result setFingerPubKey(ChannelType channelType, int keyIndex, byte[] publicKeyArray, byte[] keySignArray);

    Result sendApdu(ChannelType channelType, byte[] apdu);

    String getErrorInfo();

    /**
     *
     * @param channelType channelType
     * @return OpenChannel 返回的数据
     */
    byte[] getOpenChannelResponse(ChannelType channelType);

}
