/*
 * Builds and checks a one-byte header whose low nibble carries a value from 0 to 15 and whose high
 * nibble carries its bitwise inverse, so Pack(1) gives 0xE1; main packs 1 and logs the check.
 */
package caltarix.device.audio.android.audio.v3;

import caltarix.device.audio.j2se.log.LogPrinter2;

public class PCB_Byte {


    public static byte Pack(byte pcb_in) {
        byte pcb_out = 0;
        pcb_out += pcb_in;
        // high nibble holds the inverted low nibble
        pcb_in = (byte) (pcb_in ^ 0xFF);
        pcb_out += pcb_in << 4;
        return pcb_out;
    }


    /**
     * more ends as the high nibble shifted up and less as the inverted low nibble shifted up; for
     * 0xE1 both become 0xE0, so the result is true.
     */
    public static boolean Check(byte pcb_check) {
        byte more = (byte) (pcb_check >> 4);
        more = (byte) (more ^ 0xF0);
        more = (byte) (more << 4);
        LogPrinter2.printLog("" + more);
        byte less = (byte) (pcb_check << 4);
        less = (byte) (less ^ 0xFF);
        less = (byte) (less ^ 0x0F);
        LogPrinter2.printLog("" + less);
        return more == less;
    }


    public static void main(String[] args) {
        byte pcb_check = (byte) 1;
        pcb_check = Pack(pcb_check);
        LogPrinter2.printLog("" + Check(pcb_check));
    }


}
