/*
 * Stand-in for the Baidu Location SDK's location callback. LocationClient calls
 * onReceiveLocation on the main thread with each fix. There is deliberately no onReceivePoi
 * here: one caller declares it as a plain method, another does not have it at all.
 */
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
