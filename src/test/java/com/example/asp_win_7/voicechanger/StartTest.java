/*
 * Drives the app from the splash screen to the dashboard with no network. It checks the ad type
 * the splash stores and that the dashboard opens once three seconds of main looper time have
 * passed. It then checks that the dashboard built from the splash's intent has each of its seven
 * buttons.
 */
package com.example.asp_win_7.voicechanger;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.example.asp_win_7.voicechanger.activity.DashboardActivity;
import com.example.asp_win_7.voicechanger.activity.SpalshActivity;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.util.Preferen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void splashStoresTheAdTypeAndOpensTheDashboardAfterThreeSeconds() {
        // Offline, so that no interstitial turn flips the stored type at once.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app's connectivity checks see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        Activity splash = Robolectric.buildActivity(SpalshActivity.class).setup().get();
        assertEquals(Constant.facebook, new Preferen(splash).getString(Constant.type));

        // 2900 ms is just under the delay, so nothing has started yet. Idling 100 ms more reaches
        // 3000 ms, when the dashboard intent must appear and the splash must be finishing.
        ShadowLooper.idleMainLooper(2900, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DashboardActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(true, splash.isFinishing());

        // The dashboard is built from the intent the splash started, so it gets whatever that
        // intent carries.
        Activity dashboard = Robolectric.buildActivity(DashboardActivity.class, next).setup().get();
        for (int id : new int[]{R.id.openaudio, R.id.voicerecord, R.id.saveaudio, R.id.rateapp, R.id.shareapp, R.id.voicemsg, R.id.dashmore_item}) {
            assertNotNull(dashboard.findViewById(id));
        }
    }
}
