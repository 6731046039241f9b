/*
 * Decodes framed data packets from 16-bit little-endian PCM audio. decodeFrames first records the
 * sample index at each crossing of pulseMax, then marks frame starts where a run of tightly spaced
 * crossings ends. It then reads bits from the gaps between crossings, where a wide gap is 1 and a
 * narrow gap is 0. A frame must start with 0x2C and carry a header matching AudioModem.commandSeq,
 * and it is kept when its CRC-16-CCITT matches. Crossings, frame starts and scan positions persist
 * between calls so audio can be fed in pieces, and reset clears them.
 */
package app.ble.tsp;

import android.util.Log;

import app.security.util.CodecUtil;
import app.security.util.HexUtil2;

import java.util.Arrays;

public class WaveDecoder {
    private static String className	= new Exception().getStackTrace()[0].getClassName();
    private static String logTag	= "<" + className + ">";

    /**
     * readShort returns unsigned 0..65535, so values above 32767 are negative signed samples and
     * crossing this level is a zero crossing.
     */
    public static int pulseMax = 32767;
    public static int blockSize = 256;
    public static int pulseLimit = 60535;
    public static int minSpacing = 10;
    public static int windowSize = 100;
    public static int threshold = 200;
    public static int timeout = 600;
    public static int chunkSize = 256;
    public static int maxSamples = 614400;

    boolean ready = true;
    /**
     * Stream-wide sample indices of crossings. Filling stops once all maxSamples slots are used.
     */
    int[] pulseTimes = new int[maxSamples];
    public byte[] buffer = new byte[300];
    /**
     * Ten slots each. packets holds frames without the 0x2C marker, indexed by match order;
     * decodedPackets holds them with the marker, indexed by sequence byte.
     */
    public byte[][] packets = new byte[10][300];
    public byte[][] decodedPackets = new byte[10][300];
    public int decodedLength = 0;

    public int[] packetLengths = new int[10];
    public int decodedCount = 0;
    public int pulseCount = 0;
    public int scanStart = 0;
    public int startIndex = 0;

    int lastPeak = 0;
    int repeatCount = 0;
    int frameCount = 0;
    /**
     * Crossing indices at which a frame begins, capped at 1024 entries.
     */
    int[] frameStarts = new int[1024];
    int lastPeakIndex = 0;
    /**
     * Level at the last recorded crossing. It starts above pulseMax, so the first sample at or
     * below pulseMax counts as a crossing.
     */
    int bestValue = 60000;


    /**
     * Reads characters MSB first, four to a hex digit, treating '1' as a set bit. Only the largest
     * multiple of 8 characters is used, so size 12 reads 8. For example, "00101100" gives "2C".
     */
    public String binaryToHex(String string, int size) {
        int hexValue = 0;
        int table = 4;
        String hexString = "";
        int rewrite = size - size % 8;
        for ( int i = 0; i < rewrite; i++ ) {
            if ( string.charAt(i) == '1' ) {
                hexValue += (1 << (table - 1));
            }
            table--;
            if ( table == 0 || i == rewrite - 1 ) {
                switch ( hexValue ) {
                    case 10 :
                        hexString += "A";
                        break;
                    case 11 :
                        hexString += "B";
                        break;
                    case 12 :
                        hexString += "C";
                        break;
                    case 13 :
                        hexString += "D";
                        break;
                    case 14 :
                        hexString += "E";
                        break;
                    case 15 :
                        hexString += "F";
                        break;
                    default :
                        hexString += (char) (hexValue + 48);
                        break;
                }
                table = 4;
                hexValue = 0;
            }
        }
        return hexString;
    }

    /**
     * Little-endian unsigned 16-bit read from buf[0] and buf[1]. For example, {0x34, 0x12} gives
     * 0x1234.
     */
    public int readShort (byte[] buf, int size) {
        int ret;
        ret = (buf[1] << 8) & 0x0000FF00;
        ret |= (int) buf[0] & 0x000000FF;
        return ret;
    }

    /**
     * Inverse of readShort, low byte first.
     */
    public void writeShort (byte[] buf, int value) {
        buf[0] = (byte) ((int) value & 0x000000FF);
        buf[1] = (byte) ((int) value >> 8);
    }

