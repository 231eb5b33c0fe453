/*
 * Stand-in for the library Biscuit (com.seek.biscuit, not served here).
 * Compresses image files for real with android.graphics.Bitmap: each source is decoded with a
 * sample size that brings its longer side down to at most 1280 px and written as a JPEG
 * (quality 66) into the app's cache dir (cache/biscuit_cache). Work runs on a background thread;
 * the listener is called once on the main thread with the paths that succeeded.
 */
package com.seek.biscuit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Compression settings are fixed in this stub: JPEG quality 66, a power-of-two sample size, and
 * output to biscuit_cache in the cache dir. The library's builder instead lets callers choose the
 * quality, the target directory and the compress type.
 */
public class Biscuit {
    static final int MAX_SIDE = 1280;
    static final int QUALITY = 66;

    private final Context context;
    private final List<String> paths;
    private final OnCompressCompletedListener listener;

    private Biscuit(Builder builder) {
        this.context = builder.context;
        this.paths = new ArrayList<>(builder.paths);
        this.listener = builder.listener;
    }

    public static Builder with(Context context) {
        return new Builder(context);
    }

    /** Compresses every path on a worker thread, then reports on the main thread. */
    public void asyncCompress() {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final CompressResult result = compressAll();
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) listener.onCompressCompleted(result);
                    }
                });
            }
        }, "biscuit").start();
    }

    CompressResult compressAll() {
        CompressResult result = new CompressResult();
        File dir = new File(context.getCacheDir(), "biscuit_cache");
        if (!dir.exists()) dir.mkdirs();
        for (String path : paths) {
            String out = compress(path, dir);
            if (out != null) result.mSuccessPaths.add(out);
            else result.mExceptionPaths.add(path);
        }
        return result;
    }

    private static String compress(String path, File dir) {
        if (path == null || !new File(path).isFile()) return null;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        int sample = 1;
        int longer = Math.max(bounds.outWidth, bounds.outHeight);
        while (longer / (sample * 2) >= MAX_SIDE) sample *= 2;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) return null;
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot > 0) name = name.substring(0, dot);
        File out = new File(dir, name + "_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, QUALITY, fos)) return null;
            fos.flush();
            return out.getAbsolutePath();
        } catch (Exception e) {
            return null;
        } finally {
            if (fos != null) {
                try { fos.close(); } catch (Exception ignored) { }
            }
            bitmap.recycle();
        }
    }

    public static class Builder {
        private final Context context;
        private final List<String> paths = new ArrayList<>();
        private OnCompressCompletedListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }

        public Builder path(String path) {
            paths.add(path);
            return this;
        }

        public Builder path(List<String> paths) {
            if (paths != null) this.paths.addAll(paths);
            return this;
        }

        public Builder listener(OnCompressCompletedListener listener) {
            this.listener = listener;
            return this;
        }

        public Biscuit build() {
            return new Biscuit(this);
        }
    }
}
