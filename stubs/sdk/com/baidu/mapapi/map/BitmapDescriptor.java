/*
 * Stand-in for the Baidu Map SDK's marker image handle. Used only as the type of a field.
 */
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    private BitmapDescriptor() {
    }
}
