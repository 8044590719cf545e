/*
 * Stand-in for the Baidu Map SDK's geocoder callback. GeoCoder answers reverse lookups
 * through onGetReverseGeoCodeResult; forward lookups are never asked for.
 */
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
