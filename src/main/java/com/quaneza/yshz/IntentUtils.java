/*
 * Starts an activity for a result, copying string extras from parallel key and value arrays, and
 * can finish the caller right after.
 */
package com.quaneza.yshz;

import android.app.Activity;
import android.content.Intent;

public class IntentUtils {

    public static void jumpToActivity(Activity activity, Class<?> cls, int requestCode, boolean finish) {
        jumpToActivityWithParams(activity, cls, requestCode, finish, new String[0], new Object[0]);
    }

    public static void jumpToActivityWithParams(Activity activity, Class<?> cls, int requestCode, boolean finish, String[] keys, Object[] values) {
        Intent intent = new Intent(activity, cls);
        for (int i = 0; i < keys.length; i++) {
            // Each value is cast to String, so any other type throws ClassCastException; values
            // must be at least as long as keys.
            intent.putExtra(keys[i], (String) values[i]);
        }
        activity.startActivityForResult(intent, requestCode);
        if (finish) {
            activity.finish();
        }
    }
}
