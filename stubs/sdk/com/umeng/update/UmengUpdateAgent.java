/*
 * Stand-in for Umeng's update agent. update() and forceUpdate() work out their answer and post
 * it to the main looper, to the listener set at the time of the call: status 3 when the host has
 * no connected network, 2 when updates are Wi-Fi only and the network is not Wi-Fi, 0 with
 * hasUpdate true when a newer version is published, else 1 with hasUpdate false. The published
 * version is the setting yuntao.publishedVersion (a versionCode; unset means none newer),
 * compared with the installed versionCode. With an update the update dialog shows; its buttons
 * report 5 (update, which downloads nothing) or 6 to the dialog listener set by then.
 * setDefault() resets the stored settings and forgets both listeners.
 */
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

public class UmengUpdateAgent {
    private static final int STATUS_UPDATE = 0;
    private static final int STATUS_NO_UPDATE = 1;
    private static final int STATUS_WIFI_ONLY = 2;
    private static final int STATUS_NET_ERROR = 3;
    private static final int BUTTON_UPDATE = 5;
    private static final int BUTTON_LATER = 6;

    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;
    private static boolean updateOnlyWifi = true;

    private UmengUpdateAgent() {
    }

    public static void setDefault() {
        updateOnlyWifi = true;
        updateListener = null;
        dialogListener = null;
    }

    public static void setUpdateOnlyWifi(boolean onlyWifi) {
        updateOnlyWifi = onlyWifi;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void update(Context context) {
        answer(context);
    }

    public static void forceUpdate(Context context) {
        answer(context);
    }

    private static int status(Context context) {
        NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if (network == null || !network.isConnected()) {
            return STATUS_NET_ERROR;
        }
        if (updateOnlyWifi && network.getType() != ConnectivityManager.TYPE_WIFI) {
            return STATUS_WIFI_ONLY;
        }
        try {
            int installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            return Integer.getInteger("yuntao.publishedVersion", installed) > installed ? STATUS_UPDATE : STATUS_NO_UPDATE;
        } catch (PackageManager.NameNotFoundException e) {
            return STATUS_NO_UPDATE;
        }
    }

    private static void answer(final Context context) {
        final UmengUpdateListener listener = updateListener;
        final int status = status(context);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                UpdateResponse response = new UpdateResponse();
                response.hasUpdate = status == STATUS_UPDATE;
                if (listener != null) {
                    listener.onUpdateReturned(status, response);
                }
                if (response.hasUpdate) {
                    showDialog(context);
                }
            }
        });
    }

    private static void showDialog(Context context) {
        new AlertDialog.Builder(context).setMessage("发现新版本")
                .setPositiveButton("更新", report(BUTTON_UPDATE))
                .setNegativeButton("以后再说", report(BUTTON_LATER)).show();
    }

    private static DialogInterface.OnClickListener report(final int status) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(status);
                }
            }
        };
    }
}
