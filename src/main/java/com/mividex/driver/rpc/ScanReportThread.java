/*
 * Answers UDP discovery probes on port 5678. Each datagram received is logged and answered to its
 * sender with the device model, SDK level and release string separated by "|". Interrupting the
 * thread closes the socket, which unblocks receive and ends the loop.
 */
package com.mividex.driver.rpc;

import android.os.Build;

import com.mividex.driver.util.LogUtil;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketException;

public class ScanReportThread extends Thread {
    private static final String TAG = ScanReportThread.class.getSimpleName();
    private int mPort = 5678;
    private DatagramSocket server = null;

    private static String SPLIT = "|";

    @Override
    public void interrupt() {
        // Closing the socket makes the blocked receive throw, so the thread actually stops.
        super.interrupt();
        if(server != null){
            if(!server.isClosed()){
                server.close();
            }
        }
    }

    @Override
    public void run() {
        super.run();
        try {
            server = new DatagramSocket(mPort);
            // Reused for every probe. A datagram longer than 256 bytes is truncated, which only
            // affects the logged text.
            byte[] data = new byte[256];

            while (true) {

                if(isInterrupted()){
                    break;
                }

                // 接收到的数据包
                DatagramPacket packet = new DatagramPacket(data, data.length);

                // 接收数据包    接收是阻塞的
                server.receive(packet);

                // 取出里面的消息
                String info = new String(packet.getData(), 0, packet.getLength());

                LogUtil.d(TAG, info);

                // 获取对方的端口号
                int port = packet.getPort();
                // 获取对方的IP地址
                InetAddress address = packet.getAddress();
                // The probe content is ignored, so any datagram gets the same reply.
                info = Build.MODEL + SPLIT + Build.VERSION.SDK_INT + SPLIT + Build.VERSION.RELEASE;

                // 构造数据包
                byte[] sendByte = info.getBytes();
                DatagramPacket sendPacket = new DatagramPacket(sendByte, sendByte.length, address, port);
                LogUtil.d(TAG, address.getHostAddress() + ":" + port + " " + info);

                // 数据包的发送
                server.send(sendPacket);
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if(server != null){
                if(!server.isClosed()){
                    server.close();
                }
            }
        }
    }
}
