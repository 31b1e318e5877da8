/*
 * Resolves a color resource through MyApplication's static context, so it needs the application
 * created first.
 */
package com.quaneza.yshz;

import android.support.v4.content.ContextCompat;

public class ResourceUtils {

    public static int getColor(int resId) {
        return ContextCompat.getColor(MyApplication.context, resId);
    }
}
