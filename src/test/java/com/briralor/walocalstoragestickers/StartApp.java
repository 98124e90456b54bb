/*
 * Runs the app by hand under Robolectric as one JUnit test, driven by system properties. It keeps
 * a stack of activity controllers: start builds the launcher activity, then calls tap for each
 * label. tap clicks a match, builds any activity the click started on top of the stack, and closes
 * finished screens, passing results back to the screens that asked for them. Intents to enable a
 * sticker pack are answered by WhatsAppStandIn instead of opening a screen, and Device.settle runs
 * after every step.
 */
package com.briralor.walocalstoragestickers;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.view.Menu;
import android.view.View;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import standin.WhatsAppStandIn;

/**
 * README's start: the device's part under Robolectric. Copies the folder named by -Dfolder into
 * external storage, sets WhatsApp's stand-in (-Dwhatsapp=none or old), starts the launcher that
 * the manifest names and lets it load; then taps what -Dtap names (labels, or list:N for item N
 * of the screen's list, comma separated),
 * following the screens it opens and playing WhatsApp. Prints the last screen's texts and writes
 * its picture to -Dpicture (target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Activities started for a result; when one finishes, tap hands its result code and intent to
     * the screen below it. The set is static, so it lasts for the whole run.
     */
    private static final Set<Activity> FOR_RESULT = new HashSet<>();

    @Test
    public void start() throws Exception {
        String whatsApp = System.getProperty("whatsapp", "");
        // Any value but none installs the consumer app; old then installs it again with the fourth
        // setInstalled argument false.
        Application app = Device.setUp(!whatsApp.equals("none"));
        if (whatsApp.equals("old")) {
            WhatsAppStandIn.setInstalled(app, WhatsAppStandIn.CONSUMER, true, false);
        }
        String folder = System.getProperty("folder");
        if (folder != null && !folder.isEmpty()) {
            Device.copyTree(new File(folder), Environment.getExternalStorageDirectory());
        }
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        // The first launcher activity of this package; get(0) throws if the manifest names none.
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setClassName(app, launcher.activityInfo.name);
        Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        // setup runs create, start and resume before the first settle.
        screens.push(Robolectric.buildActivity(Class.forName(launcher.activityInfo.name).asSubclass(Activity.class), launch).setup());
        Device.settle();
        // Labels are split on commas and trimmed, so a label that contains a comma cannot be
        // tapped; empty entries are skipped.
        for (String label : System.getProperty("tap", "").split(",")) {
            if (!label.isEmpty()) {
                tap(screens, label.trim());
            }
        }
        Activity activity = screens.peek().get();
        System.out.println("---- " + activity.getClass().getSimpleName());
        for (String text : Device.texts(activity.getWindow().getDecorView())) {
            System.out.println(text);
        }
        File picture = new File(System.getProperty("picture", "target/start.png"));
        Device.picture(activity, picture);
        System.out.println("---- picture: " + picture.getAbsolutePath());
    }

    /** Taps the view, dialog button or menu item shown with this label, as a person would. */
    private static void tap(Deque<ActivityController<? extends Activity>> screens, String label) throws Exception {
        Activity activity = screens.peek().get();
        // Dialog windows go in front of the activity window, so a dialog button wins over a screen
        // view with the same label.
        List<View> roots = new ArrayList<>(List.of(activity.getWindow().getDecorView()));
        for (Fragment fragment : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && ((DialogFragment) fragment).getDialog() != null) {
                roots.add(0, ((DialogFragment) fragment).getDialog().getWindow().getDecorView());
            }
        }
        View view = null;
        if (label.startsWith("list:")) {
            RecyclerView list = activity.findViewById(android.R.id.list);
            // list:N takes the holder at adapter position N of android.R.id.list; that position
            // must be bound, and N must parse as an int.
            view = list.findViewHolderForAdapterPosition(Integer.parseInt(label.substring(5))).itemView;
        }
        for (View root : roots) {
            // Keeps the first view found; later roots are searched only while nothing has matched.
            view = view != null ? view : Device.find(root, label);
        }
        if (view != null) {
            // A label often sits on a TextView inside a clickable row or button, so the click goes
            // to the nearest clickable ancestor, or to the topmost view when none is clickable.
            while (!view.isClickable() && view.getParent() instanceof View) {
                view = (View) view.getParent();
            }
            view.performClick();
        } else {
            Menu menu = shadowOf(activity).getOptionsMenu();
            for (int i = 0; menu != null && i < menu.size(); i++) {
                if (label.contentEquals(menu.getItem(i).getTitle())) {
                    // view is set only to mark that a menu item matched, so no error is thrown
                    // below.
                    view = activity.getWindow().getDecorView();
                    shadowOf(activity).clickMenuItem(menu.getItem(i).getItemId());
                }
            }
            if (view == null) {
                throw new IllegalArgumentException("nothing shown as " + label);
            }
        }
        Device.settle();
        // The next started intent. A chooser wraps its target in EXTRA_INTENT, so the action is
        // read from the inner intent when there is one.
        Intent next = shadowOf(activity).getNextStartedActivity();
        Intent inner = next == null ? null : next.getParcelableExtra(Intent.EXTRA_INTENT);
        if (next != null && WhatsAppStandIn.ENABLE_STICKER_PACK.equals((inner != null ? inner : next).getAction())) {
            System.out.println("---- WhatsApp answers " + WhatsAppStandIn.answer(activity));
        } else {
            // Read before the new screen is pushed, to know whether that screen must hand back its
            // result.
            boolean forResult = shadowOf(activity).getNextStartedActivityForResult() != null;
            if (next != null && next.getComponent() != null) {
                screens.peek().pause().stop();
                // An intent with an explicit component becomes a new screen on top, after the
                // current screen is paused and stopped; an intent without one is only printed.
                screens.push(Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                        .asSubclass(Activity.class), next).setup());
                if (forResult) {
                    FOR_RESULT.add(screens.peek().get());
                }
            } else if (next != null) {
                System.out.println("---- sent " + next);
            }
        }
        Device.settle();
        // Pops each finishing screen except the bottom one, destroying it and restarting the
        // screen below, as the system would after finish.
        while (screens.size() > 1 && screens.peek().get().isFinishing()) {
            Activity closed = screens.pop().pause().stop().destroy().get();
            if (FOR_RESULT.contains(closed)) {
                // Delivers the result to the screen below, using the closed screen's own intent as
                // the request.
                shadowOf(screens.peek().get()).receiveResult(closed.getIntent(), shadowOf(closed).getResultCode(), shadowOf(closed).getResultIntent());
            }
            screens.peek().restart().start().resume();
            Device.settle();
        }
    }
}
