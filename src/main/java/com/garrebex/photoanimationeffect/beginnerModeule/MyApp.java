/*
 * Sets up the application process at startup by installing MultiDex and enabling RxFFmpeg debug
 * output.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import android.app.Application;

import androidx.multidex.MultiDex;

import io.microshow.rxffmpeg.RxFFmpegInvoke;

public class MyApp extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        MultiDex.install(this);
        RxFFmpegInvoke.getInstance().setDebug(true);
    }
}