    /**
     * chan 1 steps 4 bytes, reading the first 16-bit sample of each pair; otherwise it steps 2.
     * offset is this buffer's byte position in the stream. Returns true when at least one frame
     * passed its CRC in this call.
     */
    public boolean decodeFrames(byte[] buffer, int length, int chan, int offset) {
        int pos = 0;
        boolean found = false;
        int total = 0, count = 0, okay = 0, b = 0, sum = 0, bits = 0, chunk = 0;
        boolean skipLast = false;
        byte[] init = new byte[3];

        int step = (chan == 1) ? 4 : 2;
        for (int i = 0; i < length; i += step) {
            // length must not leave a partial sample at the end, or arraycopy throws.
            System.arraycopy(buffer, i, init, 0, 2);
            int peakTest = readShort(init, 2);
            // record every crossing of pulseMax
            if ((peakTest > pulseMax && bestValue <= pulseMax) || (peakTest <= pulseMax && bestValue > pulseMax)) {
                if (this.pulseCount >= this.pulseTimes.length) {
                    break;
                }
                // Example: offset 1024, i 8 and step 2 record sample 516.
                this.pulseTimes[this.pulseCount] = (i + offset) / step;
                this.pulseCount++;
                bestValue = peakTest;
                found = true;
            }
        }
        if (found) {
            total = pulseCount;
            // Scans only the crossings added since the last call. Index 0 is skipped because
            // delta1 needs a previous crossing.
            for (int i = this.scanStart; i < pulseCount; i++) {
                if (this.scanStart == 0 && i == 0) {
                    i++;
                }
                if (i + 1 >= this.pulseTimes.length) {
                    break;
                }
                int delta1 = this.pulseTimes[i] - this.pulseTimes[i-1];
                int delta2 = this.pulseTimes[i+1] - this.pulseTimes[i];
                // Marks a crossing inside a dense run, where both neighbouring gaps are under 3
                // samples and nearly equal.
                if (delta1 < 3 && delta2 < 3 && Math.abs(delta1-delta2) < 2) {
                    this.lastPeakIndex = i;
                }

                if (this.lastPeakIndex != 0) {
                    // Counts crossings scanned since the dense run last moved. After exactly 30
                    // without a new dense crossing, the run's last crossing is stored once as a
                    // frame start; repeatCount persists across calls.
                    if (this.lastPeak == this.lastPeakIndex) {
                        this.repeatCount++;
                        if (this.repeatCount == 30 && this.frameCount < this.frameStarts.length) {
                            this.frameStarts[this.frameCount++] = this.lastPeak;
                        }
                    } else {
                        this.lastPeak = this.lastPeakIndex;
                        this.repeatCount = 0;
                    }
                }
            }

            sum = 0;
            bits = 0;
            chunk = 0;

            this.scanStart = pulseCount;

            // Starts at startIndex, which may re-read the previous call's last frame start.
            for (int i = this.startIndex; i < this.frameCount; i++) {
                pos = 0;
                sum = 0;
                bits = 0;

                count = this.frameStarts[i];
                String bitStr = "";
                while ( true ) {
                    // Running out of crossings means the frame is not yet complete, so it is
                    // abandoned for this call.
                    if (count >= total || count + 1 >= this.pulseTimes.length) {
                        okay = 0;
                        skipLast = false;
                        break;
                    }
                    // A gap over 5 samples gives '1' and moves one crossing. It gives '0' and
                    // moves two only when the gap is exactly 6 right after a '1'. A gap of 5 or
                    // less gives '0' and moves two.
                    if (this.pulseTimes[count+1] - this.pulseTimes[count] > 5) {
                        if (this.pulseTimes[count+1] - this.pulseTimes[count] <= 6 && chunk == 1) {
                            bitStr = bitStr + "0";
                            chunk = 0;
                            count = count + 2;
                        } else {
                            bitStr = bitStr + "1";
                            chunk = 1;
                            count = count + 1;
                        }
                    } else {
                        bitStr = bitStr + "0";
                        chunk = 0;
                        count = count + 2;
                    }

                    bits++;
                    // The first byte must be the 0x2C marker, or the frame is dropped.
                    if (bits == 8) {
                        String result = binaryToHex(bitStr, 8);
                        if (!result.equalsIgnoreCase("2C")) {
                            Log.v(logTag, "not found 2c");
                            okay = 0;
                            break;
                        }
                    } else if (bits == 32) {
                        String result = binaryToHex(bitStr,32);
                        byte[] resultByte = HexUtil2.hexStringToBytes(result);

                        byte longField = (byte)(resultByte[3] & 0x03);
                        byte app = (byte)((resultByte[3] & 0x38) >> 3);
                        if (longField == 0) {
                            if (app != AudioModem.commandSeq) {
                                okay = 0;
                                break;
                            }
                            pos = (byte)((resultByte[3] & 0xC0) >> 6);
                            sum = packetLength(pos);
                        } else {
                            okay = 0;
                            break;
                        }
                    } else if (sum != 0 && bits == (sum + 5 + 1) * 8) {
                        okay = 1;
                        break;
                    }
                }

                if (okay == 1) {
                    bits = bitStr.length();
                    // temp keeps the marker and hex drops it. In hex, bytes 0-1 are the CRC (byte
                    // 0 high), byte 3 is the packet count and byte 4 is the sequence.
                    String temp = binaryToHex(bitStr,bits);
                    String hex = binaryToHex(bitStr.substring(8), bits-8);
                    this.buffer = HexUtil2.hexStringToBytes(hex);

                    if (this.buffer != null) {

                        String hello = hex.toString().substring(4, hex.length());
                        this.packets[b] = HexUtil2.hexStringToBytes(hex);
                        this.packetLengths[b] = hex.length() / 2;
                        int numOfPacket = this.packets[b][3];
                        int seq = this.packets[b][4];
                        // A sequence outside 0..9 skips to the next frame start without counting.
                        if (seq < 0 || seq >= this.decodedPackets.length) {
                            continue;
                        }
                        // Written by sequence before the CRC comparison. decodedLength reflects
                        // only the latest frame.
                        this.decodedPackets[seq] = HexUtil2.hexStringToBytes(temp);
                        this.decodedLength = temp.length() / 2;

                        // CRC over the hex text after the two CRC bytes, compared with
                        // packets[b][0] << 8 | packets[b][1].
                        int crcValue = CodecUtil.crc16Ccitt(hello, hello.length());
                        byte[] crc = new byte[3];
                        crc[0] = this.packets[b][1];
                        crc[1] = this.packets[b][0];
                        int crcTest = readShort(crc, 2);
                        if (crcTest == crcValue) {
                            if (i == this.frameCount - 1) {
                                skipLast = true;
                            }

                            b++;

                            // A single-packet message stops after its first good frame, and b is
                            // capped at the ten slots.
                            if (numOfPacket == 1) {
                                break;
                            }
                            if (b >= 10) {
                                break;
                            }
                        }
                    }
                }
            }

            // If the last frame start decoded, the next call begins after it. Otherwise that start
            // is retried, since its data may have been cut off.
            this.startIndex = this.frameCount;
            if (skipLast) {
                this.startIndex = this.frameCount;
            } else if (this.frameCount > 0) {
                this.startIndex = this.frameCount - 1;
            }

            // Counts only frames matched in this call.
            this.decodedCount = b;
            return (this.decodedCount > 0) ? true : false;
        }

        return false;
    }

    /**
     * Maps the 2-bit flag to 10, 15, 25 or 40. Any other value gives 0, which disables the
     * end-of-frame test.
     */
    private int packetLength(int lenFlag) {
        int len = 0;
        if (lenFlag == 0) {
            len = 10;
        } else if (lenFlag == 1) {
            len = 15;
        } else if (lenFlag == 2) {
            len = 25;
        } else if (lenFlag == 3) {
            len = 40;
        }
        return len;
    }

    /**
     * Clears the stream state, so the next call starts at crossing 0. bestValue and the packet
     * arrays keep their contents.
     */
    public void reset() {
        Arrays.fill(this.pulseTimes, 0);
        Arrays.fill(this.frameStarts, 0);
        this.pulseCount = 0;
        this.scanStart = 0;
        this.startIndex = 0;
        this.lastPeakIndex = 0;
        this.lastPeak = 0;
        this.repeatCount = 0;
        this.frameCount = 0;
    }
}
