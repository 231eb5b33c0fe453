/*
 * Supplies the image picker's two app hooks: it loads a picture path into an ImageView with Glide,
 * and it shows a tip as the app's toast.
 */
package com.milavel.sd.gxyy.yyyw.view.imagepicker;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.milavel.sd.gxyy.yyyw.utils.SimpleToast;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.presenter.IPickerPresenter;

/**
 * The picker's app hooks: pictures are loaded with Glide and tips use the app's toast.
 */
public class WeChatPresenter implements IPickerPresenter {

    @Override
    public void displayImage(View view, ImageItem item, int size, boolean fromPreview) {
        // Any other view type, a null item or a null path is ignored and nothing is loaded.
        if (view instanceof ImageView && item != null && item.getPath() != null) {
            Glide.with(view.getContext()).load(item.getPath()).into((ImageView) view);
        }
    }

    @Override
    public void tip(Context context, String msg) {
        // The context argument is not used; the toast is shown through SimpleToast.
        if (msg != null) {
            SimpleToast.INSTANCE.show(msg);
        }
    }
}
