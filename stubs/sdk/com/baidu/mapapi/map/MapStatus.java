/*
 * Stand-in for the Baidu Map SDK's map status: where the map is centred and at which zoom.
 * BaiduMap holds one and hands it to its status-change listener.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
    public final LatLng target;
    public final float zoom;

    MapStatus(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    boolean sameAs(MapStatus other) {
        return zoom == other.zoom
                && target.latitude == other.target.latitude
                && target.longitude == other.target.longitude;
    }
}
