/*
 * Drives the app under Robolectric and prints what it shows instead of asserting anything. The
 * start(Intent) helper builds each activity through create, start and resume, so its layout exists
 * before anything is read. The polling loop alternates running queued main-thread work with short
 * sleeps, so background fetches can post their results. The print helper walks the view tree
 * recursively.
 */
package com.example.asp_win_7.voicechanger;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import com.example.asp_win_7.voicechanger.model.Apps;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.util.Preferen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import stub.StubServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start, not a test (its name keeps it out of mvn test): mvn -q test -Dtest=Launcher. Under
 * Robolectric it starts the stand-in server, the manifest's launcher activity, lets the splash's
 * 3 s pass, starts what the splash started, waits for the ad settings and trending apps, and
 * prints what the screen and its dialogs then show.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        // StubServer.start returns a value that is printed as the server's address.
        System.out.println("Stand-in server: " + StubServer.start());
        Context context = RuntimeEnvironment.getApplication();
        // Resolves the manifest's launcher activity, the same one the home screen would open.
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        System.out.println("Started " + splash.getClass().getSimpleName());
        // Runs every main-looper task due within the next 3 seconds, including the splash's
        // delayed start of the next screen.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // getNextStartedActivity returns the intent the splash passed to startActivity; if nothing
        // was started it is null and start(Intent) fails.
        Activity next = start(shadowOf(splash).getNextStartedActivity());
        // Polls for up to 20 s: each pass runs pending main-thread work, then sleeps 50 ms so
        // background threads can progress.
        long end = System.currentTimeMillis() + 20000;
        while (Constant.tradingAppArrayList.isEmpty() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        // One more idle pass runs work posted by the last fill, such as showing a dialog, before
        // anything is printed.
        ShadowLooper.idleMainLooper();
        // Opens the same preference file the app wrote; a missing key prints as 0.
        Preferen settings = new Preferen(next);
        for (String key : new String[]{Constant.showrate, Constant.Priority, Constant.showAdsDialog, Constant.extraparameter, Constant.forcetotap}) {
            System.out.println("Setting " + key + " = " + settings.getInt(key, 0));
        }
        // Lists only the first fetched TradingApp; if the wait timed out with the list still
        // empty, get(0) throws IndexOutOfBoundsException.
        for (Apps app : Constant.tradingAppArrayList.get(0).getApps()) {
            System.out.println("Trending app: " + app.getTitle() + (app.getIs_popup_app() == 1 ? " (popup)" : ""));
        }
        System.out.println("== " + next.getClass().getSimpleName());
        print(next.getWindow().getDecorView(), "");
        // getShownDialogs includes dialogs shown at any time, and isShowing skips those already
        // dismissed.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("== Dialog");
                print(dialog.getWindow().getDecorView(), "");
            }
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The component class must be on the test classpath and extend Activity, or
        // ClassNotFoundException or ClassCastException is thrown.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() runs create, start, post-create, resume and visible, so the view tree is
        // attached and laid out.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Prints each shown view that has an id of the app or a text, indented by depth.
     */
    static void print(View view, String indent) {
        // Invisible or gone views are skipped together with their whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Only ids in the app's resource range (top byte 0x7f) get a name: 0x7f0a0012 shifted
        // right by 24 gives 0x7f. Framework ids and View.NO_ID print without one.
        String id = view.getId() > 0 && (view.getId() >>> 24) == 0x7f ? view.getResources().getResourceEntryName(view.getId()) : "";
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + view.getClass().getSimpleName() + (id.isEmpty() ? "" : " #" + id)
                    + (text.isEmpty() ? "" : " \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Each child is indented two spaces more than its parent.
                print(((ViewGroup) view).getChildAt(i), indent + "  ");
            }
        }
    }
}
