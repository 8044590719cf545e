/*
 * Stand-in for the Baidu Map SDK's "my location" layer settings. Only its LocationMode enum
 * is used, as the type of a field.
 */
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    private MyLocationConfiguration() {
    }

    public enum LocationMode {
        NORMAL, FOLLOWING, COMPASS
    }
}
