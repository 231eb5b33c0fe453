/*
 * Backs the preview grid: it holds an ordered list of Model tiles, each a picture path plus an
 * optional video path. It shows them followed by one add tile while fewer than MAX_SIZE models
 * exist. The view type decides which holder constructor wires a tile: model tiles get delete,
 * long-press drag and click-to-view handlers, while the add tile only forwards to
 * Callback.onLoadMoreClick. The host supplies context, the image loader, and delete and drag
 * handling through Callback. Deletion removes the model here first and then tells the host.
 */
package com.milavel.sd.gxyy.yyyw.view.imagepicker;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Vibrator;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.milavel.sd.gxyy.yyyw.R;
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity;
import com.milavel.sd.gxyy.yyyw.utils.CollectionUtil;
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils;
import com.milavel.sd.gxyy.yyyw.view.PicturesPreviewerItemTouchCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SelectImageVideoAdapter extends RecyclerView.Adapter<SelectImageVideoAdapter.SelectImageHolder> implements
        PicturesPreviewerItemTouchCallback.ItemTouchHelperAdapter {

    /**
     * A non-empty videoUrl marks the tile as a video, which shows the video flag in bind.
     */
    public static class Model {
        public String path;//图片路径
        public String videoUrl;//视频路径
        public boolean isUpload = false;

        public Model(String path) {
            this.path = path;
        }

        public Model(String path, String videoUrl) {
            this.path = path;
            this.videoUrl = videoUrl;
        }

    }

    private final int TYPE_NONE = 0;
    private final int TYPE_ADD = 1;

    private final List<Model> mModels;
    /**
     * Cap on models: add drops any model beyond it, and once it is reached the add tile
     * disappears.
     */
    private int MAX_SIZE = 9;

    public void setMAX_SIZE(int MAX_SIZE) {
        this.MAX_SIZE = MAX_SIZE;
    }

    static class SelectImageHolder extends RecyclerView.ViewHolder implements
            PicturesPreviewerItemTouchCallback.ItemTouchHelperViewHolder {
        private ImageView mDelete;
        private ImageView mImage;
        private ImageView mVideoFlag;
        private ImageView mGifMask;

        private HolderListener mListener;

        /**
         * Stores the model as the delete button's tag, because holders are reused across positions
         * and both click handlers read the current model back from that tag. Clearing the loader
         * first cancels any earlier load into the reused ImageView; paths ending in "gif" (any
         * case) load animated and show the GIF mask.
         */
        public void bind(int position, Model model,RequestManager loader) {
            mDelete.setTag(model);
            loader.clear(mImage);
            if(TextUtils.isEmpty(model.videoUrl)){
                mVideoFlag.setVisibility(View.GONE);
            }else{
                mVideoFlag.setVisibility(View.VISIBLE);
            }
            String path = model.path;
            if (path.toLowerCase().endsWith("gif")) {
                GlideUtils.INSTANCE.loadGif(itemView.getContext(), mImage, path, true);
                mGifMask.setVisibility(View.VISIBLE);
            } else {
                GlideUtils.INSTANCE.loadPhoto(itemView.getContext(),mImage,path,true);
                mGifMask.setVisibility(View.GONE);
            }
        }

        interface HolderListener {
            void onDelete(Model model);

            void onDrag(SelectImageHolder holder);

            void onClick(Model model);
        }

        /**
         * Add-tile holder: shows the upload icon, hides delete, and sends image clicks to the
         * given listener. It never looks up mGifMask or mVideoFlag, so bind must not be called on
         * it, and onBindViewHolder skips that position.
         */
        private SelectImageHolder(View view, View.OnClickListener listener) {
            super(view);
            mImage = view.findViewById(R.id.iv_content);
            mDelete = view.findViewById(R.id.iv_delete);
            mDelete.setVisibility(View.GONE);
            mImage.setImageResource(R.mipmap.ic_pic_upload);
            mImage.setOnClickListener(listener);
            mImage.setBackgroundDrawable(null);
        }

        private SelectImageHolder(View view, final HolderListener listener) {
            super(view);
            mListener = listener;
            mImage = view.findViewById(R.id.iv_content);
            mDelete = view.findViewById(R.id.iv_delete);
            mGifMask = view.findViewById(R.id.iv_is_gif);
            mVideoFlag = view.findViewById(R.id.iv_video_flag);
            mDelete.setOnClickListener(view1 -> {
                Object tag = view1.getTag();
                if (mListener != null && tag != null && tag instanceof Model) {
                    mListener.onDelete((Model) tag);
                }
            });
            // Returning true consumes the long press, so the same touch does not also fire the
            // click that opens the viewer.
            mImage.setOnLongClickListener(view2 -> {
                if (mListener != null) {
                    mListener.onDrag(SelectImageHolder.this);
                }
                return true;
            });
            mImage.setOnClickListener(view3 -> {
                // The model comes from the delete button's tag, since bind tags only that view.
                Object tag = mDelete.getTag();
                if(mListener!=null && tag!=null && tag instanceof Model){
                    mListener.onClick((Model) tag);
                }
            });
        }

        @Override
        public void onItemSelected() {
            try {
                Vibrator vibrator = (Vibrator) itemView.getContext().getSystemService(Context.VIBRATOR_SERVICE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onItemClear() {

        }
    }

    @Override
    public int getItemViewType(int position) {
        int size = mModels.size();
        if (size >= MAX_SIZE) {
            return TYPE_NONE;
        }
        if (position == size) {
            return TYPE_ADD;
        }
        return TYPE_NONE;
    }

    @Override
    public SelectImageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // Both tile kinds use the same layout; only the holder constructor differs by view type.
        View view = inflater.inflate(R.layout.item_list_publish_pic_video_selecter, parent, false);
        if (viewType == TYPE_NONE) {
            return new SelectImageHolder(view, new SelectImageHolder.HolderListener() {
                @Override
                public void onDelete(Model model) {
                    // With no callback, nothing is removed at all.
                    if (mCallback == null) {
                        return;
                    }
                    // Model does not override equals, so this finds the tile by reference, which
                    // is the instance bind placed in the tag.
                    int index = mModels.indexOf(model);
                    if (index == -1) {
                        return;
                    }
                    mModels.remove(index);
                    mCallback.onDelete(model);
                    // Once the list is empty, or drops below MAX_SIZE so the add tile comes back
                    // and the count stays the same, a full refresh redraws the tiles.
                    if (mModels.size() > 0 && mModels.size() != MAX_SIZE - 1) {
                        notifyItemRemoved(index);
                    } else {
                        notifyDataSetChanged();
                    }
                }

                @Override
                public void onDrag(SelectImageHolder holder) {
                    if (mCallback != null) {
                        mCallback.onStartDrag(holder);
                    }
                }

                @Override
                public void onClick(Model model) {
                    // 查看大图
                    ImageGalleryActivity.show(mCallback.getContext(), model.path, false);
                }
            });
        }
        return new SelectImageHolder(view, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null) {
                    mCallback.onLoadMoreClick();
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(final SelectImageHolder holder, int position) {
        int size = mModels.size();
        // Binds only model positions: at the cap every position holds a model, and otherwise
        // position == size is the add tile, which keeps its construction-time look.
        if (size >= MAX_SIZE || size != position) {
            holder.bind(position, mModels.get(position), mCallback.getImgLoader());
        }
    }

    @Override
    public void onViewRecycled(SelectImageHolder holder) {
        // Clears any Glide load on a recycled tile so a late image does not land in the reused
        // view.
        Glide.with(mCallback.getContext()).clear(holder.mImage);
    }

    @Override
    public int getItemCount() {
        // With MAX_SIZE 9, 9 models give 9 tiles and 5 models give 6, the extra being the add
        // tile.
        int size = mModels.size();
        if (size == MAX_SIZE) {
            return size;
        }
        return size + 1;
    }

    /**
     * Does not notify; callers refill the list and then call notifyDataSetChanged.
     */
    public void clear() {
        mModels.clear();
    }

    /**
     * Silently ignores models past MAX_SIZE and does not notify.
     */
    public void add(Model model) {
        if (mModels.size() >= MAX_SIZE) {
            return;
        }
        mModels.add(model);
    }

    public void add(String path) {
        add(new Model(path));
    }

    /**
     * Returns null rather than an empty array when there are no models.
     */
    public String[] getPaths() {
        int size = mModels.size();
        if (size == 0) {
            return null;
        }
        String[] array = new String[size];
        int i = 0;
        for (Model m : mModels) {
            array[i++] = m.path;
        }
        return array;
    }

    public List<Model> getModels() {
        return mModels;
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        if (fromPosition == toPosition) {
            return false;
        }

        CollectionUtil.move(mModels, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        return true;
    }

    @Override
    public void onItemDismiss(int position) {
        // Removes the model without calling Callback.onDelete, so the host's own lists are not
        // updated by this path.
        mModels.remove(position);
        notifyItemRemoved(position);
    }

    private Callback mCallback;

    public interface Callback {
        Context getContext();

        void onDelete(Model model);

        void onStartDrag(RecyclerView.ViewHolder viewHolder);

        RequestManager getImgLoader();

        void onLoadMoreClick();
    }

    public SelectImageVideoAdapter(Callback callback) {
        mModels = new ArrayList<>();
        mCallback = callback;
    }

    /**
     * Reads a single frame from the video at url and returns null if the data source is rejected.
     * The retriever is released in every case.
     */
    public static Bitmap getBitmap(Context ctx, String url) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        Bitmap b = null;
        try {
            retriever.setDataSource(url, new HashMap<String, String>());
            b = retriever.getFrameAtTime();
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        } finally {
            try { retriever.release(); } catch (java.io.IOException e) { e.printStackTrace(); }
        }
        return b;
    }
}
