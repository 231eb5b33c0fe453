/*
 * Stand-in for the Baidu map SDK (com.baidu.mapapi, not served here).
 * The state of a map: its centre and zoom level.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public final class MapStatus {
    public final LatLng target;
    public final float zoom;
    public final float rotate;
    public final float overlook;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
        // Rotation and overlook are always 0 here, and Builder has no setters for them, unlike the
        // Baidu SDK's Builder.
        this.rotate = 0f;
        this.overlook = 0f;
    }

    public static final class Builder {
        private LatLng target;
        private float zoom = Float.NaN;

        public Builder() {
        }

        public Builder(MapStatus status) {
            if (status != null) {
                target = status.target;
                zoom = status.zoom;
            }
        }

        public Builder target(LatLng target) {
            this.target = target;
            return this;
        }

        public Builder zoom(float zoom) {
            this.zoom = zoom;
            return this;
        }

        public MapStatus build() {
            return new MapStatus(target, zoom);
        }
    }

    @Override
    public String toString() {
        return "target: " + target + ", zoom: " + zoom;
    }
}
