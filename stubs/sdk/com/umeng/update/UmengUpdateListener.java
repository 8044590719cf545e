/*
 * Stand-in for Umeng's update check callback. Status 0 means an update exists, 1 no update,
 * 2 update only over Wi-Fi, 3 a network error. The stand-in agent always answers 1.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
