/*
 * Extracts a ZIP archive, read either from a file path or from an app asset, into an output
 * folder. Both public entry points open a stream, hand it to innerUnzip and close it in finally,
 * returning true only when extraction finished without an exception. innerUnzip walks the entries
 * in order, creating files and folders under the output path, and checks each target with
 * checkInside before writing so that no entry resolves outside that folder. The boolean flag
 * chooses whether entries that already exist are written again.
 */
package com.brinevik.utils;

import android.content.Context;

import cn.com.elvitro.FilterUtil;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.brinevik.mbank.util.security.SafeCloseUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * ZIP文件解压缩工具类
 */
public class ZipUtil {

   // API: 解压 IN-ZIP文件 OUT-文件夹 是否重写文件夹内文件
   public static boolean unzip(String in, String out, boolean isExcuteAllExceptionForMe) {
      boolean bSuccess = false;
      InputStream fInputStream = null;
      try {
         // 使用输入流读取文件
         File filePath = new File(FilterUtil.filterPath(in));
         // A missing archive returns false without logging anything.
         if(!filePath.exists()) {
            return bSuccess;
         }
         fInputStream = new FileInputStream(filePath);
         innerUnzip(fInputStream, out, isExcuteAllExceptionForMe);
         // Reached only if innerUnzip threw nothing; any exception, including the IOException from
         // checkInside, leaves the result false.
         bSuccess = true;
      } catch (Exception e) {
         ThrowableExtension.printStackTrace(e);
      } finally {
         SafeCloseUtils.close(fInputStream);
      }
      return bSuccess;
   }

   // 解压 IN-ZIP是一个输入流 OUT-文件夹 是否重写文件夹内文件
   public static boolean unzipFromAssets(Context context, String zipName, String out, boolean isExcuteAllExceptionForMe) {
      boolean bSuccess = false;
      InputStream fInputStream = null;
      try {
         // 使用输入流读取文件
         fInputStream = context.getAssets().open(zipName);
         innerUnzip(fInputStream, out, isExcuteAllExceptionForMe);
         bSuccess = true;
      } catch (Exception e) {
         ThrowableExtension.printStackTrace(e);
      } finally {
         SafeCloseUtils.close(fInputStream);
      }
      return bSuccess;
   }

   // 解压 IN-ZIP是一个输入流 OUT-文件夹 是否重写文件夹内文件
   private static void innerUnzip(InputStream in, String out, boolean isExcuteAllExceptionForMe) throws Exception {
      if (in != null) {
         //创建解压输出文件夹
         File outPath = new File(FilterUtil.filterPath(out));
         if (!outPath.exists()) {
            outPath.mkdirs();
         }
         //文件输入流
         ZipInputStream zip = new ZipInputStream(in);
         ZipEntry entry = zip.getNextEntry();
         // One 1 MiB buffer is reused for every entry.
         byte[] buffer = new byte[1024 * 1024];
         while (entry != null) {
            //目录创建
            if (!entry.isDirectory()) {
               //不是一个压缩目录
               File outFile = new File(FilterUtil.filterPath(out + File.separator + entry.getName()));
               // Runs before anything is created, so an entry name such as "../x" aborts the whole
               // extraction with an IOException, while entries written earlier stay on disk.
               checkInside(outPath, outFile, entry.getName());
               // With the flag false, an existing file is left untouched and its data is not read;
               // getNextEntry then moves past the rest of that entry.
               if(isExcuteAllExceptionForMe || !outFile.exists()) {
                  outFile.createNewFile();
                  //输出文件
                  FileOutputStream fos = new FileOutputStream(outFile);
                  //循环将读入的数据写出到输出流中
                  int num;
                  // read returns -1 at the end of the current entry rather than the archive, so
                  // this loop copies one file only.
                  while ((num = zip.read(buffer)) > 0) {
                     fos.write(buffer, 0, num);
                  }
                  fos.close();
               }
            } else {
               //是一个压缩目录
               File outFile = new File(FilterUtil.filterPath(out + File.separator + entry.getName()));
               checkInside(outPath, outFile, entry.getName());
               if(isExcuteAllExceptionForMe || !outFile.exists()) {
                  outFile.mkdir();
               }
            }
            //读下一项
            entry = zip.getNextEntry();
         }
         zip.close();
      }
   }

   // 确认解压目标位于输出文件夹内
   private static void checkInside(File base, File file, String entryName) throws IOException {
      // Canonical paths resolve ".." and symbolic links, so the comparison uses real locations;
      // for example, base /data/out with entry "../evil" gives /data/evil, which is rejected.
      String basePath = base.getCanonicalPath();
      String filePath = file.getCanonicalPath();
      // The trailing separator stops a sibling such as /data/outside from matching base /data/out
      // by plain prefix.
      String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
      if (!filePath.equals(basePath) && !filePath.startsWith(prefix)) {
         throw new IOException("Zip entry is outside of the target dir: " + entryName);
      }
   }
}
