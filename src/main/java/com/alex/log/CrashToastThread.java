/*
 * Shows the crash message in a long, centred toast using the handler's context. The thread first
 * prepares its own Looper, because a Toast needs one on the thread that shows it. It then blocks
 * in loop so the toast can appear and stays there until the process is killed.
 */
package com.alex.log;

import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

final class CrashToastThread extends Thread {
    private String message;

	private CrashHandler handler;
    
    CrashToastThread(CrashHandler handler, String message) {
		this.handler = handler;
        this.message = message;
    }
    
    @Override
    public final void run() {
        Looper.prepare();
        Toast toast = Toast.makeText(handler.context, "法度失足,即将退出:\r\n" + message, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
        Looper.loop();
    }
} // end of CrashToastThread
