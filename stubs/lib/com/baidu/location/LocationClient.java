/*
 * Stand-in for the Baidu location SDK (com.baidu.location, not served here).
 * The device's position comes from settings: the system properties "location.lat",
 * "location.lng" (degrees), "location.province", "location.city", "location.district",
 * "location.street", "location.addr" (full address), "location.adcode"; the default is a point in
 * 济南市历下区. start() delivers one fix to the registered listeners on the main thread (and
 * repeats every scanSpan ms when that is 1000 or more) until stop(). With the option's
 * isNeedLocationPoiList, the places of the stand-in place book within 1 km are attached.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceBook;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    public static final double DEFAULT_LAT = 36.65183589095872;
    public static final double DEFAULT_LNG = 117.12008253630454;

    /**
     * The context is stored but never read in this stub, while the Baidu client uses it to bind to
     * its location service.
     */
    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDAbstractLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            if (!started) return;
            BDLocation location = currentLocation(option);
            for (BDAbstractLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            if (option.getScanSpan() >= 1000) {
                handler.postDelayed(this, option.getScanSpan());
            } else {
                started = false;
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public LocationClientOption getLocOption() {
        return option;
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option == null ? new LocationClientOption() : option;
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        handler.removeCallbacks(deliver);
        started = true;
        handler.post(deliver);
    }

    public void requestLocation() {
        start();
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(deliver);
    }

    private static double prop(String key, double def) {
        try {
            String v = System.getProperty(key);
            return v == null || v.trim().isEmpty() ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String prop(String key, String def) {
        String v = System.getProperty(key);
        return v == null ? def : v;
    }

    /** The fix the settings describe now. */
    public static BDLocation currentLocation(LocationClientOption option) {
        BDLocation l = new BDLocation();
        l.setLatitude(prop("location.lat", DEFAULT_LAT));
        l.setLongitude(prop("location.lng", DEFAULT_LNG));
        // The coordinate type is only copied onto the fix; the coordinates are never converted,
        // while the Baidu SDK returns them in the requested system.
        l.setCoorType(option == null ? "gcj02" : option.getCoorType());
        l.setDirection(0f);
        boolean address = option == null || option.isNeedAddress();
        if (address) {
            l.setCountry("中国");
            l.setProvince(prop("location.province", "山东省"));
            l.setCity(prop("location.city", "济南市"));
            l.setCityCode(prop("location.citycode", "288"));
            l.setDistrict(prop("location.district", "历下区"));
            l.setStreet(prop("location.street", "经十路"));
            l.setAdCode(prop("location.adcode", "370102"));
            l.setTown(prop("location.town", "姚家街道"));
            l.setAddrStr(prop("location.addr",
                    "中国" + l.getProvince() + l.getCity() + l.getDistrict() + l.getStreet()));
        }
        LatLng here = new LatLng(l.getLatitude(), l.getLongitude());
        List<PoiInfo> near = PlaceBook.near(here, 1000);
        if (option == null || option.isNeedLocationDescribe()) {
            l.setLocationDescribe(near.isEmpty() ? "" : "在" + near.get(0).name + "附近");
        }
        List<Poi> pois = new ArrayList<>();
        if (option == null || option.isNeedLocationPoiList()) {
            for (int i = 0; i < near.size() && i < 10; i++) {
                PoiInfo p = near.get(i);
                // The rank is made up from list order here: the nearest place gets 1.0, the next
                // 0.9, and the tenth 0.1.
                pois.add(new Poi(p.uid, p.name, 1d - i / 10d, p.tag, p.address));
            }
        }
        l.setPoiList(pois);
        return l;
    }
}
