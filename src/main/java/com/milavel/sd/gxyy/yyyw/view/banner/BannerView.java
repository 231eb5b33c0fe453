/*
 * An auto-rotating banner carousel with a dot indicator and click handling: initData turns each
 * Banner into a BannerItem carrying the given click listener, and the inner adapter shows those
 * items as ViewPager pages. While attached, a Handler re-runs this Runnable every 5000 ms to
 * advance one page, unless the isMoving or isScroll flags show that the user or the pager is
 * moving. Touch and page-change callbacks keep those flags current and turn off an optional
 * SwipeRefreshLayout while a swipe is under way. The pager height comes from a ratio attribute in
 * XML or from setRatio.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.milavel.sd.gxyy.yyyw.R;
import com.milavel.sd.gxyy.yyyw.utils.TDevice;

import java.util.ArrayList;
import java.util.List;

public class BannerView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    private ViewPager vp_news;

    private CirclePagerIndicator indicator;

    private List<BannerItem> banners = new ArrayList<BannerItem>();

    private NewsPagerAdapter adapter;

    private int mCurrentItem = -1;

    private Handler mHandler;

    private boolean isMoving = false;

    private boolean isScroll = false;

    /**
     * Height-to-width factor; it stays 1 (a square pager) unless the layout attribute or setRatio
     * changes it.
     */
    private float mRatio = 1f;

    private SwipeRefreshLayout refreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout layout){
        this.refreshLayout = layout;
    }

    public BannerView(Context context) {
        super(context);
        init(null, context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {

        boolean hasRatio = false;
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.BannerView, 0, 0);
            // Index 0 is the first attribute of the BannerView styleable; hasValue tells whether
            // the layout set it at all.
            hasRatio = typedArray.hasValue(0);
            mRatio = typedArray.getFloat(0, 1.0f);
            typedArray.recycle();
        }

        LayoutInflater.from(context).inflate(R.layout.item_list_news_header , this ,true);

        vp_news = findViewById(R.id.vp_news);
        // setRatio needs vp_news, so it runs after the inflate; without the attribute the pager
        // keeps the size given in the layout file.
        if (hasRatio) {
            setRatio(mRatio);
        }

        indicator = findViewById(R.id.indicator);

        adapter = new NewsPagerAdapter();
        vp_news.setAdapter(adapter);

        indicator.bindViewPager(vp_news);

        SmoothScroller scroller = new SmoothScroller(getContext());
        scroller.bingViewPager(vp_news);

        vp_news.addOnPageChangeListener(this);
        vp_news.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false below lets the pager still handle the swipe; this only flags a
                // drag and turns off the refresh gesture while the finger moves.
                switch (motionEvent.getAction()){
                    case MotionEvent.ACTION_MOVE:
                        if (refreshLayout != null){
                            refreshLayout.setEnabled(false);
                        }
                        isMoving = true;
                        break;
                    case MotionEvent.ACTION_UP:
                        isMoving = false;
                        if (refreshLayout != null){
                            refreshLayout.setEnabled(true);
                        }
                        break;
                    case MotionEvent.ACTION_CANCEL:
                        isMoving = false;
                        if (refreshLayout != null){
                            refreshLayout.setEnabled(true);
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * On a 1080 px wide screen a ratio of 0.5 makes the pager 1080 by 540 px; the width is the
     * screen's, not this view's.
     */
    public void setRatio(float ratio){
        mRatio = ratio;
        RelativeLayout.LayoutParams params = (LayoutParams) vp_news.getLayoutParams();
        int with = (int) TDevice.getScreenWidth(getContext());

        params.height = (int) (with * mRatio);
        params.width = with;
        vp_news.setLayoutParams(params);
        vp_news.requestLayout();
    }

    /**
     * The listener is set on each item before its data loads. Resetting mCurrentItem to -1 makes
     * the next rotation step show page 0, and requestNext restarts the 5 s wait when attached.
     */
    public void initData(List<Banner> newsBanners, BannerItem.OnBannerItemClickListener listener){

        banners.clear();

        isMoving = false;
        isScroll = false;
        mCurrentItem = -1;

        for (Banner banner : newsBanners) {
            BannerItem item = new BannerItem(getContext());
            item.setmListener(listener);
            item.initData(banner);
            banners.add(item);
        }

        if (banners == null || banners.size() <= 1){
            indicator.setVisibility(GONE);
        } else {
            indicator.setVisibility(VISIBLE);
        }

        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        requestNext();
    }

    /**
     * Items made by this form carry no click listener, so their clicks go nowhere; with one page
     * nothing is scheduled.
     */
    public void initData(Banner newsBanner){

        banners.clear();

        isMoving = false;
        isScroll = false;
        mCurrentItem = -1;

        BannerItem item = new BannerItem(getContext());
        item.initData(newsBanner);
        banners.add(item);

        if (banners == null || banners.size() <= 1){
            indicator.setVisibility(GONE);
        }

        adapter.notifyDataSetChanged();
        indicator.notifyDataSetChanged();
        requestNext();
    }


    @Override
    public void onPageScrolled(int i, float v, int i1) {
        // Any reported position other than the current index counts as movement in progress.
        if (mCurrentItem != i){
            isMoving = true;
        }else {
            isMoving = false;
        }
    }

    @Override
    public void onPageSelected(int i) {
        // A settled page becomes the base for the next automatic step.
        isMoving = false;
        mCurrentItem = i;
        if (refreshLayout != null){
            refreshLayout.setEnabled(true);
        }
        isScroll = false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        isMoving = (i != ViewPager.SCROLL_STATE_IDLE);
        isScroll = (i != ViewPager.SCROLL_STATE_IDLE);
        if (refreshLayout != null){
            refreshLayout.setEnabled((i == ViewPager.SCROLL_STATE_IDLE));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The Handler exists only between attach and detach; requestNext does nothing while it is
        // null.
        mHandler = new Handler();
        run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Cancels any pending step before posting, so at most one is ever queued; a list of 0 or 1
     * banner never rotates.
     */
    private void requestNext(){
        if (mHandler == null){
            return;
        }
        if (banners.size() > 1){
            mHandler.removeCallbacks(this);
            mHandler.postDelayed(this, 5000);
        }
    }

    @Override
    public void run() {
        if (banners.size() == 0) return;

        if (!isMoving && !isScroll){
            // With 4 banners, index 3 becomes (3 + 1) % 4 = 0, back to the first page.
            mCurrentItem = (mCurrentItem + 1) % banners.size();
            vp_news.setCurrentItem(mCurrentItem);
        }
        // Called even when movement skipped the step, keeping the cycle alive.
        requestNext();
    }

    /**
     * Serves the BannerItem views in banners directly as page objects.
     */
    private class NewsPagerAdapter extends PagerAdapter {


        public NewsPagerAdapter() {
        }

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The page object itself is removed, since initData may have replaced the list
            // with other items.
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(banners.get(position));
            return banners.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged re-create all pages from the new
            // list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
