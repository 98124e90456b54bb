package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import standin.WhatsAppStandIn;

/**
 * README's start: the device's part under Robolectric. Copies the folder named by -Dfolder into
 * external storage, sets WhatsApp's stand-in (-Dwhatsapp=none or old), starts the launcher that the manifest names, lets the screen load, prints its
 * texts and writes its picture to -Dpicture (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        String whatsApp = System.getProperty("whatsapp", "");
        Application app = Device.setUp(!whatsApp.equals("none"));
        if (whatsApp.equals("old")) {
            WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.CONSUMER, true, false);
        }
        String folder = System.getProperty("folder");
        if (folder != null && !folder.isEmpty()) {
            Device.copyTree(new File(folder), Environment.getExternalStorageDirectory());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Activity activity = Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch)
                .setup().get();
        Device.settle();
        System.out.println("---- " + activity.getClass().getSimpleName());
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File picture = new File(System.getProperty("picture", "target/start.png"));
        Device.picture(activity, picture);
        System.out.println("---- picture: " + picture.getAbsolutePath());
    }
}
