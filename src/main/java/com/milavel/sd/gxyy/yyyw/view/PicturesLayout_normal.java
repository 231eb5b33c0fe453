/*
 * Shows up to a set number of image tiles in a column grid and opens a gallery when a tile is
 * tapped. setImage keeps the full image array, cuts it to the first mMaxShow entries and hands
 * that head to setImage2. setImage2 drops entries with empty URLs, inflates one tile per image,
 * tags each tile with its index in the full array and loads the picture through Glide. onMeasure
 * sizes tiles from the width, column count and spacing, and onLayout places them left to right,
 * wrapping rows. onClick rebuilds the full array as gallery entries and opens the gallery at the
 * tapped tile's index.
 */
package com.milavel.sd.gxyy.yyyw.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.qmuiteam.qmui.widget.roundwidget.QMUIRoundFrameLayout;
import com.milavel.sd.gxyy.yyyw.R;
import com.milavel.sd.gxyy.yyyw.bean.ImgBean;
import com.milavel.sd.gxyy.yyyw.media.ImageGalleryActivity;
import com.milavel.sd.gxyy.yyyw.utils.CollectionUtil;
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils;

import java.util.ArrayList;
import java.util.List;

public class PicturesLayout_normal extends QMUIRoundFrameLayout implements View.OnClickListener {

	/**
	 * 水平间距
	 */
	private float mHorizontalSpacing;
	private float mVerticalSpacing;

	/**
	 * Total number of images last passed to setImage, used for the "+N" badge.
	 */
	private int mSum = 0;
	private int mMaxShow = 3;

	/**
	 * Full array from setImage; tile tags and the gallery index into it.
	 */
	private ImgBean[] mSumImages;

	/**
	 * Stays 0 until setColumn or the first setImage, which falls back to mMaxShow.
	 */
	private int mColumn;

	/**
	 * Shown subset after empty URLs are dropped; compared by reference in setImage2.
	 */
	private ImgBean[] mImages;

