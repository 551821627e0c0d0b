// Stand-in for the StatusBarUtil library, not the vendor's code: colours the status bar (from
// Android 5.0, where a window can set it) with the colour darkened by an alpha of 0 to 255.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.widget.DrawerLayout;
import android.view.WindowManager;

public class StatusBarUtil {
    public static void setColor(Activity activity, int color, int statusBarAlpha) {
        // Nothing changes below 5.0 here, while the library also colours the 4.4 status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(darken(color, statusBarAlpha));
        }
    }

    /** As setColor, and the drawer draws the same colour where it lies under the status bar. */
    public static void setColorForDrawerLayout(Activity activity, DrawerLayout drawerLayout, int color,
                                               int statusBarAlpha) {
        setColor(activity, color, statusBarAlpha);
        drawerLayout.setStatusBarBackgroundColor(darken(color, statusBarAlpha));
    }

    private static int darken(int color, int alpha) {
        float keep = 1 - alpha / 255f;
        return Color.rgb((int) (Color.red(color) * keep + 0.5f), (int) (Color.green(color) * keep + 0.5f),
                (int) (Color.blue(color) * keep + 0.5f));
    }
}
