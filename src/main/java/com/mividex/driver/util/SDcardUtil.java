/*
 * Keeps one append stream open to a file under external storage. SDcardBuildFile opens it and
 * returns a status code. WriteDataToSD then writes to it and closes it when asked or once a byte
 * limit is reached, after which the file can be opened again.
 */
package com.mividex.driver.util;

import android.os.Environment;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SDcardUtil {
    /**
     * This limit is in bytes. The count is checked only after each write, so a file can end
     * somewhat past it.
     */
    private final long lMaxDataLen = 51200000;
    boolean FlagWriteSD = true;
    boolean FlagWriteSDEnd = false;
    private boolean FlagHasBuilded = false;
    private FileOutputStream OutStream = null;
    /**
     * Static, so all instances add to and reset one running total.
     */
    static long lDataLenCount = 0;
    public static final int BUILD_ERROR = -1;
    public static final int FILE_OPERATING = -2;
    public static final int SDCARD_NO_OPEN = -3;

    void ReadSDFile(byte[] data, int Dat_len) {
        int i;
        for (i = 0; i < Dat_len; i++) {
            // Fills the buffer with 0, 1, 2 and so on, wrapping every 256 because the cast keeps
            // only the low byte.
            data[i] = (byte) i;
        }
    }

    public int SDcardBuildFile(String strFilePath) {
        int nCreateFileRet = 0;
        String sdStatus = Environment.getExternalStorageState();
        // Returns SDCARD_NO_OPEN unless storage is mounted, BUILD_ERROR if opening fails,
        // FILE_OPERATING if a stream is already open, and 0 on success.
        if (!sdStatus.equals(Environment.MEDIA_MOUNTED)) {
            nCreateFileRet = SDCARD_NO_OPEN;
            return nCreateFileRet;
        } else if (FlagHasBuilded == false) {
            File Path = Environment.getExternalStorageDirectory();
            File outputFileName = new File(Path, strFilePath);
            try {
                OutStream = new FileOutputStream(outputFileName, true);
                nCreateFileRet = 0;
                FlagHasBuilded = true;
            }
            // FileOutputStream(filename,false):file's data will be deleted when open it
            catch (FileNotFoundException e) {
                e.printStackTrace();
                nCreateFileRet = BUILD_ERROR;
            }
        } else {
            // has been built
            nCreateFileRet = FILE_OPERATING;

        }

        return nCreateFileRet;
    }

    public void WriteDataToSD(String str, boolean bIsNeedCloseFile) {
            // Encodes with the platform default charset.
            WriteDataToSD(str.getBytes(), str.getBytes().length, bIsNeedCloseFile);
    }
    public void WriteDataToSD(byte[] buff, int byteCount, boolean bIsNeedCloseFile) {
        // Calls made while no file is open are ignored.
        if (FlagHasBuilded == true) {
            try {
                OutStream.write(buff, 0, byteCount);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The bytes are counted even when the write threw.
            lDataLenCount += byteCount;
            if (bIsNeedCloseFile || lDataLenCount >= lMaxDataLen) {
                // data has been written completely or reached the size limit
                // do not write data to sdcard
                try {
                    // If close throws, the flag and counter stay as they were, so the stream still
                    // counts as open.
                    OutStream.close();
                    FlagHasBuilded = false;
                    lDataLenCount = 0;
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } // end if
        }
    }
}
