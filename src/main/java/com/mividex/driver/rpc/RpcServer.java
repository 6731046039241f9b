/*
 * Runs a framed TCP command server on mPort, which answers each client on a pooled Service thread
 * and starts one worker thread plus a ScanReportThread. Each packet has a 4-byte header carrying
 * the body length, followed by the body. A command packet is copied into the shared m_pbCmdBuffer
 * and handed to the worker through the volatile m_nStatus flag: 2 means a command is ready, 3
 * means it is being processed and 4 means a response is ready. Clients then fetch or poll the
 * shared m_pbRespBuffer with one-byte control packets. Type 0x20 packets bypass this handshake and
 * are dispatched and answered on the reading thread.
 */
package com.mividex.driver.rpc;

import android.os.SystemClock;

import com.mividex.driver.util.LogUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RpcServer extends Thread {

    /**
     * Used as mPort unless setPortNo is called before start().
     */
    public static final int DEFAULT_PORT_NO = 4567;

    private static final String TAG = RpcServer.class.getSimpleName();
    private int mPort = DEFAULT_PORT_NO;
    private ServerSocket server = null;
    private ExecutorService mExecutorService = null;

    /**
     * Milliseconds since boot, counting deep sleep, so the worker's latency log is not affected by
     * wall-clock changes.
     */
    public static long GetTickCount() {
        return SystemClock.elapsedRealtime();
    }

    /**
     * Handshake state shared by every Service thread and the worker: 1 after startup or after a
     * raw packet is stored, 2 when a command is queued, 3 while it is dispatched, 4 when the
     * response is ready. Control bytes 0x90–0x9F can also set it to 0–15.
     */
    private volatile int m_nStatus = 0;
    public int m_nCmdLen = 0;
    public int m_nRespLen = 0;
    /**
     * Shared by every connection rather than kept per client: the reader writes the command buffer
     * and the worker writes the response buffer.
     */
    public byte[] m_pbCmdBuffer = new byte[1024 * 100];
    public byte[] m_pbRespBuffer = new byte[1024 * 100];

    //**************************************************************************
    // Routine Description:
    //
    //   This routine calculates the crc16 check sum
    //
    //**************************************************************************
    public short CRC16l(byte[] pbdata, int start, int msg_len) {
        // Processes bits from the most significant bit down. Each step shifts the 16-bit register
        // left, XORs 0x8005 if the top bit was set, then XORs 0x8005 again if the data bit is set.
        // The command path accepts a packet only when this result, taken over the body including
        // its trailing two CRC bytes, is zero.
        short crc16 = 0;
        byte c;

        int i;
        while (msg_len-- > 0) {
            c = pbdata[start++];
            for (i = 0x80; i != 0; i >>= 1) {
                if ((crc16 & 0x8000) != 0) {
                    crc16 = (short) (crc16 << 1);
                    crc16 ^= 0x8005;

                } else
                    crc16 = (short) (crc16 << 1);

                if ((c & i) != 0)
                    crc16 ^= 0x8005;
            }
        }
        return crc16;
    }

    public int GetStatusFlag() {
        return m_nStatus;
    }

    /**
     * An interrupt during the sleep is caught and printed, and the thread's interrupt flag is left
     * cleared.
     */
    public void MySleep(int time) {
        try {
            Thread.sleep(time);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void SetStatusFlag(int u1Status) {
        m_nStatus = u1Status;
    }

    public RpcServer() {

    }

    /**
     * Closing the listening socket makes the blocked accept() in run() throw, which ends the
     * accept loop; setting the interrupt flag alone would not unblock it.
     */
    public void interrupt() {
        super.interrupt();

        if (server != null){
            try {
                server.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Closing each client socket makes a blocked or later read in its Service throw, so that
        // Service leaves its loop.
        for (Socket socket : clientList) {
            try {
                socket.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // Lets the worker loop finish its current pass and exit.
        m_bStopExecute = true;

        if(mExecutorService != null){
            mExecutorService.shutdown();
        }

        if(mScanReportServer != null){
            mScanReportServer.interrupt();
        }
    }

    /**
     * Plain field read by the worker thread and written by interrupt() on another thread.
     */
    private boolean m_bStopExecute = false;

    /**
     * Single consumer of the handshake: it waits for status 2, dispatches m_pbCmdBuffer, writes
     * the framed response and CRC into m_pbRespBuffer, and sets status 4 whether dispatch succeeds
     * or fails.
     */
    private class ProcessMethod_Runnable implements Runnable {
        private static final String TAG = "BluetoothChatService";

        public void run() {
            int[] m_nRespLenTmp = new int[1];

            try {
                while (!m_bStopExecute) {
                    // Polls every 5 ms instead of blocking, because the status is changed by plain
                    // writes from the Service threads.
                    if (GetStatusFlag() != 2) {
                        MySleep(5);
                        continue;
                    }
                    SetStatusFlag(3);
                    long start0 = GetTickCount();
                    // The command body starts after the 4-byte header, and the response is written
                    // from offset 4 so that the header can be filled in afterwards.
                    if (RPCSendDataServer.RPCDispatchSvr(m_pbCmdBuffer, 4, m_nCmdLen, m_pbRespBuffer, 4, m_nRespLenTmp) == 0) {
                        byte[] k1 = {0, 0};
                        MyTools.__MySetPktLen(m_pbRespBuffer, 0, m_nRespLenTmp[0]);
                        m_nRespLen = m_nRespLenTmp[0] + 4;
                        // The header length excludes the CRC. For example, a 10-byte response
                        // gives a header of 10 and m_nRespLen of 14, and the CRC goes into bytes
                        // 14 and 15.
                        MyTools.__MyCopy(k1, 0, (short) CRC16l(m_pbRespBuffer, 4, m_nRespLen - 4));
                        // The two CRC bytes are written in reverse order from k1.
                        m_pbRespBuffer[m_nRespLen] = k1[1];
                        m_pbRespBuffer[m_nRespLen + 1] = k1[0];
                        String res1 = String.format("cmd respond@%dms@%d", (GetTickCount() - start0), GetTickCount());
                        LogUtil.i(TAG, res1);
                        SetStatusFlag(4);
                    } else {
                        LogUtil.d(TAG, "Dispatch failed!");
                        // On failure a response with an empty body is framed, so a later 0x81
                        // fetch sends back only a zero-length header.
                        MyTools.__MySetPktLen(m_pbRespBuffer, 0, 0);
                        m_nRespLen = 4;
                        SetStatusFlag(4);
                    }
                    Thread.sleep(1);
                }
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Number of the last accepted command, shared across connections. A new command carrying the
     * same number is treated as a retransmission and dropped.
     */
    private volatile byte u1CmdNo = (byte) 0x7f;
    private List<Socket> clientList = new ArrayList<Socket>();

    /**
     * Per-connection reader. It assembles one packet at a time in its own pbReadByteArray,
     * tracking progress with nIndex, and then acts on the packet type byte at offset 4.
     */
    public class Service implements Runnable {
        private Socket socket;

        private String msg = "";
        private int nAvailableLen = 0;
        private int nIndex = 0;
        private int nPktLen = 0;
        private int ntime = 0;
        private DataInputStream mDataInputStream = null;
        private DataOutputStream mDataOutputStream = null;
        private byte[] pbReadByteArray = new byte[1024 * 100];
        private byte[] pbRespByteArray = new byte[1024 * 100];

        public Service(Socket socket) {
            this.socket = socket;
            try {
                // Disables Nagle batching so that the small status and response packets are sent
                // at once.
                this.socket.setTcpNoDelay(true);
            } catch (SocketException e) {
                LogUtil.d(TAG, "setTcpNoDelay exception");
            }
            try {
                mDataInputStream = new DataInputStream(socket.getInputStream());
                mDataOutputStream = new DataOutputStream(socket.getOutputStream());

                msg = "Service 连接服务器用户（user）:" + this.socket.getInetAddress() + ":" + this.socket.getPort();
                LogUtil.d(TAG, msg);

            } catch (IOException e) {
                LogUtil.d(TAG, "Service异常" + e.toString());
                e.printStackTrace();
            }
        }

        public void run() {
            try {

                while (true) {
                    if (socket.isConnected()) {
                        int i, j;

                        // available() is polled so that an idle connection can be timed out by
                        // counting sleeps rather than by blocking in read.
                        if ((nAvailableLen = mDataInputStream.available()) > 0) {
                            ntime = 0;

                            // Reads only up to the end of the header first, then only up to the
                            // end of the body, so bytes of the next packet are never consumed into
                            // this one.
                            if (nIndex < 4)
                                i = 4 - nIndex;
                            else i = (int) nPktLen + 4 - nIndex;
                            try {
                                j = mDataInputStream.read(pbReadByteArray, nIndex,
                                        i);
                                if (j < 0) {
                                    LogUtil.d(TAG, "read:return -1");
                                    break;
                                }
                                if (i != j) {
                                    LogUtil.d(TAG, "Warnning::read " + i + " actual read " + j);
                                }
                                i = j;
                            } catch (IOException ee) {
                                ee.printStackTrace();

                                LogUtil.d(TAG, "read exception:index " + nIndex +
                                        " len " + i);
                                break;
                            }
                            nIndex += i;
                            // True only on the read that completes the header, so the length is
                            // taken once per packet.
                            if (nIndex - i < 4 && nIndex >= 4) {
                                nPktLen = MyTools.__MyGetPktLen(pbReadByteArray, 0);
                                // A negative length or one that would overflow the 100 KiB buffer
                                // ends the connection. Lengths above 4096 are only logged.
                                if ((nPktLen < 0) || (nPktLen > pbReadByteArray.length - 4)) {
                                    LogUtil.d(TAG, "Recv pkt len error " + nPktLen);
                                    break;
                                } else if ((nPktLen <= 0) || (nPktLen > 1024 * 4)) {
                                    LogUtil.d(TAG, "Warnning::Recv pkt len" + nPktLen);
                                }
                            }

                            // Synchronous path: the body after the type byte is dispatched
                            // directly. The reply header counts the two CRC bytes, so a 10-byte
                            // result is sent as 16 bytes with header 12.
                            if (nIndex >= nPktLen + 4 && nPktLen > 1 && pbReadByteArray[4] == (byte) 0x20) {
                                int[] actlongLen = new int[1];
                                if (RPCSendDataServer.RPCDispatchSvr(pbReadByteArray, 5, nPktLen - 1, pbRespByteArray, 4, actlongLen) == 0) {

                                    byte[] k1 = {0, 0};
                                    MyTools.__MyCopy(k1, 0, (short) CRC16l(pbRespByteArray, 4, actlongLen[0]));
                                    pbRespByteArray[actlongLen[0] + 4] = k1[1];
                                    pbRespByteArray[actlongLen[0] + 4 + 1] = k1[0];

                                    MyTools.__MySetPktLen(pbRespByteArray, 0, actlongLen[0] + 2);
                                    mDataOutputStream.write(pbRespByteArray, 0, actlongLen[0] + 6);

                                }
                                nIndex = 0;
                            } else if (nIndex >= nPktLen + 4 && nPktLen > 1 && pbReadByteArray[4] < 0x20) //cmd packet
                            {
                                // Command path. The type byte is compared as a signed byte, so
                                // values 0x80–0xFF also reach this branch, and the type byte
                                // itself is kept as the command number.
                                if (u1CmdNo == pbReadByteArray[4]) {
                                    LogUtil.d(TAG, "cmd no not change, ignore cmd");
                                    nIndex = 0;
                                    continue;
                                }
                                // Runs before the duplicate-number bookkeeping is updated, so a
                                // corrupt packet does not block a later valid packet with the same
                                // number.
                                int crc16 = CRC16l(pbReadByteArray, 4, nPktLen);
                                if (crc16 != 0) {
                                    LogUtil.d(TAG, "cmd crc error, ignore cmd");
                                    nIndex = 0;
                                    continue;
                                }
                                nPktLen -= 2; //exclude 2-byte crc16
                                u1CmdNo = pbReadByteArray[4];

                                // Copying from offset 1 leaves the type byte at index 3 and the
                                // payload at index 4. For nPktLen 12 (1 type byte, 9 payload, 2
                                // CRC), 13 bytes are copied, the header is set to 9 and m_nCmdLen
                                // becomes 13.
                                System.arraycopy(pbReadByteArray, 1, m_pbCmdBuffer, 0, nPktLen
                                        + 4 - 1); //exclude 1-byte cmd
                                MyTools.__MySetPktLen(m_pbCmdBuffer, 0, nPktLen - 1); //exclude 1-byte cmd
                                m_nCmdLen = nPktLen + 4 - 1;
                                nIndex = 0;
                                SetStatusFlag(2);
                            } else if (nIndex >= nPktLen + 4 && nPktLen > 1) {
                                // Other multi-byte packets are stored whole, but only while the
                                // status is 0 or negative, so a pending command or response is
                                // never overwritten.
                                i = GetStatusFlag();
                                if (i > 0) {
                                    nIndex = 0;
                                    continue;
                                }

                                System.arraycopy(pbReadByteArray, 0, m_pbCmdBuffer, 0, nPktLen + 4);
                                m_nCmdLen = nPktLen + 4;
                                nIndex = 0;
                                SetStatusFlag(1);
                            } else if (nIndex >= nPktLen + 4 && nPktLen == 1) {
                                // One-byte control packets: 0x7F is a heartbeat, 0x80 asks for
                                // status, 0x81 resends the last response, 0x82 fetches the
                                // response with status, and 0x90–0x9F set the status. Any other
                                // value is ignored.
                                i = pbReadByteArray[4] & 0xFF;
                                j = GetStatusFlag();
                                nIndex = 0;
                                if (i == 0x7F) {
                                    String res2 = "Recv heart pkt@" + System.currentTimeMillis();
                                    LogUtil.d(TAG, res2);
                                    continue;
                                }
                                // 0x80, and 0x82 sent before a response is ready, both fall
                                // through to the 6-byte status reply below.
                                if (i != 0x80 && !(i == 0x82 && j != 4)) {
                                    if (i == 0x81) {
                                        MyTools.__MySetPktLen(m_pbRespBuffer, 0, m_nRespLen - 4);
                                        mDataOutputStream.write(m_pbRespBuffer, 0, m_nRespLen);
                                        continue;
                                    } else if (i == 0x82) {
                                        // The command number and status are placed after the two
                                        // CRC bytes. With m_nRespLen 14 they go to bytes 16 and
                                        // 17, the header becomes 14 and 18 bytes are sent.
                                        m_pbRespBuffer[m_nRespLen + 2] = u1CmdNo;
                                        if (j <= 127)
                                            m_pbRespBuffer[m_nRespLen + 3] = (byte) j;
                                        else m_pbRespBuffer[m_nRespLen + 3] = (byte) (j - 256);

                                        MyTools.__MySetPktLen(m_pbRespBuffer, 0, m_nRespLen);
                                        mDataOutputStream.write(m_pbRespBuffer, 0, m_nRespLen
                                                + 4);
                                        continue;
                                    } else if (i >= 0x90 && i < 0xA0) {
                                        // Keeps the low nibble, so 0x92 sets status 2 and can make
                                        // the worker re-run the command already in the buffer.
                                        i &= 0xF;
                                        SetStatusFlag(i);
                                        continue;
                                    }
                                } else {
                                    // Status reply: header length 2, then the last command number
                                    // and the current status as a signed byte.
                                    byte[] k1 = {0, 0, 0, 0, u1CmdNo, 0};
                                    if (j <= 127)
                                        k1[5] = (byte) j;
                                    else k1[5] = (byte) (j - 256);
                                    MyTools.__MySetPktLen(k1, 0, 2);
                                    mDataOutputStream.write(k1, 0, 6);
                                }

                            }
                        } else {
                            // Each idle pass sleeps 10 ms, so more than 10000 idle passes closes
                            // the connection after roughly 100 seconds without data.
                            ntime++;
                            Thread.sleep(10);
                            if (ntime > 10000) {
                                try {
                                    if (socket != null) {
                                        mDataInputStream.close();
                                        mDataOutputStream.close();
                                        socket.close();
                                        socket = null;
                                        LogUtil.d(TAG, "关闭Socket@1");
                                    }
                                } catch (IOException ee) {
                                    ee.printStackTrace();
                                }
                                break;
                            }
                        }
                    } else {
                        try {
                            if (socket != null) {
                                mDataInputStream.close();
                                mDataOutputStream.close();
                                socket.close();
                                socket = null;
                                LogUtil.d(TAG, "关闭Socket@2");
                            }
                        } catch (IOException ee) {
                            ee.printStackTrace();
                        }
                        break;
                    }
                }
            } catch (Exception e) {
                LogUtil.d(TAG, "server 读取数据异常" + e.toString());
                e.printStackTrace();
            } finally {
                // Reached on every exit path, including a length error or a read failure, so the
                // streams and the socket are released.
                try {
                    if (socket != null) {
                        mDataInputStream.close();
                        mDataOutputStream.close();
                        socket.close();
                        LogUtil.d(TAG, "关闭Socket@3");
                    }
                } catch (IOException ee) {
                    ee.printStackTrace();
                }
            }
        }
    }

    @Override
    public void run() {
        try {
            // Binds the listening socket first, so a bind failure ends run() before the worker or
            // the scan thread is started.
            server = new ServerSocket(mPort);
            mExecutorService = Executors.newCachedThreadPool();	//时间不同、功能相同的服务器可以用此方法
            LogUtil.d(TAG, "Server Start...");
            ProcessMethod_Runnable mProcessMethod_Runnable = new ProcessMethod_Runnable();
            Thread mThread = new Thread(mProcessMethod_Runnable);
            mThread.start();

            mScanReportServer = new ScanReportThread();
            mScanReportServer.start();

            // Sets the status to 1 before any client is accepted, so raw packets are not stored
            // until the status is reset to 0 or below.
            SetStatusFlag(1);

            // The flag is checked only between connections. While accept() blocks, only closing
            // the listening socket in interrupt() stops the loop.
            while (true) {
                if(isInterrupted()){
                    break;
                }
                //等待客户端的连接，Accept()方法是一个阻塞的方法（除非有客户端Socket连入，否则一直阻塞，不进入后面的循环）
                Socket client = server.accept();
                clientList.add(client);

                LogUtil.d(TAG, "有东西连接Server");
                //为每个客户端接入创建一个线程
                mExecutorService.execute(new Service(client));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface ApduSender {
        int OPERATION_DISCONNECT = 0x10000;
        int OPERATION_CONNECT = 0x10001;
        int OPERATION_SAVE_LOG = 0x10002;
        int OPERATION_SET_BLEPARAM = 0x10003;
        int OPERATION_GET_BLEPARAM = 0x10004;

        int setBleParam(byte[] data, int len, byte[] resp, int[] resp_len);
        int getBleParam(byte[] resp, int[] resp_len);
        int deviceOperation(int operations, byte[] resp, int[] resp_len);
        int saveLog(byte[] data, int len, byte[] resp, int[] resp_len);
        int sendApdu(byte[] apdu, int apdu_len, byte[] resp, int[] resp_len);
    }

    /**
     * Stores the sender in a static field of RpcApdu_server, so every server instance shares it
     * and the assignment replaces any earlier sender.
     */
    public void setApduSender(ApduSender sender) {
        RpcApdu_server.sApduSender = sender;
    }

    /**
     * Has an effect only when called before start(), because run() binds once.
     */
    public void setPortNo(int port) {
        mPort = port;
    }

    private ScanReportThread mScanReportServer = null;
}
