/*
 * Shows picked images and videos as a three-column grid of tiles that can be dragged to reorder,
 * deleted, or added to through a trailing add tile. Default items set through setDefault (at most
 * one video path plus picture paths) always come first, followed by the items that the ImagePicker
 * library returns to set(). Each refresh clears the adapter and rebuilds it from defaultPaths,
 * defaultVideoPath and paths, so the adapter's models are rebuilt rather than merged. The add tile
 * calls back into onLoadMoreClick, which opens the picker. onDelete keeps the three host-side
 * lists in step with removals that the adapter has already made.
 */
package com.milavel.sd.gxyy.yyyw.view.imagepicker;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.milavel.sd.gxyy.yyyw.utils.StringUtils;
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewerItemTouchCallback;
import com.ypx.imagepicker.ImagePicker;
import com.ypx.imagepicker.bean.ImageItem;
import com.ypx.imagepicker.bean.MimeType;
import com.ypx.imagepicker.builder.MultiPickerBuilder;

import java.util.ArrayList;
import java.util.List;

public class PicturesVideoPreviewer extends RecyclerView implements SelectImageVideoAdapter.Callback {


    /**
     * Default entries shown before any picked items; an empty defaultVideoPath means there is no
     * default video tile.
     */
    public ArrayList<String> defaultPaths = new ArrayList<>();
    public String defaultVideoPath = "";

    private Boolean mSingleChoice = false;
    public enum SelectType {
        /**
         * 选择类型
         *
         */
        ALL,
        VIDEO,
        PICTURE
    }
    private SelectType mType = SelectType.ALL;
    /**
     * Items returned by the picker; null until set() first runs, and handed back to the picker so
     * the previous selection starts out selected.
     */
    public ArrayList<ImageItem> paths;
    private SelectImageVideoAdapter mImageAdapter;
    private ItemTouchHelper mItemTouchHelper;
    private RequestManager mCurImageLoader;
    /**
     * Limit passed to the picker; setMaxSelectCount keeps it equal to the adapter's MAX_SIZE, and
     * both start at 9.
     */
    private int mMaxCount=9;

    public PicturesVideoPreviewer(Context context) {
        super(context);
        init();
    }

