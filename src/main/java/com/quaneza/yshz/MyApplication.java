/*
 * Stores the application in a static field that ResourceUtils reads; it is null until onCreate
 * runs.
 */
package com.quaneza.yshz;

import android.app.Application;
import android.content.Context;

public class MyApplication extends Application {
    static Context context;

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }
}
