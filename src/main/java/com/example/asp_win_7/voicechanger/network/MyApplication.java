/*
 * Records the running Application instance and the app-specific external files directory at
 * startup, and exposes both along with shared lists and numeric settings through static members.
 */
package com.example.asp_win_7.voicechanger.network;

import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;

public class MyApplication extends Application {
    private static MyApplication mInstance;
    public static File tempFolder;
    public static double SLIDE_TIME = 1;
    public static int IMG_SLIDE_TIME = 1000;
    public static int FRAME_PER_SEC = 30;
    public static int BIT_RATE = 400000;
    public static ArrayList<Bitmap> bitmapList = new ArrayList<>();
    public static ArrayList<String> arrayImagePath = new ArrayList<>();

    public static synchronized MyApplication getInstance() {
        return mInstance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics stay null until onCreate runs. getExternalFilesDir can also return null
        // when shared storage is unavailable, so getTempPath may return null.
        mInstance = this;
        tempFolder = getExternalFilesDir(null);
    }

    public static File getTempPath(){
        return tempFolder;
    }
}
