/*
 * Stand-in for Umeng's update settings. Debug mode changes nothing here.
 */
package com.umeng.update;

public class UpdateConfig {
    private UpdateConfig() {
    }

    public static void setDebug(boolean debug) {
    }
}
