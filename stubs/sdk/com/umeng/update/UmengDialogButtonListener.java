/*
 * Stand-in for Umeng's update dialog button callback. The stand-in never shows an update
 * dialog, so it is stored but never called.
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
