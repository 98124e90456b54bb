/*
 * Two static shortcuts that build a Toast and show it at once, one from a string resource id and
 * one from text.
 */
package util;

import android.content.Context;
import android.widget.Toast;

public abstract class ToastHelper {
    public static void showToast(Context context, int message, int duration) {
        Toast.makeText(context, message, duration).show();
    }

    public static void showToastText(Context context, String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
