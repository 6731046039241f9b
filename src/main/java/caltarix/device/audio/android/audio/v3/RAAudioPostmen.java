/*
 * Sends a message over an audio I/O channel as a chain of framed packets and collects the reply,
 * which may itself span several packets, retrying on CRC, sequence-number or channel errors.
 * packageData fills list_packagedData with frames made of a nibble-checked PCB byte, a sequence
 * byte, up to 192 data bytes and an inverted CRC16. sendSync drains that list from the front,
 * stamping each frame from the instance-wide i_commSession counter. When the first reply packet is
 * not the last, sendSync polls for the rest and joins their payloads, returning an empty array
 * unless the final packet arrived.
 */
package caltarix.device.audio.android.audio.v3;

import java.util.ArrayList;
import java.util.List;

import caltarix.device.audio.android.postman.v3.PostmenSync;
import caltarix.device.audio.j2se.algorithm.CRC;
import caltarix.device.audio.j2se.data.Convertor;
import caltarix.device.audio.j2se.log.DebugConfig;
import caltarix.device.audio.j2se.log.LogPrinter2;

public class RAAudioPostmen extends PostmenSync {
    private static int[] logSwitch = LogPrinter2.LOG_SWITCH_SET_ALL;
    private static boolean _log_out = DebugConfig.DEBUG;

    private static LogPrinter2 _log = new LogPrinter2(logSwitch, _log_out);

    private boolean bool_audioLibOpened = false;
    private boolean bool_audioLibOpening = false;
    private boolean bool_commLocked = false;
    /**
     * Last sequence number used; starting at -1 makes the first frame carry 0, it keeps counting
     * across sendSync calls, and only its low 8 bits go into byte 1 of a frame, so 256 is sent as
     * 0.
     */
    private int i_commSession = -1;
    /**
     * Maximum data bytes per frame; each frame adds 2 header bytes and 2 CRC bytes, so a full
     * frame is 196 bytes long.
     */
    private static final int INT_PACKAGE_MAX_LENGTH = 192;

    /**
     * Frames still to send: packageData fills it, and sendSync takes from the front and pushes
     * retry frames back to the front; frames left when sendSync stops early stay here until the
     * next packageData clears them.
     */
    private List<byte[]> list_packagedData = new ArrayList<byte[]>();

    private IAudioIO_V3 aio;

    public RAAudioPostmen(IAudioIO_V3 aio) {
        _log.printLog(7, "->RAAudioPostmen(AudioIO)");
        this.aio = aio;
    }

    @Override
    public void drop() {
        _log.printLog(7, "->drop()");
        // The null check makes a second drop do nothing; the channel is reset before its transmit
        // side and then the channel itself are released.
        if (aio != null) {
            aio.reset();
            aio.transmitRelease();
            aio.release();
            aio = null;
        }
    }

    @Override
    public boolean isOpening() {
        return bool_audioLibOpening;
    }

    @Override
    public boolean isOpened() {
        return bool_audioLibOpened;
    }

    @Override
    public boolean isSending() {
        return bool_commLocked;
    }


