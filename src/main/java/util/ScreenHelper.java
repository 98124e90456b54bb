package util;

import android.app.Activity;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;

import com.briralor.walocalstoragestickers.R;

public abstract class ScreenHelper {
    /** Colours the status bar to match the screen's bar. */
    public static void setupWindow(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.primary_dark));
    }

    /** Keeps a view at the bottom of the screen clear of the navigation bar. */
    public static void setupView(View view) {
        ViewCompat.setOnApplyWindowInsetsListener(view, (v, insets) -> {
            v.setTranslationY(-insets.getSystemWindowInsetBottom());
            return insets;
        });
    }

    public static void setScrollingEnabled(View view, boolean enabled) {
        ViewCompat.setNestedScrollingEnabled(view, enabled);
    }
}
