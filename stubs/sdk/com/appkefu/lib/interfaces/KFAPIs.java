/*
 * Stand-in for the appkefu customer-service chat library. It answers the way the app listens:
 * with broadcasts sent through the given context, posted to the main looper so a receiver
 * registered later in the same start-up (e.g. in onStart) still gets them.
 * loginWithUserID sends "com.appkefu.lib.action.XMPP.CONNECTION_CHANGED" with int extra
 * "new_state" = 3 (connected); checkKeFuIsOnlineAsync sends
 * "com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS" with String extras "from" = the work
 * group and "onlinestatus" = "online". Logout does nothing.
 */
package com.appkefu.lib.interfaces;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

public class KFAPIs {
    private static final int STATE_CONNECTED = 3;

    private KFAPIs() {
    }

    public static void loginWithUserID(String userId, Context context) {
        Intent intent = new Intent("com.appkefu.lib.action.XMPP.CONNECTION_CHANGED");
        intent.putExtra("new_state", STATE_CONNECTED);
        send(context, intent);
    }

    public static void checkKeFuIsOnlineAsync(String workgroup, Context context) {
        Intent intent = new Intent("com.appkefu.lib.action.XMPP.WORKGROUP_ONLINESTATUS");
        intent.putExtra("from", workgroup);
        intent.putExtra("onlinestatus", "online");
        send(context, intent);
    }

    public static void Logout(Context context) {
    }

    private static void send(final Context context, final Intent intent) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                context.sendBroadcast(intent);
            }
        });
    }
}
