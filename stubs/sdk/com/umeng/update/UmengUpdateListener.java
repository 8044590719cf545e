/*
 * Stand-in for Umeng's update check callback. Status 0 means an update exists, 1 no update,
 * 2 update only over Wi-Fi, 3 a network error.
 */
package com.umeng.update;

public interface UmengUpdateListener {
    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
