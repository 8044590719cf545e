/*
 * Stand-in for Umeng's update dialog button callback: the update dialog's buttons report 5
 * (update) or 6 (later).
 */
package com.umeng.update;

public interface UmengDialogButtonListener {
    void onClick(int status);
}
