/*
 * Stand-in for the library YImagePicker (com.ypx.imagepicker, not served here).
 * Collects the pick options; pick(...) takes the stand-in gallery (ImagePicker.getGalleryPaths()),
 * keeps the existing files whose type is in mimeTypes and not filtered out, at most maxCount of
 * them, and hands them to the listener on the main thread. Options that only shape the real
 * picker's UI (columns, camera, preview, original, durations) are kept but change nothing here.
 * An empty result is the user cancelling: the listener is not called.
 */
package com.ypx.imagepicker.builder;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.data.OnImagePickCompleteListener;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.Set;

public class MultiPickerBuilder {
    private final IPickerPresenter presenter;
    private int maxCount = 9;
    private int columnCount = 4;
    private final Set<MimeType> mimeTypes = EnumSet.allOf(MimeType.class);
    private final Set<MimeType> filterMimeTypes = new HashSet<>();
    private boolean showCamera;
    private boolean preview = true;
    private boolean previewVideo = true;
    private boolean videoSinglePick = true;
    private boolean singlePickImageOrVideoType;
    private boolean singlePickWithAutoComplete;
    private boolean original;
    private boolean defaultOriginal;
    private int selectMode;
    private long maxVideoDuration = Long.MAX_VALUE;
    private long minVideoDuration;
    private ArrayList<ImageItem> lastImageList = new ArrayList<>();

    public MultiPickerBuilder(IPickerPresenter presenter) {
        this.presenter = presenter;
    }

    public MultiPickerBuilder setMaxCount(int maxCount) {
        this.maxCount = maxCount;
        return this;
    }

    /**
     * Stored but never read here, unlike the library, where it sets how many columns the picker
     * grid shows.
     */
    public MultiPickerBuilder setColumnCount(int columnCount) {
        this.columnCount = columnCount;
        return this;
    }

    public MultiPickerBuilder mimeTypes(Set<MimeType> types) {
        mimeTypes.clear();
        if (types != null) mimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder mimeTypes(MimeType... types) {
        return mimeTypes(new HashSet<>(Arrays.asList(types)));
    }

    public MultiPickerBuilder filterMimeTypes(Set<MimeType> types) {
        if (types != null) filterMimeTypes.addAll(types);
        return this;
    }

    public MultiPickerBuilder filterMimeTypes(MimeType... types) {
        return filterMimeTypes(new HashSet<>(Arrays.asList(types)));
    }

    /**
     * Stored but never read here, unlike the library, where it adds a camera entry to the picker
     * grid.
     */
    public MultiPickerBuilder showCamera(boolean showCamera) {
        this.showCamera = showCamera;
        return this;
    }

    public MultiPickerBuilder setPreview(boolean preview) {
        this.preview = preview;
        return this;
    }

    public MultiPickerBuilder setPreviewVideo(boolean previewVideo) {
        this.previewVideo = previewVideo;
        return this;
    }

    public MultiPickerBuilder setVideoSinglePick(boolean videoSinglePick) {
        this.videoSinglePick = videoSinglePick;
        return this;
    }

    public MultiPickerBuilder setSinglePickImageOrVideoType(boolean single) {
        this.singlePickImageOrVideoType = single;
        return this;
    }

    public MultiPickerBuilder setSinglePickWithAutoComplete(boolean autoComplete) {
        this.singlePickWithAutoComplete = autoComplete;
        return this;
    }

    public MultiPickerBuilder setOriginal(boolean original) {
        this.original = original;
        return this;
    }

    public MultiPickerBuilder setDefaultOriginal(boolean defaultOriginal) {
        this.defaultOriginal = defaultOriginal;
        return this;
    }

    public MultiPickerBuilder setSelectMode(int selectMode) {
        this.selectMode = selectMode;
        return this;
    }

    public MultiPickerBuilder setMaxVideoDuration(long duration) {
        this.maxVideoDuration = duration;
        return this;
    }

    public MultiPickerBuilder setMinVideoDuration(long duration) {
        this.minVideoDuration = duration;
        return this;
    }

    public MultiPickerBuilder setLastImageList(ArrayList<ImageItem> list) {
        this.lastImageList = list == null ? new ArrayList<ImageItem>() : new ArrayList<>(list);
        return this;
    }

    /** The items pick(...) would hand back now. */
    public ArrayList<ImageItem> collect() {
        ArrayList<ImageItem> items = new ArrayList<>();
        for (String path : ImagePicker.getGalleryPaths()) {
            if (items.size() >= maxCount) break;
            MimeType type = MimeType.ofPath(path);
            if (type == null || !mimeTypes.contains(type) || filterMimeTypes.contains(type)) continue;
            if (!new File(path).isFile()) continue;
            ImageItem item = new ImageItem(path);
            if (item.isVideo() && videoSinglePick && containsVideo(items)) continue;
            items.add(item);
        }
        return items;
    }

    private static boolean containsVideo(ArrayList<ImageItem> items) {
        for (ImageItem i : items) {
            if (i.isVideo()) return true;
        }
        return false;
    }

    /**
     * The activity argument is ignored and no screen opens, unlike the library, which starts its
     * picker for the user to choose; here the filtered gallery files go straight to the listener
     * on the main thread, and an empty result calls nothing.
     */
    public void pick(Activity activity, final OnImagePickCompleteListener listener) {
        final ArrayList<ImageItem> items = collect();
        if (items.isEmpty() || listener == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onImagePickComplete(items);
            }
        });
    }
}
