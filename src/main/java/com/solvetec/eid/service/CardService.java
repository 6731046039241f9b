/*
 * Answers APDUs from an external NFC reader as a host card emulation service, relaying them to an
 * eID applet through EIDCardOMAManager. When the read channel is open, the select command that
 * starts a session clears the shared command history and returns the applet's FCI. Each later
 * command is appended to cmdList and forwarded, then answered with whatever bytes holds after
 * waiting up to three seconds on a ConditionVariable given to ApduResultCallback. After each
 * answer, a 0088 command or checkEnd can end the read, which closes the channel and reports
 * success. When the channel is closed, that select instead starts the activity named in the
 * hceConfig.txt asset, and the reader gets no answer.
 */
package com.solvetec.eid.service;

import android.content.Intent;
import android.nfc.cardemulation.HostApduService;
import android.os.Build;
import android.os.Bundle;
import android.os.ConditionVariable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;

import com.solvetec.eid.bean.ReadElecCardState;
import com.solvetec.eid.interf.MyRunnable;
import com.solvetec.eid.manager.EIDCardOMAManager;
import com.solvetec.eid.utils.np.AppExecutors;
import com.solvetec.eid.utils.np.FCharUtils;
import com.solvetec.eid.utils.np.TMKeyLog;

import java.io.InputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.KITKAT)
public class CardService extends HostApduService {
    public static final String INTENT_TAG_READECARD = "intent_tag_readecard";
    private static final String TAG = "CardService";
    /**
     * 单独发下面指令获取卡片中电子证照内容的长度
     */
    public static final String CARD_LEN_CMD = "00B0000002";
    public static final String CARD_LEN_CMD1 = "00B2000002";
    /**
     * Marks where the record commands begin in cmdList; checkEnd finds it with indexOf and
     * requires it third from last to derive lengths.
     */
    public static final String UNIQUE_CMD = "00A40000024001";

    /**
     * 延时任务的投递间隔
     */
    private static final long CMD_STEP_TIME = 1500;
    /**
     * Both are reset to false at the start of every relayed command; isReadComplete becomes true
     * when the read ends, and eCardReadComplete when checkEnd counts all pages.
     */
    static volatile boolean isReadComplete;
    static volatile boolean eCardReadComplete;
    static long lastTime;
    /**
     * Response to the previous command, captured at the start of the next call. checkEnd reads the
     * content length from it when the previous command was a length command. It is static, so all
     * instances share it.
     */
    private static byte[] upCardBytes = null;

    private static final String SELECT_APDU_HEADER = "00A40400";
    /**
     * Response returned to the reader for the current command. Nothing in this class assigns it
     * except clearing it, so the answer depends on ApduResultCallback, which receives this
     * service.
     */
    byte[] bytes = null;
    /**
     * Page size; starts at 240, is replaced by checkEnd from a command's last byte, and keeps that
     * value on this instance across sessions.
     */
    private int onePackLen = 240;//电子证照卡每次允许读取的数据报字节数

    /**
     * The length byte is the AID's byte count in two hex digits: a 16-character AID gives 08, so
     * the result is 00A4040008 followed by the AID bytes.
     */
    public static byte[] BuildSelectApdu(String aid) {
        // Format: [CLASS | INSTRUCTION | PARAMETER 1 | PARAMETER 2 | LENGTH | DATA]
        return HexStringToByteArray(SELECT_APDU_HEADER + String.format("%02X", aid.length() / 2) + aid);
    }

