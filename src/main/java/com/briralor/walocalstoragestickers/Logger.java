/*
 * Sends messages to Android's log under one tag, "wals"; the exception variant appends only the
 * exception's message, not its stack trace.
 */
package com.briralor.walocalstoragestickers;

import android.util.Log;

abstract class Logger {
    public static void logError(String message) {
        Log.e("wals", message);
    }

    public static void logErrorWithException(String message, Exception e) {
        Log.e("wals", message + " " + e.getMessage());
    }

    public static void logThrowable(Throwable e) {
        Log.e("wals", String.valueOf(e));
    }

    public static void logInfo(String message) {
        Log.i("wals", message);
    }
}
