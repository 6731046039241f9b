/*
 * Stores and looks up byte files inside the app's private "dex" directory. Paths are the dex
 * directory, a slash, the numeric tag, the fileTag text and the index, so certExists,
 * buildFilePath and createDir name the same entry for the same index and tag. deleteFiles removes
 * entries by a substring of that name. writeFile and readFile move whole byte arrays, swallow I/O
 * errors and reuse the f, fis and fos fields, so calls on one instance should not overlap.
 */
package cn.com.ellazo;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CertFileManager {
 
        /**
         * Singleton holder; the context passed on the first getInstance call is kept for all later
         * calls.
         */
        private static CertFileManager instance = null;
        public static String excertTag = "EXCERT";
        public static String signcertTag = "SIGNCERT";
        public static String bigcertTag = "BIGCERT";
        public static String fileTag = "BOCWDFile";
        public int blockSize = 224;
        public Context context;
        File f;
        FileInputStream fis;
        FileOutputStream fos;

        public CertFileManager(Context appContext) {
                this.context = appContext;
        }

        public static CertFileManager getInstance(Context appContext) {
                if (instance == null) {
                        instance = new CertFileManager(appContext);
                }
                return instance;
        }

        public String getDexDir() {
                String fileName;
                Environment.getExternalStorageState().equals("mounted");
                File fileDir;
                // Mode 0 is Context.MODE_PRIVATE; getDir creates the directory if it is missing,
                // so the returned path exists.
                fileDir = this.context.getDir("dex", 0);
                fileName = fileDir.getAbsolutePath();
                return fileName;
        }

        /**
         * Replaces the file at filePath with fileBytes: an existing file is deleted and recreated,
         * then the array is written in one call. Null input writes nothing, and an exception
         * leaves the file as far as it got, with the stream closed in finally.
         */
        public void writeFile(String filePath, byte[] fileBytes) {
                if (fileBytes == null) {
                        return;
                }
                try {
                        this.f = new File(filePath);
                        if (this.f.exists()) {
                                this.f.delete();
                        }
                        this.f.createNewFile();
                        this.fos = new FileOutputStream(this.f, true);
                        this.fos.write(fileBytes);
                        return;
                } catch (Exception ex) {
                } finally {
                        try {
                                if (this.fos != null) {
                                        this.fos.close();
                                }
                        } catch (Exception ex) {
                        }
                }
        }

        public boolean fileExists(String filePath) {
                boolean exists = false;
                File f = new File(filePath);
                exists = f.exists();
                return exists;
        }

        public boolean certExists(String keyIndex, int flag) {
                String indexStr = Integer.toString(flag);
                String filePath = getDexDir() + "/" + indexStr + fileTag + keyIndex;
                return new File(filePath).exists();
        }

        /**
         * Returns the whole file as an array, or null when MaxBufSize is not positive, the file is
         * missing or it is shorter than 5 bytes. MaxBufSize is only checked for being positive,
         * not used as a size cap. If opening or reading throws after the array is allocated, that
         * partly filled array is still returned.
         */
        public byte[] readFile(String filePath, long MaxBufSize) {
            byte[] fileBytes = null;
            if (MaxBufSize > 0L) {
                try {
                    this.f = new File(filePath);
                    if (this.f.exists()) {
                        long fileSize = this.f.length();
                        if (fileSize < 5L) {
                            return null;
                        }
                        fileBytes = new byte[(int) fileSize];
                        this.fis = new FileInputStream(this.f);
                        this.fis.read(fileBytes);
                    }
                } catch (IOException ex) {
                } finally {
                    try {
                        if (this.fis != null) {
                            this.fis.close();
                        }
                    } catch (Exception ex) {
                    }
                }
            }
            return fileBytes;
        }

        /**
         * Example: index "A1" and tag 2 give <dex dir>/2BOCWDFileA1.
         */
        public String buildFilePath(String index, int tag) {
                String indexStr = Integer.toString(tag);
                String prefixedPath = getDexDir() + "/" + indexStr + fileTag + index;
                return prefixedPath;
        }

        /**
         * Deletes each entry of the dex directory whose name contains "WDFile" plus filter; names
         * from buildFilePath match because fileTag ends in that text. A matching directory has its
         * direct children deleted first so it can be removed. Matching is by substring, so filter
         * "A1" also hits "2BOCWDFileA12", and an empty filter hits every such entry.
         */
        public void deleteFiles(String filter) {
                String strCurFileName = "";
                String dexDir = getDexDir();
                File file = new File(dexDir);
                File[] tempList = file.listFiles();
                for (int i = 0; i < tempList.length; ++i) {
                        strCurFileName = tempList[i].getName();
                        if (strCurFileName.contains("WDFile" + filter)) {
                                if (tempList[i].isDirectory()) {
                                        File[] files = tempList[i].listFiles();
                                        for (int j = 0; j < files.length; ++j) {
                                                files[j].delete();
                                        }
                                }
                                tempList[i].delete();
                        }
                }
        }

        /**
         * Creates the directory named as in buildFilePath if it is absent; returns true whether or
         * not mkdir succeeds.
         */
        public boolean createDir(String index, int tag) {
                String indexStr = Integer.toString(tag);
                String pathDr = getDexDir() + "/" + indexStr + fileTag + index;
                File file = new File(pathDr);
                if (!file.exists()) {
                        file.mkdir();
                }
                return true;
        }

}
