/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * The map of a MapView: keeps its status (centre starts at LocationClient's default point, zoom
 * 12, kept within the min/max zoom) and tells the status-change listener about every change made
 * with setMapStatus / animateMapStatus (start with reason REASON_DEVELOPER_ANIMATION, change,
 * finish; posted on the main thread, as the real map does after it redraws).
 */
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public interface OnMapStatusChangeListener {
        int REASON_GESTURE = 1;
        int REASON_API_ANIMATION = 2;
        int REASON_DEVELOPER_ANIMATION = 3;

        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private MapStatus status = new MapStatus(
            new LatLng(LocationClient.DEFAULT_LAT, LocationClient.DEFAULT_LNG), 12f);
    private float maxZoom = 21f;
    private float minZoom = 4f;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;
    private boolean destroyed;

    BaiduMap() {
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public float getMinZoomLevel() {
        return minZoom;
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        this.maxZoom = max;
        this.minZoom = min;
        status = new MapStatus(status.target, clamp(status.zoom));
    }

    private float clamp(float zoom) {
        return Math.max(minZoom, Math.min(maxZoom, zoom));
    }

    public void setMapStatus(MapStatusUpdate update) {
        if (update == null || destroyed) return;
        MapStatus next = update.applyTo(status);
        status = new MapStatus(next.target, clamp(next.zoom));
        final MapStatus changed = status;
        final OnMapStatusChangeListener l = listener;
        if (l == null) return;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (destroyed) return;
                l.onMapStatusChangeStart(changed, OnMapStatusChangeListener.REASON_DEVELOPER_ANIMATION);
                l.onMapStatusChange(changed);
                l.onMapStatusChangeFinish(changed);
            }
        });
    }

    public void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }

    /** Moves the map as a user's drag would (reason REASON_GESTURE), e.g. from a test. */
    public void dragTo(LatLng target) {
        if (destroyed || target == null) return;
        status = new MapStatus(target, status.zoom);
        if (listener == null) return;
        listener.onMapStatusChangeStart(status);
        listener.onMapStatusChangeStart(status, OnMapStatusChangeListener.REASON_GESTURE);
        listener.onMapStatusChange(status);
        listener.onMapStatusChangeFinish(status);
    }

    public boolean isMyLocationEnabled() {
        return myLocationEnabled;
    }

    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    void destroy() {
        destroyed = true;
        listener = null;
        handler.removeCallbacksAndMessages(null);
    }
}
