// Stand-in for the bither image compressor (a JNI libjpeg wrapper, not served). It does the same
// job with the platform codec: decode the picture (scaled down when resolution is not kept),
// re-encode it in the given format and quality, and write it under the destination directory.
package net.bither.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CompressTools {
    private static final int MAX_SIDE = 1280;

    public interface OnCompressListener {
        void onStart();

        void onSuccess(File file);

        void onFail(String error);
    }

    private final Context context;
    private int quality = 80;
    private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
    private boolean keepResolution;
    private String fileName;
    private String destinationDirectoryPath;

    private CompressTools(Builder b) {
        this.context = b.context;
        this.quality = b.quality;
        this.format = b.format;
        this.keepResolution = b.keepResolution;
        this.fileName = b.fileName;
        this.destinationDirectoryPath = b.destinationDirectoryPath;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public void compressToFile(File source, OnCompressListener listener) {
        listener.onStart();
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
            int sample = 1;
            if (!keepResolution) {
                while (Math.max(bounds.outWidth, bounds.outHeight) / (sample * 2) >= MAX_SIDE) {
                    sample *= 2;
                }
            }
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inSampleSize = sample;
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), opts);
            if (bitmap == null) {
                listener.onFail("cannot decode " + source);
                return;
            }
            File dir = new File(destinationDirectoryPath != null ? destinationDirectoryPath : context.getCacheDir().getAbsolutePath());
            dir.mkdirs();
            File out = new File(dir, fileName != null ? fileName : source.getName());
            FileOutputStream fos = new FileOutputStream(out);
            try {
                bitmap.compress(format, quality, fos);
            } finally {
                fos.close();
            }
            listener.onSuccess(out);
        } catch (IOException e) {
            listener.onFail(e.getMessage());
        }
    }

    public static class Builder {
        private final Context context;
        private int quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private boolean keepResolution;
        private String fileName;
        private String destinationDirectoryPath;

        Builder(Context context) {
            this.context = context;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        /** Huffman optimisation of the native encoder; the platform encoder always optimises. */
        public Builder setOptimize(boolean optimize) {
            return this;
        }

        public Builder setBitmapFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setKeepResolution(boolean keep) {
            this.keepResolution = keep;
            return this;
        }

        public Builder setFileName(String name) {
            this.fileName = name;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            this.destinationDirectoryPath = path;
            return this;
        }

        public CompressTools build() {
            return new CompressTools(this);
        }
    }
}
