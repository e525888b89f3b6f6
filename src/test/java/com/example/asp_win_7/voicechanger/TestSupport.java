package com.example.asp_win_7.voicechanger;

import com.example.asp_win_7.voicechanger.activity.SavedAudioActivity;
import com.example.asp_win_7.voicechanger.command.URLCommand;

import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.concurrent.TimeUnit;

/**
 * What the tests share: waiting for work of other threads, and the external storage folder.
 */
public final class TestSupport {

    public interface Condition {
        boolean holds();
    }

    /**
     * Runs the main looper until the condition holds, for 10 s at most.
     */
    public static void waitFor(Condition condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    /**
     * Points the external storage at URLCommand.SDCARD_PATH, which the app reads once, and makes it
     * anew, empty.
     */
    public static File sdcard() {
        File dir = new File(URLCommand.SDCARD_PATH);
        SavedAudioActivity.deleteFiles(dir);
        ShadowEnvironment.setExternalStorageDirectory(dir.toPath());
        dir.mkdirs();
        return dir;
    }
}
