/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * Keyword search over the stand-in place book (PlaceBook): places whose name, tag or address
 * contains the keyword, those in the option's city first (only those with cityLimit), one page
 * of them (null when the page is empty), posted to the listener on the main thread.
 */
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.List;

public class PoiSearch {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    private boolean destroyed;

    private PoiSearch() {
    }

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        if (destroyed || option == null) return false;
        List<PoiInfo> all = PlaceBook.search(option.keyword, option.city, option.cityLimit);
        final PoiResult result = new PoiResult();
        List<PoiInfo> page = PlaceBook.page(all, option.pageNum, option.pageCapacity);
        result.allPoi = page.isEmpty() ? null : page;
        result.currentPageNum = option.pageNum;
        result.totalPoiNum = all.size();
        result.totalPageNum = (all.size() + option.pageCapacity - 1) / Math.max(1, option.pageCapacity);
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) listener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
