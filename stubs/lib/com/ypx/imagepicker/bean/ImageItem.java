/*
 * Stand-in for the library YImagePicker (com.ypx.imagepicker, not served here).
 * One picked file.
 */
package com.ypx.imagepicker.bean;

import java.io.File;
import java.io.Serializable;

/**
 * Keeps only a path, a mime type and a file time; the library's item also carries width, height
 * and duration.
 */
public class ImageItem implements Serializable {
    public String path;
    public String mimeType;
    public long time;

    public ImageItem() {
    }

    public ImageItem(String path) {
        this.path = path;
        MimeType type = MimeType.ofPath(path);
        this.mimeType = type == null ? null : type.getMimeTypeName();
        this.time = new File(path).lastModified();
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getMimeType() {
        return mimeType;
    }

    public boolean isVideo() {
        return mimeType != null && mimeType.startsWith("video/");
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ImageItem && path != null && path.equals(((ImageItem) o).path);
    }

    @Override
    public int hashCode() {
        return path == null ? 0 : path.hashCode();
    }
}
