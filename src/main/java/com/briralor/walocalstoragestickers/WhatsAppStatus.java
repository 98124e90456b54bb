/*
 * Answers WhatsApp's sticker questions for the consumer and business apps from the package manager
 * and from WhatsApp's own content provider. getStatus and isAnyInstalled look only at installed,
 * enabled packages and at which activities handle the enable-pack action. isPackAdded also queries
 * the whitelist provider of each installed app with this app's StickerProvider authority and the
 * pack identifier. Every method is static and keeps no state, so calls can come in any order.
 */
package com.briralor.walocalstoragestickers;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

/**
 * Asks WhatsApp, as its sticker API documents, whether it is installed, whether it takes sticker
 * packs, and whether it has added a pack of this app's provider.
 */
public abstract class WhatsAppStatus {
    static final String CONSUMER_PACKAGE = "com.whatsapp";
    static final String BUSINESS_PACKAGE = "com.whatsapp.w4b";
    /**
     * WhatsApp handles this action to add a pack; getStatus counts the activities that handle it
     * and returns 1 when there are none.
     */
    static final String ENABLE_STICKER_PACK = "com.whatsapp.intent.action.ENABLE_STICKER_PACK";

    /** 0: ready; 1: installed, but too old for sticker packs; 2: not installed. */
    public static int getStatus(Context context) {
        if (!isAnyInstalled(context)) {
            return 2;
        }
        Intent intent = new Intent(ENABLE_STICKER_PACK);
        return context.getPackageManager().queryIntentActivities(intent, 0).isEmpty() ? 1 : 0;
    }

    public static boolean isWhatsAppInstalled(Context context) {
        return isInstalled(context, CONSUMER_PACKAGE);
    }

    public static boolean isWhatsAppBusinessInstalled(Context context) {
        return isInstalled(context, BUSINESS_PACKAGE);
    }

    public static boolean isAnyInstalled(Context context) {
        return isWhatsAppInstalled(context) || isWhatsAppBusinessInstalled(context);
    }

    /** True when every installed WhatsApp reports the pack as added. */
    public static boolean isPackAdded(Context context, String identifier) {
        boolean consumer = isWhatsAppInstalled(context);
        boolean business = isWhatsAppBusinessInstalled(context);
        // With neither app installed this is false. With only the consumer app it is that app's
        // answer, so consumer added and business absent gives true. With both installed, both must
        // answer yes.
        return (consumer || business)
                && (!consumer || isAddedIn(context, CONSUMER_PACKAGE, identifier))
                && (!business || isAddedIn(context, BUSINESS_PACKAGE, identifier));
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            // A disabled package counts as not installed.
            return info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static boolean isAddedIn(Context context, String packageName, String identifier) {
        // Builds a content Uri with authority <package>.provider.sticker_whitelist_check and path
        // is_whitelisted, passing this app's provider authority and the pack identifier as query
        // parameters.
        Uri uri = new Uri.Builder().scheme("content")
                .authority(packageName + ".provider.sticker_whitelist_check")
                .appendPath("is_whitelisted")
                .appendQueryParameter("authority", StickerProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier)
                .build();
        try (Cursor cursor = context.getContentResolver().query(uri, null, null, null, null)) {
            // A null or empty cursor, or a result other than 1, means the pack is not added.
            return cursor != null && cursor.moveToFirst()
                    && cursor.getInt(cursor.getColumnIndexOrThrow("result")) == 1;
        } catch (RuntimeException e) {
            // getColumnIndexOrThrow throws IllegalArgumentException when the result column is
            // absent, and a provider that refuses the query can throw, for example,
            // SecurityException; both read as not added.
            return false;
        }
    }
}
