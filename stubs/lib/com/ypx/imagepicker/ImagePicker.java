/*
 * Stand-in for the library YImagePicker (com.ypx.imagepicker, not served here).
 * There is no gallery UI: the "phone's gallery" is a list of files named by a setting, either
 * ImagePicker.setGalleryPaths(...) (a test may fill it) or the system property
 * "imagepicker.paths" (paths separated by ',' or the path separator). pick(...) hands back the
 * gallery files that match the builder's mime types and filters, up to its max count.
 */
package com.ypx.imagepicker;

import com.ypx.imagepicker.builder.MultiPickerBuilder;
import com.ypx.imagepicker.presenter.IPickerPresenter;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImagePicker {
    public static final String GALLERY_PROPERTY = "imagepicker.paths";

    private static final List<String> galleryPaths = new ArrayList<>();

    public static MultiPickerBuilder withMulti(IPickerPresenter presenter) {
        return new MultiPickerBuilder(presenter);
    }

    /** Sets the files the stand-in gallery offers (replaces the earlier list; null clears it). */
    public static void setGalleryPaths(List<String> paths) {
        synchronized (galleryPaths) {
            galleryPaths.clear();
            if (paths != null) galleryPaths.addAll(paths);
        }
    }

    /** The gallery files: the list set in code, else the system property, in that order. */
    public static List<String> getGalleryPaths() {
        synchronized (galleryPaths) {
            if (!galleryPaths.isEmpty()) return new ArrayList<>(galleryPaths);
        }
        List<String> list = new ArrayList<>();
        String prop = System.getProperty(GALLERY_PROPERTY);
        if (prop != null) {
            for (String p : prop.split("[," + File.pathSeparator + "]")) {
                if (!p.trim().isEmpty()) list.add(p.trim());
            }
        }
        return list;
    }
}
