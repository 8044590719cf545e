/*
 * Static helpers that show a Toast centered on screen, either short or long, from a plain string
 * or a string resource id. Each helper returns the Toast it showed, so the caller can cancel it
 * early.
 */
package com.drataren.client.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static Toast showShortToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text,
                Toast.LENGTH_SHORT);
        // Zero x and y offsets with CENTER gravity place the toast in the middle of the screen
        // instead of its usual spot near the bottom.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast showShortToast(Context context, int stringId) {
        Toast toast = Toast.makeText(context, stringId,
                Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }


    public static Toast showLongToast(Context context, String text) {
        Toast toast = Toast.makeText(context, text,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }

    public static Toast showLongToast(Context context, int stringId) {
        Toast toast = Toast.makeText(context, stringId,
                Toast.LENGTH_LONG);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return toast;
    }
}
