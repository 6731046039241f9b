/*
 * Extracts a zip archive into a target directory on its own thread and reports the result through
 * a Handler. run can empty the directory first. It then writes each entry after checking that the
 * entry resolves inside the directory. The root version.txt is held back and written only after
 * all other entries. Success posts message 17 with the target path, detected failures post message
 * 18 with a short code string, and both carry taskId in arg1.
 */
package com.solvetec.froadsqbk.base.libs.homecache;

import android.os.Handler;

import com.solvetec.froadsqbk.android.utils.SQLog;
import com.solvetec.froadsqbk.base.libs.fileutil.IoUtils2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** 异步解压线程 */
public class Unzipper extends Thread {

    private static final String TAG = "UnzipTask";
    private Handler handler;
    private int taskId = 0;
    private String zipPath;
    private byte[] cacheVersion;
    private File targetDir;
    private boolean cleanBeforeUnzip = false; //解压前是否清空目录

    public Unzipper(Handler handler, String zipPath, File targetDir) {
        this.zipPath = zipPath;
        this.handler = handler;
        this.targetDir = targetDir;
    }

    // 递归删除目录
    private boolean deleteRecursive(File root, boolean removeRoot) {
        boolean result;
        // A missing root counts as deleted. With removeRoot false only the contents are removed
        // and the directory itself survives. The first failed delete stops the walk and returns
        // false.
        if (root == null || !root.exists()) return true;
        if (root.isDirectory()) {
            File[] files = root.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                if (!deleteRecursive(files[i], true)) return false;
            }
        }
        result = removeRoot ? root.delete() : true;
        return result;
    }

    // 解析压缩条目对应的文件，条目必须位于目标目录之内
    private File resolveEntry(String entryName) throws IOException {
        File file = new File(targetDir, entryName);
        String basePath = targetDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // Compares canonical paths, so .. segments and symlinks are resolved first. Appending the
        // separator keeps a sibling such as home2 from passing as home. An entry ../x under home
        // resolves outside and ends the run with 0x03.
        if (!filePath.equals(basePath) && !filePath.startsWith(basePath + File.separator)) {
            throw new IOException("zip entry outside target dir: " + entryName);
        }
        return file;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public void reportError(String msg) {
        SQLog.e(TAG, msg);
        // The code is embedded in a formatted text sent as obj, with taskId in arg1 and -1 in
        // arg2.
        handler.obtainMessage(18, taskId, -1, String.format("缓存模块异常(错误码:%1$s)", msg)).sendToTarget();
    }

    public void setCleanBeforeUnzip(boolean cleanBeforeUnzip) {
        this.cleanBeforeUnzip = cleanBeforeUnzip;
    }

    @Override
    public void run() {
        SQLog.d(TAG, "unzip start");

        if (zipPath == null) {
            reportError("0x01"); return;
        }
        // Clearing keeps the target directory itself; a failure stops the run before the archive
        // is opened.
        if (cleanBeforeUnzip && !deleteRecursive(targetDir, false)) {
            reportError("0x09"); return;
        }

        ZipFile zp = null;
        try {
            zp = new ZipFile(zipPath);
            Enumeration<? extends ZipEntry> entries = zp.entries();
            if (entries != null) {
                ZipEntry curEntry;
                while (entries.hasMoreElements()) {
                    curEntry = entries.nextElement();
                    String entryName = curEntry.getName();

                    if (curEntry.isDirectory()) {
                        SQLog.d(TAG, "unzip dir " + entryName);
                        File newDir = resolveEntry(entryName);
                        if (newDir.isFile() || !newDir.exists()) {
                            // A failed mkdirs is only logged; extraction goes on with the next
                            // entry.
                            if (!newDir.mkdirs()) SQLog.e(TAG, "dir " + entryName + " create fail");
                        }
                    } else {
                        // Only a root-level entry named exactly version.txt is held in memory; one
                        // inside a subfolder is extracted like any other file.
                        if ("version.txt".equals(entryName)) {
                            SQLog.d(TAG, "unzip version file " + entryName);
                            cacheVersion = IoUtils2.readBytes(zp.getInputStream(curEntry));
                        } else {
                            // File entries get no parent directories here. A file whose folder was
                            // not made by an earlier directory entry fails to open and ends the
                            // run with 0x03.
                            File newFile = resolveEntry(entryName);
                            IoUtils2.copy(zp.getInputStream(curEntry), new FileOutputStream(newFile));
                            SQLog.d(TAG, "unzip file " + entryName);
                        }
                    }
                }
                // An archive without version.txt reports 0x08 but leaves the files already
                // extracted in place.
                if (cacheVersion == null) {
                    SQLog.e(TAG, "cacheVersion is null");
                    reportError("0x08");
                } else {
                    IoUtils2.writeBytes(cacheVersion, 0, cacheVersion.length, new FileOutputStream(new File(targetDir, "version.txt")));
                    handler.obtainMessage(17, taskId, -1, targetDir.getPath()).sendToTarget();
                }
            } else {
                reportError("0x02");
            }
        } catch (IOException e) {
            reportError("0x03");
            SQLog.e(TAG, "unzip exception " + e.getMessage());
        } finally {
            try {
                if (zp != null) zp.close();
            } catch (IOException ignored) {
            }
        }

        SQLog.d(TAG, "unzip end");
    }
}
