/*
 * Wraps one file path for simple text and byte logging: the constructor makes the parent folders
 * and an empty file, and later calls append to, read, empty or delete that file. Each write opens
 * a new append stream and closes it, so no stream is held open between calls. Writes do nothing
 * once the file is gone. The newline helpers check the current file length so that each entry
 * after the first starts on a new line, and getCurTime gives a clock stamp for log lines.
 */
package com.mividex.driver.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileOpt
{
    private File file;
    /**
     * Used by getCurTime; it formats hours, minutes and seconds only, and the milliseconds are
     * added separately.
     */
    private SimpleDateFormat formatter;

    @SuppressWarnings("ResultOfMethodCallIgnored")
    public FileOpt(String fileName)
    {
        file = new File(fileName);
        // The folders must exist before createNewFile below can succeed.
        file.getParentFile().mkdirs();

        // A directory left at the path is removed so that a plain file can be created in its
        // place.
        if (file.isDirectory())
        {
            file.delete();
        }

        if (!file.exists()) {
            try {
                // createNewFile returns false when the file could not be made; this is only
                // logged, and later writes are then skipped because the file does not exist.
                if (!file.createNewFile()) {
                    LogUtil.w("create file " + file.getName() + "failed");
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        formatter = new SimpleDateFormat("HH:mm:ss", Locale.CHINA);
    }

    public String addNewLine(String str)
    {
        // Returns str unchanged for an empty file and with a leading newline otherwise, so
        // appended entries are separated without a blank first line.
        if (0 == file.length())
        {
            return str;
        } else
        {
            return "\n" + str;
        }
    }

    public byte[] addNewLine(byte[] bytes, int offset, int count)
    {
        byte[] ret;
        if (0 == file.length())
        {
            ret = bytes;
        } else
        {
            ret = new byte[count + 1];
            System.arraycopy(bytes, 0, ret, 0, count);
            ret[count] = '\n';
        }
        return ret;
    }

    public void clear()
    {
        if (file.exists())
        {
            try
            {
                // Opening without append truncates the file to zero length; the empty write adds
                // nothing.
                FileOutputStream o = new FileOutputStream(file, false);
                o.write("".getBytes());
                o.close();
            } catch (FileNotFoundException e)
            {
                e.printStackTrace();
            } catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }

    public void delete()
    {
        if (file.exists())
        {
            file.delete();
        }
    }

    public String getCurTime()
    {
        long time = System.currentTimeMillis();
        // The millisecond part is the epoch time modulo 1000, padded to three digits; for example
        // 12:30:05 with 45 ms gives 12:30:05.045.
        return formatter.format(new Date(time)) + "." + String.format("%03d", (time % 1000));
    }

    /**
     * A missing file, or an exception before the bytes are decoded, gives an empty string.
     */
    public String read()
    {
        String res = "";
        try
        {
            if (!file.exists())
            {
                return res;
            }

            FileInputStream inputStream = new FileInputStream(file);
            byte[] bytes = new byte[inputStream.available()];
            inputStream.read(bytes);
            res = new String(bytes, "UTF-8");
            inputStream.close();

        } catch (FileNotFoundException e)
        {
            e.printStackTrace();
        } catch (IOException e)
        {
            e.printStackTrace();
        }
        return res;
    }

    public void write(String str)
    {
        try
        {
            // Appends str as UTF-8; nothing is written if the file no longer exists, so the file
            // is never recreated here.
            if (file.exists())
            {
                FileOutputStream o = new FileOutputStream(file, true);
                o.write(str.getBytes("utf-8"));
                o.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }
    }

    public void write(byte[] bytes, int offset, int count)
    {
        try
        {
            if (file.exists())
            {
                FileOutputStream o = new FileOutputStream(file, true);
                // Writes count bytes taken from bytes starting at offset.
                o.write(bytes, offset, count);
                o.close();
            }

        } catch (IOException e)
        {
            e.printStackTrace();
        }

    }

}
