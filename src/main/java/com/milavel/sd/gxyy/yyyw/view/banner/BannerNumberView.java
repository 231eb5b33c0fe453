/*
 * An auto-rotating picture carousel with a number indicator: initData wraps each Banner in a
 * BannerItem, and the inner adapter serves those items as ViewPager pages. While attached to a
 * window, a Handler re-runs this view as a Runnable every 5000 ms to step to the next page. The
 * step is skipped while the isMoving or isScroll flags show a touch or scroll in progress. The
 * touch listener and the page-change callbacks keep those flags current, and they turn an optional
 * SwipeRefreshLayout off while the pager moves and back on when it settles.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import android.content.Context;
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

public class BannerNumberView extends RelativeLayout implements ViewPager.OnPageChangeListener, Runnable {

    private ViewPager vp_news;

    private NumberPagerIndicator indicator;

    private List<BannerItem> banners = new ArrayList<BannerItem>();

    private NewsPagerAdapter adapter;

    /**
     * Index of the page last shown or selected; -1 means none yet, so the first rotation step
     * lands on page 0.
     */
    private int mCurrentItem = -1;

    private Handler mHandler;

    private boolean isMoving = false;

    private boolean isScroll = false;

    /**
     * Height-to-width factor for the pager; on a 1080 px wide screen the default gives (int)(1080
     * * 0.613) = 662 px.
     */
    private float mRatio = 0.613f;

    private SwipeRefreshLayout refreshLayout;

    public void setRefreshLayout(SwipeRefreshLayout layout){
        this.refreshLayout = layout;
    }

    public BannerNumberView(Context context) {
        super(context);
        init(null, context);
    }

    public BannerNumberView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, context);
    }

    private void init(AttributeSet attrs, Context context) {

        // With attachToRoot true the layout becomes this view's children, which is why the
        // findViewById calls below find the pager and indicator.
        LayoutInflater.from(context).inflate(R.layout.item_list_number_banner , this ,true);

        vp_news = findViewById(R.id.vp_news);

        indicator = findViewById(R.id.indicator);

        adapter = new NewsPagerAdapter();
        vp_news.setAdapter(adapter);

        indicator.bindViewPager(vp_news);

        // The cast requires the pager's parent in the inflated layout to be a RelativeLayout.
        RelativeLayout.LayoutParams params = (LayoutParams) vp_news.getLayoutParams();
        int with = (int) TDevice.getScreenWidth(getContext());

        params.height = (int) (with * mRatio);
        params.width = with;
        vp_news.setLayoutParams(params);

        SmoothScroller scroller = new SmoothScroller(getContext());
        scroller.bingViewPager(vp_news);

        vp_news.addOnPageChangeListener(this);
        vp_news.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                // Returning false below leaves the swipe to the pager; this only marks a drag in
                // progress and keeps the refresh gesture off until the finger lifts or the touch
                // is cancelled.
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
     * Same sizing as in init, but callable later; the width used is the whole screen's, not this
     * view's.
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
     * Rebuilds every page and restarts rotation: the flags and index are reset so the next step
     * shows page 0, the indicator is hidden for zero or one banner, and requestNext restarts the 5
     * s wait if attached. Items built here get no click listener.
     */
    public void initData(List<Banner> newsBanners){

        banners.clear();

        isMoving = false;
        isScroll = false;
        mCurrentItem = -1;

        for (Banner banner : newsBanners) {
            BannerItem item = new BannerItem(getContext());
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
     * With a single page the indicator is hidden and requestNext schedules nothing, so this banner
     * never rotates.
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
        // A reported position other than the current index means a page is sliding in, so it
        // counts as movement.
        if (mCurrentItem != i){
            isMoving = true;
        }else {
            isMoving = false;
        }
    }

    @Override
    public void onPageSelected(int i) {
        isMoving = false;
        mCurrentItem = i;
        if (refreshLayout != null){
            refreshLayout.setEnabled(true);
        }
        isScroll = false;
    }

    @Override
    public void onPageScrollStateChanged(int i) {
        // Any non-idle state, whether dragging or settling, blocks the rotation step and the
        // refresh gesture.
        isMoving = (i != ViewPager.SCROLL_STATE_IDLE);
        isScroll = (i != ViewPager.SCROLL_STATE_IDLE);
        if (refreshLayout != null){
            refreshLayout.setEnabled((i == ViewPager.SCROLL_STATE_IDLE));
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Runs at once: if banners are loaded and nothing is moving, the view shows the next page
        // right away (page 0 after initData) and then schedules the following steps.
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
     * Removing before posting keeps at most one step queued, so calls from initData and run
     * restart the 5 s timer instead of stacking. Nothing is posted when detached or with one
     * banner or fewer.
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
            // Wraps around; with 3 banners the index goes -1, 0, 1, 2, 0.
            mCurrentItem = (mCurrentItem + 1) % banners.size();
            vp_news.setCurrentItem(mCurrentItem);
        }
        // Rescheduled even when the step was skipped, so rotation resumes after the touch ends.
        requestNext();
    }

    /**
     * The page objects are the BannerItem views themselves, taken from the shared banners list.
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
            // the object is the view that was added for this page
            container.removeView((View) object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(banners.get(position));
            return banners.get(position);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged drop and re-create every page, which
            // initData relies on after replacing the list.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

}
