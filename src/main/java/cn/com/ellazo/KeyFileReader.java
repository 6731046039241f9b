/*
 * Reads a byte range from a file on the key through WDKeyManager.transceive. When fileIndex is not
 * -1 it first sends a file-selection command. It then sends read commands of at most blockSize
 * bytes, advancing the file offset and the output position together. It returns null as soon as
 * any command's status is not accepted.
 */
package cn.com.ellazo;

public class KeyFileReader {  
        private static KeyFileReader instance = null;
        public WDKeyManager keyManager;
        public int blockSize = 224;

        public KeyFileReader(WDKeyManager keyManager) {
                this.keyManager = keyManager;
        }

        /**
         * Singleton; the keyManager passed on the first call is kept for all later calls.
         */
        public static KeyFileReader getInstance(WDKeyManager keyManager) {
                if (instance == null) {
                        instance = new KeyFileReader(keyManager);
                }
                return instance;
        }

        public byte[] readFileData(short fileIndex, short offset, int length) {
                byte[] apdu = null;
                byte[] data = null;
                byte[] receiveBuffer = new byte[256];
                int[] receiveLength = new int[2];
                byte[] lenArray = null;

                // 0xFFFF skips the file selection
                if (fileIndex != -1) {   
                  apdu = new byte[7];
                  apdu[1] = -92;
                  apdu[4] = 2;
                  lenArray = ByteUtils.shortToBytes(fileIndex);
                  apdu[5] = lenArray[1];
                  apdu[6] = lenArray[0];

                  // Only status 36864 lets the read go on.
                  int result = this.keyManager.transceive(apdu, apdu.length,receiveBuffer, receiveLength, CardSession.longTimeout);
                  if (result != 36864) {
                          return null;
                  }
                }

                // Length 0 returns an empty array without sending any read command.
                data = new byte[length];
                int offset2 = 0;
                int dataLength = length;
                int copyLength = 0;

                while (dataLength > 0) {
                        if (dataLength > this.blockSize) {
                                copyLength = this.blockSize;
                        } else {
                                copyLength = dataLength;
                        }
                        // Chunk sizes for length 500 and blockSize 224 are 224, 224, then 52, with
                        // the offset growing by each chunk.
                        byte lengthCount = ByteUtils.shortToBytes((short) copyLength)[0];
                        lenArray = ByteUtils.shortToBytes(offset);
                        byte offsetHigh = lenArray[1];
                        byte offsetLow = lenArray[0];
                        apdu = new byte[5];
                        // The read command carries the file offset in bytes 2 and 3 and the chunk
                        // length in byte 4.
                        apdu[1] = -80; 
                        apdu[2] = offsetHigh;
                        apdu[3] = offsetLow;
                        apdu[4] = lengthCount;
                        int result = this.keyManager.transceive(apdu, 5, receiveBuffer,receiveLength, CardSession.longTimeout);
                        // Both 36864 and 61166 are accepted here, unlike the selection step.
                        if ((result != 36864) && (result != 61166)) { 
                                return null;
                        }
                        // Copies no more than the reported length, the 256-byte receive buffer or
                        // the space left in data; a short reply leaves the rest of that chunk
                        // zero, since offset2 still advances by the full chunk.
                        int received = Math.min(Math.max(receiveLength[0], 0),
                                        Math.min(receiveBuffer.length, data.length - offset2));
                        System.arraycopy(receiveBuffer, 0, data, offset2, received);
                        offset = (short)(offset + copyLength);
                        dataLength -= copyLength;
                        offset2 += copyLength;
                }
                return data;
        }

}
