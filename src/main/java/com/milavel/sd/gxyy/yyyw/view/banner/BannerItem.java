/*
 * A clickable banner page: it inflates its layout into itself, shows a Banner's picture through
 * the image loader, and reports taps anywhere on the view to a listener, passing that Banner.
 * Callers build it, set the listener, then call initData; the banner reported on click is the last
 * one given to initData or setmBanner.
 */
package com.milavel.sd.gxyy.yyyw.view.banner;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.milavel.sd.gxyy.yyyw.R;
import com.milavel.sd.gxyy.yyyw.utils.GlideUtils;
import com.milavel.sd.gxyy.yyyw.utils.StringUtils;

public class BannerItem extends RelativeLayout implements View.OnClickListener {

    private ImageView iv_banner;
    private Banner mBanner;

    private OnBannerItemClickListener mListener;

    public BannerItem(Context context) {
        super(context, null);
        init(context);
    }

    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.view_news_banner , this , true);

        RelativeLayout relativeLayout = findViewById(R.id.relative);

        iv_banner = findViewById(R.id.iv_banner);
        setOnClickListener(this);
    }

    /**
     * The banner is stored even when it has no picture; the image is loaded only for a non-empty
     * pic, otherwise the image view keeps whatever it showed before.
     */
    public void initData(Banner banner){
        mBanner = banner;
        if(!TextUtils.isEmpty(banner.getPic())){
            String url = StringUtils.getPhoto(banner.getPic());
            GlideUtils.INSTANCE.loadPhoto(getContext() ,iv_banner ,url , banner.isRadius() );
        }
    }

    @Override
    public void onClick(View view) {
        // A click is forwarded only when both a banner and a listener are set; otherwise it is
        // dropped.
        if (mBanner != null && mListener != null){
            if (mListener != null){
                mListener.onBannItemClick(mBanner);
            }
        }
    }

    public void setmListener(OnBannerItemClickListener mListener) {
        this.mListener = mListener;
    }

    public void setmBanner(Banner banner) {
        mBanner = banner;
    }

    public interface OnBannerItemClickListener{
        void onBannItemClick(Banner banner);
    }

    /**
     * Always returns an empty string.
     */
    public String getTitle() {
        return "";
    }

}
