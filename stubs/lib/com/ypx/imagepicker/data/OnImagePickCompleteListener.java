/*
 * Stand-in for the library YImagePicker (com.ypx.imagepicker, not served here).
 * Receives the picked items.
 */
package com.ypx.imagepicker.data;

import com.ypx.imagepicker.bean.ImageItem;

import java.util.ArrayList;

public interface OnImagePickCompleteListener {
    void onImagePickComplete(ArrayList<ImageItem> items);
}
