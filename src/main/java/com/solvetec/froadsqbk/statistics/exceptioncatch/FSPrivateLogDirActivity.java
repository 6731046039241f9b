/*
 * Lists the files in the cache subdirectory that FSCrashCatchHandler writes crash logs to, showing
 * each file's name and last-modified time. Tapping a row copies that file into the app-specific
 * external Downloads folder. On API 23 or higher without WRITE_EXTERNAL_STORAGE, the tap first
 * requests the permission, and the copy then runs from onRequestPermissionsResult if it was
 * granted. fileInfo carries the tapped row across that request. Static helpers do the byte copy in
 * 1 KB chunks and close streams without throwing.
 */
package com.solvetec.froadsqbk.statistics.exceptioncatch;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Process;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solvetec.froadsqbk.sdk.R;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * APP私有目录日志查看
 */
public class FSPrivateLogDirActivity extends Activity {
    /**
     * The most recently tapped row, kept so that copyFile can still run after the permission
     * callback.
     */
    private FileInfo fileInfo;

    /**
     * Close failures are printed rather than thrown, so a finally block can close several streams
     * even if one of them fails.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (Exception t) {
            t.printStackTrace();
        }
    }

    private void copyFile() {
        Toast.makeText(this, "准备复制日志文件", Toast.LENGTH_SHORT).show();

        // With no row tapped yet, only the "preparing" toast appears.
        if (fileInfo != null) {
            //Android/data/xxx.xxx.xxx/files/Download
            File directory = getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            // getExternalFilesDir returns null when external storage is unavailable, and that case
            // falls to the failure toast.
            if (directory != null && (directory.exists() || directory.mkdirs())) {
                // Uses the same file name as the source, so copying the same log again overwrites
                // the earlier copy.
                File dest = new File(directory, fileInfo.fileName);
                try {
                    copyFile(new File(fileInfo.filePath), dest);
                    Toast.makeText(this, "复制日志文件" + fileInfo.fileName + "成功--->>>" + dest.getPath(), Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    e.printStackTrace();
                    Toast.makeText(this, "复制日志文件" + fileInfo.fileName + "失败", Toast.LENGTH_LONG).show();
                }

            } else {
                Toast.makeText(this, "创建download目录失败", Toast.LENGTH_LONG).show();
            }
        }

    }

    public static void copyFile(File src, File dst) throws IOException {
        FileInputStream inputStream = null;
        FileOutputStream outputStream = null;

        try {
            // The destination is opened before the source, so a missing source still leaves an
            // empty destination file behind.
            outputStream = new FileOutputStream(dst);
            inputStream = new FileInputStream(src);
            copyStream(inputStream, outputStream);
        } finally {
            closeSilently(inputStream);
            closeSilently(outputStream);
        }

    }

    /**
     * Closes only the file it opens; the caller keeps ownership of sourceStream and must close it.
     */
    public static void copyStream(InputStream sourceStream, File dst) throws IOException {
        FileOutputStream fileOutputStream = null;
        try {
            fileOutputStream = new FileOutputStream(dst);
            copyStream(sourceStream, fileOutputStream);
        } finally {
            closeSilently(fileOutputStream);
        }
    }

    /**
     * Copies until read returns -1. For example, 2500 bytes are written as 1024, 1024 and 452.
     * Neither stream is flushed or closed here.
     */
    public static void copyStream(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buf = new byte[1024];

        int len;
        while ((len = inputStream.read(buf)) != -1) {
            outputStream.write(buf, 0, len);
        }

    }

    private void onClickFile(FileInfo tag) {
        // Stored before any permission request so that the result callback knows which file to
        // copy.
        fileInfo = tag;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        } else {
            copyFile();
        }
    }

    public void closeUI(View view) {
        finish();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.froadsq_log_catch_activity_private_logdir);
        ListView listView = findViewById(R.id.logList);
        List<FileInfo> fileList = new ArrayList<FileInfo>();
        // Rebuilds the same cache path that FSCrashCatchHandler uses, from the shared
        // directory-name constant.
        File privateLogDir = new File(getCacheDir(), FSCrashCatchHandler.SOLVETEC_SQBK_ANDROID_EXCEPTION_LOG);
        if (privateLogDir.exists()) {
            File[] listFiles = privateLogDir.listFiles();
            // listFiles returns null on an I/O error or when the path is not a directory; the loop
            // condition treats that case as an empty list.
            for (int i = 0; listFiles != null && i < listFiles.length; i++) {
                FileInfo fileInfo = new FileInfo();
                fileInfo.fileName = listFiles[i].getName();
                // The "time" shown is the file's last-modified time, which for a log written once
                // equals its write time.
                fileInfo.createTime = listFiles[i].lastModified();
                fileInfo.filePath = listFiles[i].getPath();
                fileList.add(fileInfo);
            }
        }
        listView.setAdapter(new LogAdapter(this, fileList));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Copies only when request code 1 comes back with the permission granted; a denial does
        // nothing.
        if (requestCode == 1 && checkPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED) {
            copyFile();
        }
    }

    public static class FileInfo {
        public String fileName;
        public long createTime;
        public String filePath;
    }

    /**
     * APP奔溃日志私有目录查看
     */
    public static class LogAdapter extends BaseAdapter {
        private final FSPrivateLogDirActivity activity;
        private final List<FileInfo> fileList;
        /**
         * Uses the pattern with the default locale to show times such as "yyyy-MM-dd HH:mm:ss".
         */
        private SimpleDateFormat simpleDateFormat;

        public LogAdapter(FSPrivateLogDirActivity activity, List<FileInfo> fileList) {
            this.activity = activity;
            this.fileList = fileList;
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }

        @Override
        public int getCount() {
            // A null list shows as an empty list instead of throwing.
            return fileList != null ? fileList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return fileList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Rows have no stable key, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when there is no recycled view to reuse.
            if (convertView == null) {
                convertView = activity.getLayoutInflater().inflate(R.layout.froadsq_log_catch_list_private_log, parent, false);
            }
            FileInfo fileInfo = (FileInfo) getItem(position);
            TextView fileNameView = convertView.findViewById(R.id.fileName);
            TextView dateTimeView = convertView.findViewById(R.id.datetime);
            fileNameView.setText(fileInfo.fileName);
            dateTimeView.setText(simpleDateFormat.format(new Date(fileInfo.createTime)));
            // The tag is reset on every bind, so a recycled row's click opens the file now shown
            // in it rather than an old one.
            convertView.setTag(fileInfo);
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the file from the clicked view's tag instead of the captured position,
                    // so the click always matches the row's current content.
                    FileInfo fileInfo = (FileInfo) v.getTag();
                    activity.onClickFile(fileInfo);
                }
            });
            return convertView;
        }
    }
}
