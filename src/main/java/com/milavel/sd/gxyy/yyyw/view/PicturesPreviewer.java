/*
 * RecyclerView laid out as a three-column grid that shows picked images through
 * SelectImageVideoAdapter and reorders them with an ItemTouchHelper. mPicked keeps the picker's
 * ImageItems so that reopening the picker can be handed the current selection, while the adapter
 * holds the paths that are shown and returned by getPaths. The adapter calls back into this view
 * for the add tile, the image loader, deletes and drag starts; picker results come back through
 * set.
 */
package com.milavel.sd.gxyy.yyyw.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.milavel.sd.gxyy.yyyw.view.imagepicker.SelectImageVideoAdapter;
import com.milavel.sd.gxyy.yyyw.view.imagepicker.WeChatPresenter;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;

import java.util.ArrayList;
import java.util.List;

/**
 * Grid of picked pictures with a trailing "add" tile that opens the image picker. Pictures can be
 * deleted, dragged into another order and tapped for the large view.
 */
public class PicturesPreviewer extends RecyclerView implements SelectImageVideoAdapter.Callback {

    private SelectImageVideoAdapter mImageAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private RequestManager mCurImageLoader;
    private ArrayList<ImageItem> mPicked = new ArrayList<>();
    /**
     * Limit handed to the picker; 9 until setMaxSelectCount changes it.
     */
    private int mMaxCount = 9;

    public PicturesPreviewer(Context context) {
        super(context);
        init();
    }

    public PicturesPreviewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicturesPreviewer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        mImageAdapter = new SelectImageVideoAdapter(this);
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setAdapter(mImageAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);

        // The callback acts on the adapter, and drags begin only through onStartDrag, not by long
        // press.
        mItemTouchHelper = new ItemTouchHelper(new PicturesPreviewerItemTouchCallback(mImageAdapter));
        mItemTouchHelper.attachToRecyclerView(this);
    }

    /** 最多可选图片数 */
    public void setMaxSelectCount(int maxSelectCount) {
        mMaxCount = maxSelectCount;
        // Adapter and picker limits change together, and the grid is rebound under the new limit.
        mImageAdapter.setMAX_SIZE(maxSelectCount);
        mImageAdapter.notifyDataSetChanged();
    }

    /** Replaces the shown pictures with the picked ones. */
    public void set(List<ImageItem> items) {
        // mPicked and the adapter are rebuilt from the same list in the same order, so onDelete
        // can find an item by path.
        mPicked.clear();
        mPicked.addAll(items);
        mImageAdapter.clear();
        for (ImageItem item : items) {
            mImageAdapter.add(item.getPath());
        }
        mImageAdapter.notifyDataSetChanged();
    }

    /** 已选图片的本地路径（按显示顺序）；一张都没有时为 null */
    public String[] getPaths() {
        return mImageAdapter.getPaths();
    }

    @Override
    public void onLoadMoreClick() {
        // The picker needs an Activity; a context that unwraps to none makes the tap do nothing.
        Activity activity = findActivity(getContext());
        if (activity == null) {
            return;
        }
        // this::set receives the picked list and replaces both mPicked and the grid with it.
        ImagePicker.withMulti(new WeChatPresenter())
                .setMaxCount(mMaxCount)
                .setColumnCount(4)
                .mimeTypes(MimeType.ofImage())
                .filterMimeTypes(MimeType.GIF)
                .showCamera(true)
                .setPreview(true)
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setSelectMode(0)
                .setLastImageList(mPicked)
                .pick(activity, this::set);
    }

    @Override
    public RequestManager getImgLoader() {
        if (mCurImageLoader == null) {
            // Created on first use and then reused for every later image request.
            mCurImageLoader = Glide.with(getContext());
        }
        return mCurImageLoader;
    }

    @Override
    public void onDelete(SelectImageVideoAdapter.Model model) {
        for (int i = 0; i < mPicked.size(); i++) {
            // Only the first ImageItem with the same path is removed; a null model path matches
            // nothing.
            if (model.path != null && model.path.equals(mPicked.get(i).getPath())) {
                mPicked.remove(i);
                break;
            }
        }
    }

    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    private static Activity findActivity(Context context) {
        // Walks down base contexts until an Activity appears; a context that is not a
        // ContextWrapper ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
