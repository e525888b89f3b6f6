/*
 * Holds the absolute external storage root path, read once at class load.
 */
package com.example.asp_win_7.voicechanger.command;

import android.os.Environment;

public class URLCommand {
    public static final String SDCARD_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
}
