/*
 * Shows a post's pictures as a grid of inflated tiles, capped at a maximum count with a "+N" badge
 * for the rest, and opens a gallery of all pictures when a tile is tapped. setImage keeps the full
 * array in mSumImages and the total in mSum, trims it to the first mMaxShow entries and hands them
 * to setImage2. setImage2 drops entries with empty URLs, inflates one tile per picture and starts
 * its Glide load. onMeasure sizes the tiles, either as one large square or as equal squares per
 * column, and onLayout flows them into rows. Call setColumn and setMaxShow before setImage, since
 * it reads both.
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

public class PicturesLayout extends QMUIRoundFrameLayout implements View.OnClickListener {

  private static final int SINGLE_MAX_W = 120;
  /**
   * Side length in dp of the square tile used when only one picture is shown. onMeasure scales it
   * by display density.
   */
  private static final int SINGLE_MAX_H = 180;
  private static final int SINGLE_MIN_W = 34;
  private static final int SINGLE_MIN_H = 34;

  private float mVerticalSpacing;
  private float mHorizontalSpacing;
  private int mWidth;
  private int mHeight;
  private int mColumn;
  /**
   * Total picture count from the last setImage call, including pictures not shown. It drives the
   * "+N" badge.
   */
  private int mSum = 0;
  private int mMaxShow = 3;//显示最大的图片个数，超出的不再显示

  /**
   * mImages holds the tiles actually shown, trimmed and filtered. mSumImages holds the full array
   * passed to setImage, which is what the gallery opens.
   */
  private ImgBean[] mImages, mSumImages;
  /**
   * Upper bound in px on a grid tile's side. A value of 0 means no cap (see getMaxChildSize).
   */
  private int mMaxPictureSize;

  public PicturesLayout(Context context) {
    this(context, null);
  }

  public PicturesLayout(Context context,
      AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public PicturesLayout(Context context,
      AttributeSet attrs,
      int defStyleAttr
  ) {
    super(context, attrs, defStyleAttr);
    init(attrs, defStyleAttr, 0);
  }


  private void init(AttributeSet attrs,
      int defStyleAttr,
      int defStyleRes
  ) {
    final Context context = getContext();

    // Default spacing of 4 dp in pixels, for example 8 px at density 2.
    int size = (int) (4 * context.getResources().getDisplayMetrics().density);

    setVerticalSpacing(size);
    setHorizontalSpacing(size);
  }


  public void setHorizontalSpacing(float pixelSize) {
    mHorizontalSpacing = pixelSize;
  }


  public void setVerticalSpacing(float pixelSize) {
    mVerticalSpacing = pixelSize;
  }


  public void setColumn(int i) {
    // Clamped to 1..20, so 0 becomes 1 and 50 becomes 20. If this is never called, setImage fills
    // in mMaxShow as the column count.
    if (i < 1) {
      i = 1;
    }
    if (i > 20) {
      i = 20;
    }
    this.mColumn = i;
  }


  public void setMaxShow(int b) {
    // Values below 1 fall back to the default of 3, not to 1.
    if (b < 1) {
      b = 3;
    }
    this.mMaxShow = b;
  }


  public void setMaxPictureSize(int maxSize) {
    if (maxSize < 0) {
      maxSize = 0;
    }
    mMaxPictureSize = maxSize;
  }


  public void setImage(List<ImgBean> images) {
    setImage(images.toArray(new ImgBean[0]));
  }


  public void setImage2(ImgBean[] images) {
    // Identity check only. setImage always passes a fresh array, so this skips work only when the
    // same array is passed in directly again.
    if (mImages == images) {
      return;
    }
    removeAllImage();
    if (null != images) {
      // Entries whose picture URL is null or empty are dropped, so a tile's position can differ
      // from the picture's index in mSumImages.
      List<ImgBean> imageList = new ArrayList<>();
      for (ImgBean image : images) {
        if (check(image.getPicUrl())) {
          imageList.add(image);
        }
      }
      images = CollectionUtil.toArray(imageList, ImgBean.class);
    }
    this.mImages = images;
    if (null != mImages && mImages.length > 0) {

      LayoutInflater inflater = LayoutInflater.from(getContext());
      RequestManager mRequestManager = Glide.with(getContext());
      for (int i = 0; i < mImages.length; i++) {
        ImgBean image = mImages[i];
        if (!check(image.getPicUrl())) {
          continue;
        }
        View imageView = inflater.inflate(R.layout.lay_tweet_image_item, this, false);
        TextView tv_count = imageView.findViewById(R.id.tv_count);
        // The tag is the image's index in mSumImages. onClick reads it back to pick the starting
        // image in the gallery.
        imageView.setTag(sumIndexOf(image, i));

        imageView.setOnClickListener(this);
        ImageView iv_video_flag = imageView.findViewById(R.id.iv_video_flag);
        if (image.isVideo()) {
          iv_video_flag.setVisibility(View.VISIBLE);
        } else {
          iv_video_flag.setVisibility(View.GONE);
        }
        String picUrl = image.getPicUrl();
        // Relative paths are prefixed with the host. Both http and https URLs pass unchanged,
        // since both start with "http".
        if (!picUrl.startsWith("http")) {
          picUrl = "http://jk.sample-host.example" + picUrl;
        }
        // The badge goes on the last tile and reads the hidden count. For example, 5 images with
        // 3 shown gives "+2".
        if (i == mImages.length - 1 && mSum > mMaxShow) {
          tv_count.setText("+" + (mSum - mMaxShow));
          tv_count.setVisibility(View.VISIBLE);
        } else {
          tv_count.setVisibility(View.GONE);
        }
        // The raw URL is lowercased first, so ".GIF" also counts. GIFs load through asGif and
        // other pictures through GlideUtils.
        if (image.getPicUrl().toLowerCase().endsWith("gif")) {
          //如果是gif动图
          imageView.findViewById(R.id.iv_is_gif).setVisibility(View.VISIBLE);
          mRequestManager.asGif().load(picUrl)
            .apply(new RequestOptions().diskCacheStrategy(DiskCacheStrategy.RESOURCE).fitCenter().centerCrop())
            .into((ImageView) imageView.findViewById(R.id.iv_picture));
        } else {
          //如果是静态图片
          GlideUtils.INSTANCE.loadPhoto(getContext(),
            (ImageView) imageView.findViewById(R.id.iv_picture),
            picUrl, false);
        }
        addView(imageView);
      }

      // With tiles present the view must be shown. If it was already visible, requestLayout
      // remeasures it for the new tiles.
      if (getVisibility() == VISIBLE) {
        requestLayout();
      } else {
        setVisibility(VISIBLE);
      }
    } else {
      setVisibility(GONE);
    }
  }

  public void setImage(ImgBean[] images) {
    // An unset column count defaults to mMaxShow, so by default all shown pictures fit on one row.
    if (mColumn <= 0) {
      mColumn = mMaxShow;
    }
    this.mSumImages = images;
    this.mSum = images.length;
    // For example, 5 images with mMaxShow 3 give showSum 3 and mSum 5.
    int showSum = images.length > mMaxShow ? mMaxShow : images.length;
    ImgBean[] showImages = new ImgBean[showSum];
    for (int i = 0; i < showSum; i++) {
      showImages[i] = images[i];
    }
    setImage2(showImages);
  }

  public void removeAllImage() {
    removeAllViews();
    // Clearing mImages lets the identity check in setImage2 pass for the next array.
    mImages = null;
  }

  /**
   * Matches by reference, not by equals, against the full array. Falls back to the tile's own
   * index when mSumImages is unset or lacks the entry. For example, if picture 0 has an empty URL,
   * the first tile holds picture 1 and gets tag 1.
   */
  private int sumIndexOf(ImgBean image, int fallback) {
    if (mSumImages != null) {
      for (int k = 0; k < mSumImages.length; k++) {
        if (mSumImages[k] == image) {
          return k;
        }
      }
    }
    return fallback;
  }


  /**
   * Get max size of child view, capped by the max picture size if one is set
   *
   * @param originSize Original size of child view
   */
  private int getMaxChildSize(int originSize) {
    if (mMaxPictureSize == 0) {
      return originSize;
    }

    return Math.min(mMaxPictureSize, originSize);
  }


  @Override
  protected void onMeasure(int widthMeasureSpec,
      int heightMeasureSpec
  ) {
    int paddingLeft = getPaddingLeft();
    int paddingTop = getPaddingTop();
    int paddingRight = getPaddingRight();
    int paddingBottom = getPaddingBottom();

    int widthSize = paddingLeft + paddingRight;
    int heightSize = paddingTop + paddingBottom;

    // With an exact width spec this is the spec size, and the grid width below is derived from it.
    widthSize = resolveSize(widthSize, widthMeasureSpec);
    resolveSize(heightSize, heightMeasureSpec);

    int childCount = getChildCount();
    if (childCount != 0) {
      float childWidth, childHeight;

      // If there is only one view, then no need to calculate width and height
      if (childCount == 1) {

        if (check(mImages[0].getPicUrl())) {
          // The single tile is a fixed square of SINGLE_MAX_H dp, for example 360 px at density 2,
          // whatever the picture's real size.
          childWidth =
              (int) (SINGLE_MAX_H * getResources().getDisplayMetrics().density);
          childHeight = childWidth;

          View childView = getChildAt(0);
          if (null != childView) {
            childView.measure(MeasureSpec.makeMeasureSpec((int) childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) childHeight, MeasureSpec.EXACTLY));

            heightSize += (int) childHeight;
          }
        }
      } else {
        // When both are 0, tiles are sized from the column count.
        if (mWidth == 0 && mHeight == 0) {
          childWidth = mHorizontalSpacing * (mColumn - 1);
          // Tile side = (content width - gaps) / columns, truncated. For example, 360 px, 3
          // columns and 8 px spacing give (360 - 16) / 3 = 114, which is then capped by
          // mMaxPictureSize.
          childWidth = (widthSize - paddingRight - paddingLeft - childWidth) / mColumn;
          childWidth = getMaxChildSize((int) childWidth);

          for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            // Tiles are square: the width is reused as the height.
            child.measure(MeasureSpec.makeMeasureSpec((int) childWidth, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec((int) childWidth, MeasureSpec.EXACTLY));
          }

          // The row count is rounded up. 4 children in 3 columns gives 2 rows, and 3 children
          // gives 1 row.
          int row = (childCount + mColumn - 1) / mColumn;
          childHeight = childWidth * row;
          // For example, 2 rows of 114 px with 8 px spacing give 236 px, which is added to the
          // padding.
          childHeight += mVerticalSpacing * (row - 1);
        } else {
          for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            child
                .measure(MeasureSpec.makeMeasureSpec(mWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(mHeight, MeasureSpec.EXACTLY));
          }

          int row = (childCount + mColumn - 1) / mColumn;
          childHeight = mHeight * row;
          childHeight += mVerticalSpacing * (row - 1);
        }

        heightSize += (int) childHeight;
      }
    }

    heightSize = resolveSize(heightSize, heightMeasureSpec);
    setMeasuredDimension(widthSize, heightSize);
  }


  @Override
  protected void onLayout(boolean changed,
      int left,
      int top,
      int right,
      int bottom
  ) {
    int childCount = getChildCount();

    if (childCount > 0) {
      int paddingLeft = getPaddingLeft();
      int paddingTop = getPaddingTop();

      if (childCount == 1) {
        View childView = getChildAt(0);

        childView.layout(paddingLeft, paddingTop, paddingLeft + childView.getMeasuredWidth(),
            paddingTop + childView.getMeasuredHeight());
      } else {
        int childrenLeft = paddingLeft;
        int childrenTop = paddingTop;
        int width = right - left;
        int paddingRight = getPaddingRight();
        int rowHighest = 0;

        // With 114 px tiles and 8 px spacing in a 360 px row, tiles start at x = 0, 122 and 244.
        // The fourth would end at 480, so it wraps to the next row.
        for (int i = 0; i < childCount; i++) {
          View childView = getChildAt(i);

          if (childView.getVisibility() != View.GONE) {
            int cw = childView.getMeasuredWidth();
            int ch = childView.getMeasuredHeight();

            // Track the tallest child of the current row
            rowHighest = Math.max(ch, rowHighest);
            if (childrenLeft + cw + paddingRight > width) {
              // If current width of child excess, newline it
              childrenLeft = paddingLeft;
              // Compound assignment narrows the float spacing back to int, dropping any fraction.
              childrenTop += rowHighest + mVerticalSpacing;
              rowHighest = ch;
            }

            childView.layout(childrenLeft, childrenTop, childrenLeft + cw, childrenTop + ch);

            childrenLeft += cw + mHorizontalSpacing;
          }
        }
      }
    }
  }

  @Override
  public void onClick(View v) {
    // The gallery shows mSumImages, so clicks do nothing until setImage has supplied it.
    if (null == mSumImages || mSumImages.length <= 0) {
      return;
    }
    Object oi = v.getTag();
    if (null == oi) {
      return;
    }
    if (!(oi instanceof Integer)) {
      return;
    }
    int position = (int) oi;
    //防止所争取的下标越界异常
    if (position < 0) {
      position = 0;
    }
    if (position >= mSumImages.length) {
      position = mSumImages.length - 1;
    }
    String url = mSumImages[position].getPicUrl();
    if (!check(url)) {
      return;
    }
    ArrayList<ImageGalleryActivity.GalleryImageBean> urls = new ArrayList<>();
    // Every picture is passed, including ones without tiles or URLs, so the list's indices match
    // position.
    for (ImgBean image : mSumImages) {
      urls.add(new ImageGalleryActivity.GalleryImageBean(image.getPicUrl(), image.getVideoUrl()));
    }
    if (urls.isEmpty()) {
      return;
    }
    ImageGalleryActivity.show(getContext(), urls, position);
  }


  public boolean check(String image) {
    // True when the string is neither null nor empty.
    return !TextUtils.isEmpty(image);
  }

}
