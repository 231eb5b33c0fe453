/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * A change to a map's status: fields left null / NaN keep the map's current value.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatusUpdate {
    final LatLng target;
    final float zoom;

    MapStatusUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus current) {
        LatLng t = target != null ? target : current.target;
        float z = Float.isNaN(zoom) ? current.zoom : zoom;
        return new MapStatus(t, z);
    }
}
