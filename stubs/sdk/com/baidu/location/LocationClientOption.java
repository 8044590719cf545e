/*
 * Stand-in for the Baidu Location SDK's request options. The values are only kept: the
 * stand-in LocationClient answers every start() with one fix whatever they say.
 */
package com.baidu.location;

public class LocationClientOption {
    private String coorType;
    private boolean openGps;
    private int scanSpan;

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
