/*
 * Stand-in for Umeng's update check answer. Only whether an update exists is carried.
 */
package com.umeng.update;

public class UpdateResponse {
    public boolean hasUpdate;
}
