/*
 * Stand-in for the library YImagePicker (com.ypx.imagepicker, not served here).
 * The app-side hooks of the picker (image loading and tips). Every method has a default, so a
 * presenter overrides only what it wants; the stand-in picker shows no grid, so displayImage is
 * only called for callers that show picked items themselves.
 */
package com.ypx.imagepicker.presenter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.ypx.imagepicker.bean.ImageItem;

import java.io.Serializable;

public interface IPickerPresenter extends Serializable {
    /** Shows an item's picture in the given view (the default sets the file as the image URI). */
    default void displayImage(View view, ImageItem item, int size, boolean fromPreview) {
        if (view instanceof ImageView && item != null && item.getPath() != null) {
            ((ImageView) view).setImageURI(android.net.Uri.fromFile(new java.io.File(item.getPath())));
        }
    }

    /** Shows a short message to the user. */
    default void tip(Context context, String msg) {
        if (context != null && msg != null) Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /** Called when more items are chosen than allowed; true means handled. */
    default boolean overMaxCountTip(Context context, int maxCount) {
        tip(context, "最多只能选择" + maxCount + "个文件");
        return true;
    }
}
