/*
 * Stand-in for the Baidu Map SDK's status change request, made by MapStatusUpdateFactory:
 * a new centre or a new zoom, applied to a MapStatus by BaiduMap.
 */
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatusUpdate {
    private final LatLng target;
    private final Float zoom;

    MapStatusUpdate(LatLng target, Float zoom) {
        this.target = target;
        this.zoom = zoom;
    }

    MapStatus applyTo(MapStatus status) {
        return new MapStatus(target != null ? target : status.target,
                zoom != null ? zoom.floatValue() : status.zoom);
    }
}