    public PicturesVideoPreviewer(Context context,  AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PicturesVideoPreviewer(Context context,  AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public void setSelectType(SelectType selectType){
        mType=selectType;
    }

    public void setSingleChoice(boolean singleChoice){
        this.mSingleChoice=singleChoice;

    }

    /**
     * A long press on a tile reaches onStartDrag, which hands the holder to this ItemTouchHelper;
     * the helper then moves models through the adapter's ItemTouchHelperAdapter methods.
     */
    private void init() {
        mImageAdapter = new SelectImageVideoAdapter(this);
        setLayoutManager(new GridLayoutManager(getContext(), 3));
        setAdapter(mImageAdapter);
        setOverScrollMode(OVER_SCROLL_NEVER);

        PicturesPreviewerItemTouchCallback callback = new PicturesPreviewerItemTouchCallback(mImageAdapter);
        mItemTouchHelper = new ItemTouchHelper(callback);
        mItemTouchHelper.attachToRecyclerView(this);
    }

    /**
     * Keeps a full copy in paths, but the adapter's add ignores models past MAX_SIZE, so with max
     * 9 and 2 defaults only the first 7 picked items become tiles.
     */
    public void set(List<ImageItem> paths) {
        if (this.paths == null) {
            this.paths = new ArrayList<>();
        }
        this.paths.clear();
        this.paths.addAll(paths);
        mImageAdapter.clear();
        setDefaultPathView();
        for (ImageItem path : paths) {
            // A video gets its own path as videoUrl so its tile shows the video flag; an image
            // gets an empty videoUrl.
            mImageAdapter.add(new SelectImageVideoAdapter.Model(path.getPath(),
                    path.isVideo() ? path.getPath() : ""));
        }
        mImageAdapter.notifyDataSetChanged();
    }

    /**
     * Redraws only the defaults, so picked tiles leave the grid until set() runs again, although
     * paths still holds them.
     */
    public void setDefault(List<String> paths, String defaultVideoPath) {
        if (this.defaultPaths == null) {
            this.defaultPaths = new ArrayList<>();
        }
        this.defaultVideoPath = defaultVideoPath;
        this.defaultPaths.clear();
        this.defaultPaths.addAll(paths);
        setDefaultPathView();
    }

    private void setDefaultPathView() {
        mImageAdapter.clear();
        if (!StringUtils.isNull(defaultVideoPath)) {
            // The default video tile is always added first, with path and videoUrl both set to the
            // video path.
            mImageAdapter.add(new SelectImageVideoAdapter.Model(defaultVideoPath, defaultVideoPath));
        }
        if (defaultPaths == null) {
            defaultPaths = new ArrayList<>();
        }
        for (String path : defaultPaths) {
            mImageAdapter.add(new SelectImageVideoAdapter.Model(path, ""));
        }
        mImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onLoadMoreClick() {

        selectVideo();
    }

    public void setMaxSelectCount(int maxSelectCount){
        this.mMaxCount=maxSelectCount;
        if(null!=mImageAdapter){
            mImageAdapter.setMAX_SIZE(maxSelectCount);
        }
    }

    private void selectVideo(){
        int videoCount;
        if (defaultPaths != null) {
            // The picker limit leaves room for the default pictures: max 9 with 3 defaults lets
            // the picker return at most 6 items.
            videoCount = mMaxCount - defaultPaths.size();
        } else {
            videoCount = mMaxCount;
        }
        MultiPickerBuilder builder = ImagePicker.withMulti(new WeChatPresenter())
                //设置选择的最大数
                .setMaxCount(videoCount)
                .setColumnCount(4);
        if(mType==SelectType.PICTURE){
            builder.mimeTypes(MimeType.ofImage());
        } else if(mType==SelectType.VIDEO){
            builder.mimeTypes(MimeType.ofVideo());
        } else {
            builder.mimeTypes(MimeType.ofAll());
        }
        // Once a default video exists, videos are filtered out of the picker so a second one
        // cannot be chosen.
        if (!StringUtils.isNull(defaultVideoPath)) {
            builder.filterMimeTypes(MimeType.ofVideo());
        }
        // GIFs are always filtered out; durations are in milliseconds, so videos from 1 s to 1200
        // s are allowed. The result goes to set(), which replaces the picked tiles, and the cast
        // requires this view to live in an AppCompatActivity.
        builder.filterMimeTypes(MimeType.GIF)
                .showCamera(true)
                .setPreview(true)
                .setPreviewVideo(true)
                .setVideoSinglePick(true)
                .setSinglePickImageOrVideoType(mSingleChoice)
                .setSinglePickWithAutoComplete(false)
                .setOriginal(true)
                .setDefaultOriginal(false)
                .setSelectMode(0)
                .setMaxVideoDuration(1200*1000L)
                .setMinVideoDuration(1000L)
                // 默认选择上一个页面最后一次加载的图片
                .setLastImageList(paths)
                .pick((AppCompatActivity) getContext(),this::set);
    }

    /**
     * Creates one Glide RequestManager bound to the view's context on first use and reuses it for
     * every tile bind.
     */
    @Override
    public RequestManager getImgLoader() {
        if (mCurImageLoader == null) {
            mCurImageLoader = Glide.with(getContext());
        }
        return mCurImageLoader;
    }

    @Override
    public void onDelete(SelectImageVideoAdapter.Model model) {
        if (paths != null) {
            for (int i = 0; i < paths.size(); i++) {
                if (!StringUtils.isNull(model.path) && model.path.equals(paths.get(i).getPath())) {
                    paths.remove(i);
                    break;
                }
            }
        }
        if (!StringUtils.isNull(defaultVideoPath) && !StringUtils.isNull(model.videoUrl) && model.videoUrl.equals(defaultVideoPath)) {
            defaultVideoPath = "";
            return;
        }
        if (defaultPaths != null) {
            for (int i = 0; i < defaultPaths.size(); i++) {
                if (!StringUtils.isNull(model.path) && model.path.equals(defaultPaths.get(i))) {
                    defaultPaths.remove(i);
                    break;
                }
            }
        }
    }


    @Override
    public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
        mItemTouchHelper.startDrag(viewHolder);
    }

    /**
     * Returns the adapter's live model list in on-screen order, including drag reordering, not a
     * copy.
     */
    public List<SelectImageVideoAdapter.Model> getPaths() {
        return mImageAdapter.getModels();
    }

    public ArrayList<String> getDefaultPaths() {
        return defaultPaths;
    }

    public String getDefaultVideoPath() {
        return defaultVideoPath;
    }
}