    public static String ByteArrayToHexString(byte[] bytes) {
        final char[] hexArray = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};
        char[] hexChars = new char[bytes.length * 2];
        int v;
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns a negative byte into 0..255 so both shifts index the table:
            // (byte)0x9A gives 9 and A.
            v = bytes[j] & 0xFF;
            hexChars[j * 2] = hexArray[v >>> 4];
            hexChars[j * 2 + 1] = hexArray[v & 0x0F];
        }
        return new String(hexChars);
    }

    /**
     * 字节数组拼接，形成一个新数组
     *
     * @param first 需要拼接的数组
     * @param rest  需要拼接的数组
     * @return 拼接后的新数组
     */
    public static byte[] ConcatArrays(byte[] first, byte[]... rest) {
        int totalLength = first.length;
        for (byte[] array : rest) {
            totalLength += array.length;
        }
        // copyOf copies first and pads it to the full length; the loop then fills in the rest in
        // order. A null array in rest throws NullPointerException.
        byte[] result = Arrays.copyOf(first, totalLength);
        int offset = first.length;
        for (byte[] array : rest) {
            System.arraycopy(array, 0, result, offset, array.length);
            offset += array.length;
        }

        TMKeyLog.d(TAG, "ConcatArrays>>>result:" + ByteArrayToHexString(result));
        return result;
    }

    public static byte[] HexStringToByteArray(String s) {
        int len = s.length();
        // Each byte needs two characters, so an odd length is rejected before allocating. Example:
        // 6F00 becomes {0x6F, 0x00}.
        if (len % 2 == 1) {
            throw new IllegalArgumentException("Hex string must have even number of characters");
        }
        byte[] data = new byte[len / 2]; // Allocate 1 byte per 2 hex characters
        for (int i = 0; i < len; i += 2) {
            // Convert each character into a integer (base-16), then bit-shift into place
            data[i / 2] = (byte) ((Character.digit(s.charAt(i), 16) << 4) + Character.digit(s.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * 只判断指令交互是否结束（最后一条指令不为公共指令），没有判断是否读卡成功，后续指令如果有变动，这里也一起需要变动
     */
    private boolean checkEnd(byte[] bytes) {
        // Reads the last three commands: when the third from last is UNIQUE_CMD, it derives
        // cardLen and onePackLen. For the history select, UNIQUE_CMD, 00B0000002, 00B00000F0, with
        // the earlier response starting 01E0, this gives cardLen 0x01E0 = 480 and onePackLen 0xF0
        // = 240, so 2 pages.
        int ll = cmdList.size();
        if (ll >= 3) {
            String cmd = cmdList.get(ll - 3);
            if (cmd.equalsIgnoreCase(UNIQUE_CMD)) {
                String upCmd = cmdList.get(ll - 2);//固定的指令;
                TMKeyLog.d(TAG, "checkEnd>>>upCmd:" + upCmd);

                if (upCmd.equalsIgnoreCase(CARD_LEN_CMD) || upCmd.equalsIgnoreCase(CARD_LEN_CMD1)) {
                    // With no earlier response there is no length to read, and returning true ends
                    // the read in processCommandApdu.
                    if (upCardBytes == null) {
                        return true;
                    }
                    cardLen = Integer.parseInt(FCharUtils.bytesToHexStr(upCardBytes).substring(0, 4), 16);
                    String curCmd = cmdList.get(ll - 1);//当前可获取电子证照长度的指令
                    TMKeyLog.d(TAG, "checkEnd>>>curCmd:" + curCmd);
                    // The last byte of the current read command is the page size. A trailing 00
                    // makes it 0, and the division below then throws ArithmeticException, which
                    // processCommandApdu handles as a failed read.
                    onePackLen = Integer.parseInt(curCmd.substring(curCmd.length() - 2), 16);
                } else {
                    // Otherwise the command right after UNIQUE_CMD gives the page size from its
                    // last byte, and the current response's first two bytes give the length.
                    // 00B00000F0 with a response starting 0258 gives 240 and 600, so 600/240 = 2,
                    // plus 1 for the remainder, makes 3 pages.
                    onePackLen = Integer.parseInt(upCmd.substring(upCmd.length() - 2), 16);
                    String cInfo = FCharUtils.bytesToHexStr(bytes);
                    String subs = cInfo.substring(0, 4);
                    cardLen = Integer.parseInt(subs, 16);
                }
                TMKeyLog.d(TAG, "checkEnd>>>cardLen:" + cardLen);
                TMKeyLog.d(TAG, "checkEnd>>>onePackLen:" + onePackLen);
            }

            // cardLen and onePackLen persist between calls, so this page check also runs on calls
            // whose third-from-last command is not UNIQUE_CMD.
            if (cardLen > 0) {
                int totalPages = (int) (cardLen / onePackLen);
                if (cardLen % onePackLen != 0) {
                    totalPages++;
                }
                TMKeyLog.d(TAG, "checkEnd>>>totalPages:" + totalPages);
                // indexOf finds the first UNIQUE_CMD; a length command right after it is skipped
                // so that only read commands are counted.
                int index = cmdList.indexOf(UNIQUE_CMD);
                if (ll > index + 1) {
                    String upCmd = cmdList.get(index + 1);//读卡指令
                    if (upCmd.equalsIgnoreCase(CARD_LEN_CMD) || upCmd.equalsIgnoreCase(CARD_LEN_CMD1)) {
                        index += 1;
                    }
                }
                TMKeyLog.d(TAG, "checkEnd>>>index:" + index + ">>>ll:" + ll);
                int itemCount = ll - index - 1;
                // In the 480-byte example, one read gives itemCount 4 - 2 - 1 = 1; a second read
                // makes it 2 = totalPages and sets eCardReadComplete. The method then returns true
                // only when some command starts with 0088, clearing eCardReadComplete again, and
                // returns false otherwise.
                if (itemCount == totalPages) {
                    eCardReadComplete = true;
                    for (String cmdElem : cmdList) {
                        if (cmdElem.startsWith("0088")) {
                            eCardReadComplete = false;
                            return true;
                        }
                    }
                    return false;
                }
            }
        }

        return false;
    }

    final void showLog(String logString) {
        TMKeyLog.d(TAG, "showLog>>>msg:" + logString);
    }

    public static volatile long startTime = 0;
    public static volatile long totalStartTime = 0;

    @Override
    public void onDeactivated(int reason) {
        TMKeyLog.d(TAG, "onDeactivated>>>reason:" + reason);
    }

    /**
     * Uppercase hex commands of the current session in arrival order. It is static and is cleared
     * at a session select, at the end of a read and on any exception.
     */
    static List<String> cmdList = new LinkedList<>();
    /**
     * Content length derived by checkEnd; 0 skips the page check.
     */
    public static int cardLen = 0;

    /**
     * Timeout checker most recently posted at a session select.
     */
    public MyRunnable mr;

    @Override
    public byte[] processCommandApdu(byte[] commandApdu, Bundle extras) {
        TMKeyLog.d(TAG, "Received APDU:" + ByteArrayToHexString(commandApdu));
        showLog(">>>接收到读卡器指令:" + ByteArrayToHexString(commandApdu));

        // startTime times this single exchange for the log; totalStartTime, set at the select,
        // times the whole read.
        startTime = new Date().getTime();
        boolean canRead = EIDCardOMAManager.getInstance(getApplicationContext()).isOpenReadCardChannel();
        TMKeyLog.d(TAG, "processCommandApdu: canRead " + canRead);
        if (canRead) {
            isReadComplete = false;
            eCardReadComplete = false;
            TMKeyLog.d(TAG, "processCommandApdu: isReadComplete 1" + isReadComplete + ">>>eCardReadComplete:" + eCardReadComplete);
            // The previous response is kept for checkEnd, and bytes is cleared so that a stale
            // response is not returned if nothing refills it.
            upCardBytes = bytes;//用于数据初始化
            bytes = null;
            lastTime = System.currentTimeMillis();

            ConditionVariable conditionVariable = new ConditionVariable();
            try {
                String commandApduStr = ByteArrayToHexString(commandApdu).toUpperCase();
                TMKeyLog.d(TAG, " commandApdu : " + commandApduStr);
                // Only this exact select, compared case-insensitively, starts a session: history
                // and cardLen are reset and the select becomes the first cmdList entry.
                if ("00A4040008A000000003454944".equalsIgnoreCase(commandApduStr)) {
                    totalStartTime = new Date().getTime();
                    cmdList.clear();
                    cardLen = 0;
                    cmdList.add(commandApduStr);
                    String selectResponse = EIDCardOMAManager.getInstance(getApplicationContext()).getFCI();
                    TMKeyLog.d(TAG, "processCommandApdu>>>selectResponse:" + selectResponse);
                    if (TextUtils.isEmpty(selectResponse)) {
                        showLog("FCI为空\n当前指令交互结束，耗时:" + (new Date().getTime() - startTime) + "ms\n");
                        // An empty FCI is answered with 6F00, without the start notification or
                        // the timeout check.
                        return FCharUtils.hexString2ByteArray("6F00");
                    } else {
                        EIDCardOMAManager.getInstance(getApplicationContext()).getReadElecCardCallBack().onResult(ReadElecCardState.READ_ELEC_CARD_START);

                        // The checker gets this service and is posted to the main thread
                        // CMD_STEP_TIME, 1500 ms, after the select.
                        mr = new ReadTimeoutChecker(CardService.this);
                        AppExecutors.getAppExecutors().postMainThreadDelayed(mr, CMD_STEP_TIME);

                        showLog("获取FCI成功，返回数据到读卡器:" + selectResponse + "\n当前指令交互结束，耗时:" + (new Date().getTime() - startTime) + "ms\n");
                        return FCharUtils.hexString2ByteArray(selectResponse);
                    }
                } else {
                    cmdList.add(commandApduStr);
                    if (commandApduStr.startsWith("00820182")) {
                        showLog("接收到指令 00820182 ，直接返回6A86\n当前指令交互结束，耗时:" + (new Date().getTime() - startTime) + "ms\n");
                        // Commands starting 00820182 get 6A86 at once and never reach the card.
                        return FCharUtils.hexString2ByteArray("6A86");//直接返回
                    } else {
                        EIDCardOMAManager.getInstance(getApplicationContext()).sendApdu(new ApduResultCallback(this, conditionVariable), commandApdu, false);
                    }
                }
                conditionVariable.close();
                // Waits at most 3000 ms; on a timeout the flow still continues and answers with
                // whatever bytes holds, null included.
                if (conditionVariable.block(3000L)) {
                    showLog("卡片指令交互结束");
                } else {
                    showLog("卡片指令交互超时");
                }
                TMKeyLog.d(TAG, "卡片指令交互结束，解锁，继续执行");

                // && binds tighter than ||, so the read ends either on a 0088 command once
                // UNIQUE_CMD has been seen, or when checkEnd returns true; checkEnd is skipped
                // when the first part holds.
                if (cmdList.contains(UNIQUE_CMD) && commandApduStr.startsWith("0088") || checkEnd(bytes)) {
                    isReadComplete = true;
                    TMKeyLog.d(TAG, "processCommandApdu: isReadComplete 3" + isReadComplete);
                    cardLen = 0;
                    cmdList.clear();
                    EIDCardOMAManager.getInstance(getApplicationContext()).closeChannel();
                }
            } catch (Exception e) {
                showLog("指令交互异常，Exception>>>message " + e.getMessage() + " class : " + e.getClass().getName());
                TMKeyLog.d(TAG, "Exception>>>message " + e.getMessage() + " class : " + e.getClass().getName());
                EIDCardOMAManager.getInstance(getApplicationContext()).getReadElecCardCallBack().onResult(ReadElecCardState.READ_ELEC_CARD_FAILED);
                cardLen = 0;
                cmdList.clear();
            }

            showLog("HCE模块指令交互完成，返回结果给读卡器:" + FCharUtils.showResult16Str(bytes) + "\n当前指令交互结束，耗时:" + (new Date().getTime() - startTime) + "ms\n");
            TMKeyLog.d(TAG, "HCE模块指令交互完成，返回结果给读卡器:" + FCharUtils.showResult16Str(bytes));
            // Success is reported once the response is ready but before it is returned to the
            // reader.
            if (isReadComplete) {
                EIDCardOMAManager.getInstance(getApplicationContext()).getReadElecCardCallBack().onResult(ReadElecCardState.READ_ELEC_CARD_SUCCESS);
                showLog("读取电子证照成功，总耗时：" + (new Date().getTime() - totalStartTime) + "ms");
            }
            return bytes;
        } else {
            showLog("读取电子证照功能未开启\n");
            String commandApduString = ByteArrayToHexString(commandApdu).toUpperCase();
            // Only the session select launches the activity named by the activityName key of the
            // hceConfig.txt asset, with INTENT_TAG_READECARD set to true. A failure reading the
            // asset, parsing the JSON or loading the class is printed, and nothing starts.
            if ("00A4040008A000000003454944".equalsIgnoreCase(commandApduString)) {
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    InputStream inputStream = getApplicationContext().getAssets().open("hceConfig.txt");
                    int c;
                    byte[] buffer = new byte[1024];
                    while ((c = inputStream.read(buffer, 0, 1024)) >= 0) {
                        stringBuffer.append(new String(buffer, 0, c));
                    }
                    String hceConfigString = stringBuffer.toString();
                    TMKeyLog.d(TAG, "processCommandApdu>>>actNameJson:" + hceConfigString);
                    JSONObject object = new JSONObject(hceConfigString);
                    String activityName = object.optString("activityName");
                    TMKeyLog.d(TAG, "processCommandApdu>>>start HCEActivity:" + activityName);
                    Class cls = Class.forName(activityName);
                    Intent intent = new Intent(getBaseContext(), cls);
                    intent.putExtra(INTENT_TAG_READECARD, true);
                    // Starting an activity from the application context requires a new task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getApplication().startActivity(intent);//开启应用
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            showLog("HCE模块指令交互失败,不返回结果给读卡器\n");
            TMKeyLog.e(TAG, "HCE模块指令交互失败,不返回结果给读卡器");
            // Every command in this branch, the select included, gets null.
            return null;
        }
    }

}