    /**
     * <p style="color:#FF2222">
     * [0].PCB<br>
     * [1].counter<br>
     * [end-1].crc16 high byte (inverted)<br>
     * [end].crc16 low byte (inverted)<br>
     * [].data...<br>
     * </p>
     */
    public void packageData(byte[] ba_totalData) {
        _log.printLog(7, "->packageData(byte[])");
        // Frames left from an earlier message are discarded, so only this message is sent.
        list_packagedData.clear();
        // Ceiling division: 400 bytes gives 2 full frames plus a remainder of 16, so 3 frames; an
        // empty message gives 0 frames and the loop below never runs.
        int i_totalPackage = ba_totalData.length / INT_PACKAGE_MAX_LENGTH;
        if (ba_totalData.length % INT_PACKAGE_MAX_LENGTH != 0) {
            i_totalPackage++;
        }
        _log.printLog(5, "拆分为=" + i_totalPackage);
        int i_totalDataLen = ba_totalData.length;
        int i_packIndex = 0;
        while (i_totalDataLen > 0) {
            int i_packLen = 0;
            if (i_totalDataLen >= INT_PACKAGE_MAX_LENGTH) {
                i_packLen = INT_PACKAGE_MAX_LENGTH;
            } else {
                i_packLen = i_totalDataLen;
            }
            // Two header bytes, then the data, then two CRC bytes; byte 1 stays 0 here and
            // sendSync writes the sequence number into it.
            byte[] ba_packTemp = new byte[2 + i_packLen + 2];
            // Every frame but the last gets its 1-based index as PCB and the last gets 0, so 3
            // frames carry 1, 2 and 0, which pack into 0xE1, 0xD2 and 0xF0.
            if (i_packIndex < i_totalPackage - 1) {
                // 首包、续接包
                ba_packTemp[0] = (byte) (i_packIndex + 1);
            } else {
                // 尾包
                ba_packTemp[0] = 0;
            }
            ba_packTemp[0] = PCB_Byte.Pack(ba_packTemp[0]);
            System.arraycopy(ba_totalData, i_packIndex * INT_PACKAGE_MAX_LENGTH, ba_packTemp, 2, i_packLen);
            // The CRC16 covers only the data bytes (offset 2, length total minus 4), not the PCB
            // or the sequence byte; both big-endian CRC bytes are inverted before they fill the
            // last two positions.
            byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_packTemp, 2, ba_packTemp.length - 4), 2);
            ba_crc[0] = (byte) (ba_crc[0] ^ 0xFF);
            ba_crc[1] = (byte) (ba_crc[1] ^ 0xFF);
            System.arraycopy(ba_crc, 0, ba_packTemp, ba_packTemp.length - 2, 2);
            list_packagedData.add(ba_packTemp);
            i_totalDataLen = i_totalDataLen - i_packLen;
            i_packIndex++;
        }
    }

    @Override
    public byte[] sendSync(byte[] ba_msg) {
        _log.printLog(7, "->sendSync(byte[])");
        packageData(ba_msg);

        // bool_isPackSended turns true once a reply carrying data arrives, and bool_isPackReceived
        // once the final reply packet is in; together they decide whether polling runs and whether
        // any data is returned.
        boolean bool_isPackSended = false;
        boolean bool_isPackReceived = false;

        byte[] ba_result = new byte[0];
        byte[] ba_req = new byte[0];
        // 发送一包
        int i_retryCounter = 3;
        while (list_packagedData.size() != 0) {
            ba_req = list_packagedData.remove(0);

            // A fresh number is stamped even on a retried frame, so the reply is matched against
            // the latest number, not the one first sent.
            i_commSession++;
            ba_req[1] = (byte) i_commSession;

            _log.printLog(6, "ba_req::" + ba_req.length, ba_req);
            byte[] ba_back = aio.transmit(ba_req);
            _log.printLog(6, "ba_back::" + ba_back.length, ba_back);
            // Only end state 1 has its reply contents examined; 4, 5 and every other state lead
            // into the retry branches below.
            if (1 == aio.getEndState()) {
                _log.printLog(4, "处理通信成功（AudioIO.END_STATE_OK）");
                boolean isCRC = false;
                // A reply of two bytes or fewer has no CRC and is accepted as it is; a longer
                // reply must end with the inverted CRC16 of bytes 2 to length minus 3, the same
                // framing packageData uses.
                if (ba_back.length > 2) {
                    byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_back, 2, ba_back.length - 4), 2);
                    ba_crc[0] = (byte) (ba_crc[0] ^ 0xFF);
                    ba_crc[1] = (byte) (ba_crc[1] ^ 0xFF);
                    if (ba_back[ba_back.length - 2] == ba_crc[0] && ba_back[ba_back.length - 1] == ba_crc[1]) {
                        isCRC = true;
                    } else {
                        isCRC = false;
                    }
                } else {
                    isCRC = true;
                }
                if (!isCRC) {
                    // On a CRC failure a 2-byte re-receive frame with PCB Pack(12), 0x3C, is
                    // queued ahead of the pending frames in place of the original frame.
                    if (i_retryCounter != 0) {
                        i_retryCounter--;
                        _log.printLog(4, "CRC校验失败,启动重收");
                        ba_req = new byte[2];
                        ba_req[0] = PCB_Byte.Pack((byte) 12);
                        list_packagedData.add(0, ba_req);
                        continue;
                    }
                } else {
                    // Byte 1 of the reply must echo the sequence number just sent; on a mismatch
                    // the same frame is sent again and gets a new number on the next pass.
                    if (ba_req[1] != ba_back[1]) {
                        if (i_retryCounter != 0) {
                            i_retryCounter--;
                            _log.printLog(4, "请求、响应不同步.作重发处理");
                            list_packagedData.add(0, ba_req);
                            continue;
                        }
                    } else {
                        i_retryCounter = 3;
                        // Pack(10) acknowledges a frame and the loop moves to the next queued one;
                        // if none is left the loop ends with nothing received, so the result stays
                        // empty.
                        if (ba_back[0] == PCB_Byte.Pack((byte) 10)) {
                            _log.printLog(4, "成功发送一包，可以发送后续包");
                            continue;
                        } else if (ba_back[0] == PCB_Byte.Pack((byte) 0)) {
                            _log.printLog(4, "直接获得返回数据，并且只含一包");
                            ba_result = new byte[ba_back.length - 4];
                            System.arraycopy(ba_back, 2, ba_result, 0, ba_result.length);
                            bool_isPackSended = true;
                            bool_isPackReceived = true;
                        } else if (ba_back[0] == PCB_Byte.Pack((byte) 1)) {
                            _log.printLog(4, "全部发送完毕，收到第一包数据。" + (ba_back.length - 4));
                            ba_result = new byte[ba_back.length - 4];
                            System.arraycopy(ba_back, 2, ba_result, 0, ba_result.length);
                            bool_isPackSended = true;
                            bool_isPackReceived = false;
                        } else if (ba_back[0] == PCB_Byte.Pack((byte) 11)) {
                            if (i_retryCounter != 0) {
                                i_retryCounter--;
                                _log.printLog(4, "处理重发请求（返回的PCB字节=" + PCB_Byte.Pack((byte) 11) + "）");
                                list_packagedData.add(0, ba_req);
                                continue;
                            }
                        } else {
                            _log.printLog(4, "其他PCM头=" + ba_back[0]);
                        }
                    }
                }
            } else if (4 == aio.getEndState()) {
                if (i_retryCounter != 0) {
                    i_retryCounter--;
                    _log.printLog(4, "处理重发请求（AudioIO.END_STATE_RESEND）");
                    list_packagedData.add(0, ba_req);
                    continue;
                }
            } else if (5 == aio.getEndState()) {
                if (i_retryCounter != 0) {
                    i_retryCounter--;
                    _log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
                    ba_req = new byte[2];
                    ba_req[0] = PCB_Byte.Pack((byte) 12);
                    list_packagedData.add(0, ba_req);
                    continue;
                }
            } else {
                _log.printLog(4, "处理通信失败（aio.getEndState()=" + aio.getEndState() + "）");
                // Any other end state gets one re-receive attempt: the budget is zeroed after
                // queuing, so if that frame also fails the loop breaks.
                if (i_retryCounter != 0) {
                    i_retryCounter--;
                    _log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
                    ba_req = new byte[2];
                    ba_req[0] = PCB_Byte.Pack((byte) 12);
                    list_packagedData.add(0, ba_req);
                    i_retryCounter = 0;
                    continue;
                }
            }
            // Reached when a reply needs no further frame or when no retry budget is left.
            break;
        }
        boolean isDoReAccept = false;
        // 接收后续包
        i_retryCounter = 3;
        // Runs only when the first reply packet came but not the last; the loop allows ten polls,
        // and each retry branch decrements xh so a retry does not use one up.
        for (int xh = 0; xh < 10; xh++) {
            if (bool_isPackSended && !bool_isPackReceived) {// 已发送、未结束的后续包接收
                ba_req = new byte[2];
                // 90 is 0x5A, the same byte Pack(10) yields, and asks for the next reply packet;
                // after a CRC failure or end state 5 it is replaced once by 60, 0x3C, the same
                // byte as Pack(12).
                ba_req[0] = (byte) (9 * 10);
                if (isDoReAccept) {
                    isDoReAccept = false;
                    ba_req = new byte[2];
                    ba_req[0] = (byte) (6 * 10);
                }
                // Each poll gets a new sequence number, which the reply must echo in byte 1.
                i_commSession++;
                ba_req[1] = (byte) i_commSession;
                _log.printLog(6, "ba_req::" + ba_req.length, ba_req);
                byte[] ba_back = aio.transmit(ba_req);
                _log.printLog(6, "ba_back::" + ba_back.length, ba_back);
                if (1 == aio.getEndState()) {
                    boolean isCRC = false;
                    if (ba_back.length > 2) {
                        byte[] ba_crc = Convertor.Int.ToBigEndianByteArray(CRC.CRC16(ba_back, 2, ba_back.length - 4), 2);
                        ba_crc[0] = (byte) (ba_crc[0] ^ 0xFF);
                        ba_crc[1] = (byte) (ba_crc[1] ^ 0xFF);
                        if (ba_back[ba_back.length - 2] == ba_crc[0] && ba_back[ba_back.length - 1] == ba_crc[1]) {
                            isCRC = true;
                        } else {
                            isCRC = false;
                        }
                    } else {
                        isCRC = true;
                    }
                    if (!isCRC) {
                        if (i_retryCounter != 0) {
                            i_retryCounter--;
                            _log.printLog(4, "CRC校验失败，启动重收");
                            isDoReAccept = true;
                            xh--;
                            continue;
                        }
                    } else {
                        if (ba_req[1] != ba_back[1]) {
                            if (i_retryCounter != 0) {
                                i_retryCounter--;
                                _log.printLog(4, "请求、响应不同步.作重发处理");
                                xh--;
                                continue;
                            }
                        } else {
                            i_retryCounter = 3;
                            // Pack(2) to Pack(9) mark intermediate reply packets; their payload is
                            // appended to ba_result and polling goes on.
                            if (ba_back[0] == PCB_Byte.Pack((byte) 2) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 3) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 4) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 5) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 6) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 7) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 8) ||
                                    ba_back[0] == PCB_Byte.Pack((byte) 9)) {
                                _log.printLog(4, "一包数据接收完毕");
                                // The new array is the current result plus this reply without its
                                // 2 header and 2 CRC bytes, so 192 bytes collected and a 196-byte
                                // reply give 384.
                                byte[] ba_temp = new byte[ba_result.length + ba_back.length - 4];
                                System.arraycopy(ba_result, 0, ba_temp, 0, ba_result.length);
                                System.arraycopy(ba_back, 2, ba_temp, ba_result.length, ba_back.length - 4);
                                ba_result = ba_temp;
                                continue;
                            } else if (ba_back[0] == PCB_Byte.Pack((byte) 0)) {
                                _log.printLog(4, "最后一包数据接收完毕");
                                byte[] ba_temp = new byte[ba_result.length + ba_back.length - 4];
                                System.arraycopy(ba_result, 0, ba_temp, 0, ba_result.length);
                                System.arraycopy(ba_back, 2, ba_temp, ba_result.length, ba_back.length - 4);
                                ba_result = ba_temp;
                                bool_isPackReceived = true;
                            } else if (ba_back[0] == PCB_Byte.Pack((byte) 11)) {
                                if (i_retryCounter != 0) {
                                    i_retryCounter--;
                                    _log.printLog(4, "处理重发请求（返回的PCB字节=" + PCB_Byte.Pack((byte) 11) + "）");
                                    xh--;
                                    continue;
                                }
                            } else {
                                _log.printLog(4, "意外返回的PCB字节=" + ba_back[0]);
                                break;
                            }
                        }
                    }
                } else if (4 == aio.getEndState()) {
                    if (i_retryCounter != 0) {
                        i_retryCounter--;
                        _log.printLog(4, "处理重发请求（AudioIO.END_STATE_RESEND）");
                        xh--;
                        continue;
                    }
                } else if (5 == aio.getEndState()) {
                    if (i_retryCounter != 0) {
                        i_retryCounter--;
                        _log.printLog(4, "处理重收请求（AudioIO.END_STATE_REACCEPT）");
                        isDoReAccept = true;
                        xh--;
                        continue;
                    }
                } else {
                    // Unlike the first phase, any other end state here stops polling at once, with
                    // no retry.
                    _log.printLog(4, "处理通信失败（aio.getEndState()=" + aio.getEndState() + "）");
                    break;
                }
            } else {
                break;
            }
            // Reached after the last packet, after an unexpected reply, or once a retry finds no
            // budget left.
            break;
        }
        // Partial data is dropped: unless the last reply packet arrived, the caller gets an empty
        // array.
        if (!bool_isPackReceived) {
            ba_result = new byte[0];
        }
        return ba_result;
    }

    @Override
    public void resetSendingState() {
        _log.printLog(7, "->resetSendingState()");
        // Only the channel is reset; the sequence counter and any queued frames keep their values.
        aio.reset();
    }

}
