package com.brinevik.utils.download;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.brinevik.logs.Logs;
import com.brinevik.utils.ToastTools;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 文件下载：startLocalDownload带进度框下载安装包并打开安装；startLocalToDownload同步下载并校验MD5。
 * 调用方（Context）实现DownloadSuccedLinstener时，下载完成/取消会回调它。
 */
public class DownloadManager {

    private static final String TAG = "DownloadManager";

    /**
     * 下载结果回调
     */
    public interface DownloadSuccedLinstener {
        void downloadSucced();

        void downloadCancel();
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private volatile Call call;

    private DownloadManager(Context context) {
        this.context = context;
    }

    public static DownloadManager newInstance(Context context) {
        return new DownloadManager(context);
    }

    public void startLocalDownload(String url, String dirPath, String fileName) {
        startLocalDownload(url, dirPath, fileName, false);
    }

    /**
     * @param force 强制更新：进度框不可取消
     */
    public void startLocalDownload(final String url, final String dirPath, final String fileName, boolean force) {
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        dialog.setMessage("正在下载...");
        dialog.setMax(100);
        dialog.setCancelable(!force);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setOnCancelListener(d -> {
            if (call != null) {
                call.cancel();
            }
            notifyCancel();
        });
        if (!(context instanceof Activity) || !((Activity) context).isFinishing()) {
            dialog.show();
        }
        new Thread(() -> {
            File file = new File(dirPath, fileName);
            boolean ok = download(url, file, progress -> handler.post(() -> dialog.setProgress(progress)));
            handler.post(() -> {
                if (dialog.isShowing()) {
                    dialog.dismiss();
                }
                if (ok) {
                    if (context instanceof DownloadSuccedLinstener) {
                        ((DownloadSuccedLinstener) context).downloadSucced();
                    }
                    install(file);
                } else if (call == null || !call.isCanceled()) {
                    ToastTools.showShort(context, "下载失败，请稍后重试");
                    notifyCancel();
                }
            });
        }).start();
    }

    /**
     * 同步下载到dirPath/fileName并校验MD5（md5为空时不校验）；须在子线程调用
     *
     * @return 下载完成且校验通过
     */
    public boolean startLocalToDownload(String url, String dirPath, String fileName, String md5) {
        File file = new File(dirPath, fileName);
        if (!download(url, file, null)) {
            return false;
        }
        if (md5 == null || md5.length() == 0) {
            return true;
        }
        boolean match = md5.equalsIgnoreCase(fileMd5(file));
        if (!match) {
            Logs.e(TAG, "md5 mismatch: " + fileName);
            file.delete();
        }
        return match;
    }

    private interface ProgressListener {
        void onProgress(int percent);
    }

    private boolean download(String url, File file, ProgressListener listener) {
        File dir = file.getParentFile();
        if (dir != null && !dir.exists() && !dir.mkdirs()) {
            Logs.e(TAG, "mkdirs failed: " + dir);
            return false;
        }
        File tmp = new File(file.getPath() + ".tmp");
        try {
            call = client.newCall(new Request.Builder().url(url).build());
            try (Response response = call.execute()) {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    Logs.e(TAG, "download failed: " + response.code());
                    return false;
                }
                long total = body.contentLength();
                long done = 0;
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(tmp)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        if (listener != null && total > 0) {
                            listener.onProgress((int) (done * 100 / total));
                        }
                    }
                }
            }
            return (!file.exists() || file.delete()) && tmp.renameTo(file);
        } catch (IOException | IllegalArgumentException e) {
            Logs.e(TAG, "download " + url, e);
            tmp.delete();
            return false;
        }
    }

    private void notifyCancel() {
        if (context instanceof DownloadSuccedLinstener) {
            ((DownloadSuccedLinstener) context).downloadCancel();
        }
    }

    private void install(File apk) {
        if (!apk.getName().endsWith(".apk")) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", apk);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logs.e(TAG, "install", e);
        }
    }

    private static String fileMd5(File file) {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                digest.update(buf, 0, n);
            }
            return String.format("%032x", new BigInteger(1, digest.digest()));
        } catch (Exception e) {
            return "";
        }
    }
}