	/**
	 * Fixed tile size; while both are 0, onMeasure computes square tiles from the columns instead.
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * 0 means no cap on the computed tile size.
	 */
	private int mMaxPictureSize;
	public PicturesLayout_normal(Context context) {
		this(context,null);
	}
	public PicturesLayout_normal(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PicturesLayout_normal(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(attrs, defStyleAttr, 0);
	}
	private void init(AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		// 4dp in pixels, truncated by the cast; density 2.0 gives 8px for both gaps.
		int horizontalSpacing = (int) (4 * getContext().getResources().getDisplayMetrics().density);
		int verticalSpacing = horizontalSpacing;

		setVerticalSpacing(verticalSpacing);
		setHorizontalSpacing(horizontalSpacing);
	}


	public void setHorizontalSpacing(float pixelSize) {
		mHorizontalSpacing = pixelSize;
	}

	public void setVerticalSpacing(float pixelSize) {
		mVerticalSpacing = pixelSize;
	}


	public void setColumn(int column) {
		// Clamped to 1..20, so 0 becomes 1 and 25 becomes 20.
		if(column < 1) {
			column = 1;
		}
		if(column > 20) {
			column = 20;
		}
		mColumn = column;
	}

	/**
	 * 设置最大显示个数，默认3个
	 */
	public void setMaxShow(int maxShow) {
		// Values below 1 go back to the default 3 rather than being clamped to 1.
		if(maxShow < 1) {
			maxShow = 3;
		}
		mMaxShow = maxShow;
	}

	public void setMaxPictureSize(int maxPictureSize) {
		if (maxPictureSize < 0) {
			maxPictureSize = 0;
		}
		this.mMaxPictureSize = maxPictureSize;
	}

	public void setImage(List<ImgBean> picUrls) {
		setImage(picUrls.toArray(new ImgBean[0]));
	}
	public void setImage2(ImgBean[] images) {
		// setImage always passes a fresh array, so this early return only skips a direct repeat
		// call with the same array.
		if(mImages == images) return;
		removeAllImage();
		if(images != null) {
			List<ImgBean> list = new ArrayList<ImgBean>();
			for(ImgBean s : images) {
				if( check(s.getPicUrl()))
					list.add(s);
			}

			// Filtered copy that replaces the input for the rest of the method.
			images = CollectionUtil.toArray(list, ImgBean.class);
		}
		mImages = images;
		if(mImages != null && mImages.length > 0) {
			LayoutInflater inflater = LayoutInflater.from(getContext());
			RequestManager glide = Glide.with(getContext());
			int sumIndex = 0;

			for(int i = 0, length = mImages.length; i < length; i++) {
				String s = mImages[i].getPicUrl();

				if( check(s)) {
					View child = inflater.inflate(R.layout.lay_tweet_image_item, this, false);
					TextView count = (TextView) child.findViewById(R.id.tv_count);

					// The tag holds the image's index in the full image list, which onClick uses
					// as the gallery start position.
					while(mSumImages != null && sumIndex < mSumImages.length && mSumImages[sumIndex] != mImages[i]) sumIndex++;
					child.setTag(mSumImages != null && sumIndex < mSumImages.length ? sumIndex++ : i);
					child.setOnClickListener(this);
					ImageView imgVideoFlag = child.findViewById(R.id.iv_video_flag);
					if (mImages[i].isVideo()){
						imgVideoFlag.setVisibility(VISIBLE);
					}else {
						imgVideoFlag.setVisibility(GONE);
					}
					String url = (String)mImages[i].getPicUrl();
					// URLs without an http prefix are treated as paths and get a fixed host
					// prepended.
					if (!url.startsWith("http")){
						url = "http://images.example" +  url;
					}
					// Badge on the third tile, or on the only tile when mMaxShow is 1; 7 images
					// with mMaxShow 3 gives "+4". The index i counts filtered tiles.
					if((i == 2 || (i == 0 && mMaxShow == 1)) && mSum > mMaxShow) {
						count.setText("+" + (mSum - mMaxShow));
						count.setVisibility(View.VISIBLE);
					} else {
						count.setVisibility(View.GONE);
					}
					// A URL ending in gif, in any case, loads as an animated GIF with resource
					// disk caching and shows the GIF marker.
					if (mImages[i].getPicUrl().toLowerCase().endsWith("gif")){
						child.findViewById(R.id.iv_is_gif).setVisibility(VISIBLE);
						glide.asGif().load(url)
							.apply(new RequestOptions()
										.diskCacheStrategy(DiskCacheStrategy.RESOURCE)
										.fitCenter()
										.centerCrop())
							.into((ImageView) child.findViewById(R.id.iv_picture));
					}else {
						GlideUtils.INSTANCE.loadPhoto(getContext(),child.findViewById(R.id.iv_picture),url,false);
					}
					addView(child);
				}
			}
			// An already visible view needs an explicit relayout; otherwise becoming visible
			// triggers one.
			if(getVisibility() == View.VISIBLE) requestLayout();
			else setVisibility(View.VISIBLE);
		} else {
			// A null or fully filtered-out array hides the whole view.
			setVisibility(View.GONE);
		}
	}



	public void setImage(ImgBean[] images) {
		// Column count defaults to the max shown, e.g. 3 columns for 3 tiles.
		if(mColumn <= 0) mColumn = mMaxShow;
		mSumImages = images;
		mSum = images.length;

		// 5 images with mMaxShow 3 keeps the first 3; mSum stays 5 for the badge.
		int length = images.length > mMaxShow ? mMaxShow : images.length;
		ImgBean[] childImages = new ImgBean[length];

		for(int i = 0; i < length; i++) {
			childImages[i] = images[i];
		}
		setImage2(childImages);
	}


	public void removeAllImage() {
		removeAllViews();
		mImages = null;
	}

	private int getMaxChildSize(int defaultSize){
		if (mMaxPictureSize == 0){
			return defaultSize;
		}
		// A cap of 200 with a computed 300 yields 200.
		return Math.min(mMaxPictureSize,defaultSize);
	}
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxWidth = getPaddingLeft() + getPaddingRight();
		int maxHeight = getPaddingTop() + getPaddingBottom();

		// Width comes from the measure spec; an exact width gives the parent's width here.
		maxWidth = resolveSize(maxWidth, widthMeasureSpec);
		maxHeight = resolveSize(maxHeight, heightMeasureSpec);

		int count = getChildCount();

		if(count != 0) {
			if(mWidth == 0 && mHeight == 0) {
				// 300px width, no padding, 8px spacing and 3 columns gives (300 - 16) / 3 = 94
				// after truncation.
				int width = (int) ((maxWidth - getPaddingRight() - getPaddingLeft() - mHorizontalSpacing * (mColumn - 1)) / mColumn);

				width = getMaxChildSize(width);


				for(int i = 0; i < count; i++) {

					View child = getChildAt(i);
					child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY));

				}

				// Rounds the row count up: 4 tiles in 3 columns gives 2 rows, and 3 tiles gives
				// exactly 1 row.
				int row = (count + mColumn - 1) / mColumn;

				// 2 rows of 94px tiles with 8px spacing adds 196 to the padding.
				maxHeight += width * row + mVerticalSpacing * (row - 1);
			} else {
				for(int i = 0; i < count; i++) {
					View child = getChildAt(i);
					child.measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));

				}

				int row = (count + mColumn - 1) / mColumn;

				maxHeight += mHeight * row + mVerticalSpacing * (row - 1);
			}
		}

		// Height is resolved against the spec again, so an exact height overrides the computed
		// one.
		setMeasuredDimension(maxWidth, resolveSize(maxHeight, heightMeasureSpec));
	}


	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		float count = getChildCount();

		if(count > 0) {
			int parentLeft = 0 + getPaddingLeft();
			int parentTop = 0 + getPaddingTop();
			int parentRight = r - l;

			// A single tile sits at the top-left corner with no wrapping logic.
			if(count == 1) {
				View child = getChildAt(0);
				int childWidth = child.getMeasuredWidth();
				int childHeight = child.getMeasuredHeight();

				child.layout(parentLeft, parentTop, parentLeft + childWidth, parentTop + childHeight);
			} else {
				int childWidth = 0;
				int childHeight = 0;
				int currentLeft = parentLeft;
				int currentTop = parentTop;
				int maxHeight = childHeight;

				for(int i = 0; i < count; i++) {
					View child = getChildAt(i);

					if(child.getVisibility() != GONE) {
						childWidth = child.getMeasuredWidth();
						childHeight = child.getMeasuredHeight();
						maxHeight = Math.max(childHeight, maxHeight);

						// Wraps when the tile's right edge plus right padding would pass the
						// view's width.
						if(currentLeft + childWidth + getPaddingRight() > parentRight) {
							currentLeft = parentLeft;
							// The float spacing is truncated when added back to the int position.
							currentTop += (maxHeight + mVerticalSpacing);
							maxHeight = childHeight;
						}

						child.layout(currentLeft, currentTop, currentLeft + childWidth, currentTop + childHeight);
						// With 94px tiles and 8px spacing, the next tile starts 102px further
						// right.
						currentLeft += (childWidth + mHorizontalSpacing);
					}
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		if(mSumImages == null || mSumImages.length <= 0) return;
		Object tag = v.getTag();

		if(tag == null || !(tag instanceof Integer)) return;
		int whichOne = (Integer) tag;
		// Tag is clamped into the full array's range before use.
		if(whichOne < 0) whichOne = 0;
		if(whichOne >= mSumImages.length) whichOne = mSumImages.length - 1;

		// Tapping a tile whose full-array entry has an empty URL does nothing.
		if(!check(mSumImages[whichOne].getPicUrl() ) ) return;

		ArrayList<ImageGalleryActivity.GalleryImageBean> list = new ArrayList<>();
		// Every entry goes into the gallery, including empty URLs, so whichOne still lines up with
		// mSumImages.
		for(int i = 0, length = mSumImages.length; i < length; i++) {
			String s = mSumImages[i].getPicUrl();
			String v1 = mSumImages[i].getVideoUrl();
			list.add(new ImageGalleryActivity.GalleryImageBean(s,v1));
		}
		if(list.isEmpty()) return;
		ImageGalleryActivity.show(getContext(), list, whichOne);
	}


	/**
	 * True for any URL that is neither null nor empty.
	 */
	public boolean check(String url) {
		return !TextUtils.isEmpty(url);
	}
}
