/*
 * Stand-in for the library zxing-library (com.uuzuche.lib_zxing, not served here).
 * The scanner screen without a camera: an androidx Fragment that shows the layout given by
 * CodeUtils.setFragmentArgs (a plain black view otherwise) and decodes what the "camera" sees.
 * The camera is fed by CaptureFragment.scanImage(Bitmap) / scanImageFile(String) / scanText(String)
 * (before or after the fragment starts), by the system properties "qrscan.image" (an image file)
 * or "qrscan.text" (text encoded as a QR code and read back), or by calling decode(Bitmap) on the
 * instance. Each frame is decoded with zxing's QRCodeReader and reported once through the
 * AnalyzeCallback on the main thread: onAnalyzeSuccess(bitmap, text) or onAnalyzeFailed().
 */
package com.uuzuche.lib_zxing.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class CaptureFragment extends Fragment {
    public static final String IMAGE_PROPERTY = "qrscan.image";
    public static final String TEXT_PROPERTY = "qrscan.text";

    private static Bitmap pendingFrame;

    private CodeUtils.AnalyzeCallback analyzeCallback;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean resumed;

    /** Puts a frame in front of the camera: the next (or the running) scanner decodes it. */
    public static synchronized void scanImage(Bitmap frame) {
        pendingFrame = frame;
        CaptureFragment current = active;
        if (current != null) current.handler.post(current.feed);
    }

    /** Like scanImage, with the picture read from a file. */
    public static void scanImageFile(String path) {
        scanImage(BitmapFactory.decodeFile(path));
    }

    /** Like scanImage, with a QR code of text. */
    public static void scanText(String text) {
        scanImage(CodeUtils.createImage(text, 400, 400, null));
    }

    private static volatile CaptureFragment active;

    private static synchronized Bitmap takeFrame() {
        Bitmap frame = pendingFrame;
        pendingFrame = null;
        if (frame == null) {
            String image = System.getProperty(IMAGE_PROPERTY);
            String text = System.getProperty(TEXT_PROPERTY);
            if (image != null && !image.isEmpty()) {
                System.clearProperty(IMAGE_PROPERTY);
                frame = BitmapFactory.decodeFile(image);
            } else if (text != null && !text.isEmpty()) {
                System.clearProperty(TEXT_PROPERTY);
                frame = CodeUtils.createImage(text, 400, 400, null);
            }
        }
        return frame;
    }

    private final Runnable feed = new Runnable() {
        @Override
        public void run() {
            if (!resumed) return;
            Bitmap frame = takeFrame();
            if (frame != null) decode(frame);
        }
    };

    public CodeUtils.AnalyzeCallback getAnalyzeCallback() {
        return analyzeCallback;
    }

    public void setAnalyzeCallback(CodeUtils.AnalyzeCallback analyzeCallback) {
        this.analyzeCallback = analyzeCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = getArguments();
        int layoutId = args == null ? 0 : args.getInt(CodeUtils.LAYOUT_ID, 0);
        if (layoutId != 0) {
            return inflater.inflate(layoutId, container, false);
        }
        FrameLayout view = new FrameLayout(inflater.getContext());
        view.setBackgroundColor(Color.BLACK);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        active = this;
        handler.post(feed);
    }

    @Override
    public void onPause() {
        resumed = false;
        if (active == this) active = null;
        handler.removeCallbacks(feed);
        super.onPause();
    }

    /** Decodes one frame and reports the outcome through the callback. */
    public void decode(Bitmap frame) {
        String text = CodeUtils.decode(frame);
        if (analyzeCallback == null) return;
        if (text != null) {
            analyzeCallback.onAnalyzeSuccess(frame, text);
        } else {
            analyzeCallback.onAnalyzeFailed();
        }
    }
}
