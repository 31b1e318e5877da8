/*
 * Window helpers: one sets the status bar color; the other ORs in the light-status-bar flag, which
 * darkens the bar's icons and keeps flags already set.
 */
package com.quaneza.yshz;

import android.app.Activity;
import android.view.View;

public class StatusBarUtil {

    public static void setColorForSwipeBack(Activity activity, int color) {
        activity.getWindow().setStatusBarColor(color);
    }

    public static void setStatusBarDarkMode(Activity activity) {
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
    }
}
