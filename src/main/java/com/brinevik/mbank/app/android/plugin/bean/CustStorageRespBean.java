/*
 * Public string fields read and written directly: one path with two length and hash pairs, and a
 * third path with its own length.
 */
package com.brinevik.mbank.app.android.plugin.bean;

import com.brinevik.android.entity.YTBaseVo;

public class CustStorageRespBean extends YTBaseVo {
    public String filePath;
    public String fileLengthOne;
    public String fileHashOne;
    public String fileLengthTwo;
    public String fileHashTwo;

    public String filePathThree;
    public String fileLengthThree;
}
