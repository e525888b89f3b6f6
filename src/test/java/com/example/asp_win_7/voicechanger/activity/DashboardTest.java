/*
 * Tests the dashboard and what hangs off it: the permission prompt before each audio screen, the
 * rate and share intents, the side drawer, the exit dialog on back, and the trending apps screen.
 * It also tests the ad settings, trending apps and dialogs that come from the server. Passing true
 * to dashboard goes online and waits until the static trending list fills. Offline tests call the
 * response handler directly with the JSON below. Preferences written through Preferen steer which
 * dialog a back press or a reply shows, and handle registers a store activity so that store
 * intents resolve.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v4.view.GravityCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.ExitAppModel.TradingAppActivity;
import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.TestSupport;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.example.asp_win_7.voicechanger.util.Preferen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /**
     * Two apps, and only the second has is_popup_app 1, which is why the ads dialog shows "Pop".
     */
    private static final String JSON = "{\"apps\":[{\"title\":\"Plain\",\"is_popup_app\":0},"
            + "{\"title\":\"Pop\",\"message\":\"Try it\",\"thumbnail\":\"p.png\",\"is_popup_app\":1}]}";

    @Before
    public void setUp() {
        TestSupport.sdcard();
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Emptied before each test, so that dashboard(true) can wait for the server reply to fill
        // the trending list.
        Constant.tradingAppArrayList = new ArrayList<>();
        Constant.appsArrayList = new ArrayList<>();
    }

    private static void setOnline(boolean online) {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null network makes the app's connectivity checks see no connection.
        shadowOf(cm).setActiveNetworkInfo(online ? cm.getActiveNetworkInfo() : null);
    }

    /**
     * Opens the dashboard; online, it waits for the ad settings and trending apps of the stand-in.
     */
    private static DashboardActivity dashboard(boolean online) throws InterruptedException {
        setOnline(online);
        DashboardActivity dashboard = Robolectric.buildActivity(DashboardActivity.class).setup().get();
        if (online) {
            // Only the online path waits; a non-empty trending list is the sign that the reply was
            // handled.
            TestSupport.waitFor(() -> !Constant.tradingAppArrayList.isEmpty());
        }
        return dashboard;
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void handle(Intent intent) {
        // Registers an activity for the intent so that it resolves. Until then, nothing starts, as
        // the first rate click shows.
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "store";
        info.activityInfo.name = "Store";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    /**
     * Lets the drawer's slide run: it moves as the screen is drawn over time.
     */
    private static void slide(Activity activity) {
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888));
        // Twenty 50 ms steps give one second of looper time, each followed by a draw, which is
        // what moves the drawer along.
        for (int i = 0; i < 20; i++) {
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            activity.getWindow().getDecorView().draw(canvas);
        }
    }

    private static boolean wholeShown(View view) {
        Rect shown = new Rect();
        // True only when the view is on screen and no part of its height is clipped.
        return view.getGlobalVisibleRect(shown) && shown.height() == view.getHeight();
    }

    private static Intent market(String id) {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + id));
    }

    @Test
    public void buttonsAskForThePermissionsThenOpenTheirScreens() throws Exception {
        DashboardActivity dashboard = dashboard(false);
        dashboard.findViewById(R.id.openaudio).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(dashboard).getLastRequestedPermission();
        // Request code 10 with four permissions; the prompt shows up as a started activity with
        // the request-permissions action.
        assertEquals(10, request.requestCode);
        assertEquals(4, request.requestedPermissions.length);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, next(dashboard).getAction());
        // A denial answers with a toast and opens nothing.
        dashboard.onRequestPermissionsResult(10, request.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Please allow all permissions", ShadowToast.getTextOfLatestToast());

        // Once the permissions are granted, each button opens its screen directly, and the app has
        // made both folders under the test storage.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(dashboard.permissions);
        int[] buttons = {R.id.openaudio, R.id.voicerecord, R.id.saveaudio};
        Class<?>[] screens = {OpenMusicActivity.class, VoiceRecordActivity.class, SavedAudioActivity.class};
        for (int i = 0; i < buttons.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), next(dashboard).getComponent().getClassName());
        }
        File sdcard = new File(com.example.asp_win_7.voicechanger.command.URLCommand.SDCARD_PATH);
        assertTrue(new File(sdcard, "voicechangeraspi").isDirectory());
        assertTrue(new File(sdcard, "voicechangerrecoding").isDirectory());
    }

    @Test
    public void rateShareMoreAppsMenuAndDrawerRows() throws Exception {
        DashboardActivity dashboard = dashboard(false);
        String pkg = dashboard.getPackageName();
        dashboard.findViewById(R.id.rateapp).performClick();
        // With no activity to handle the store link, rate starts nothing.
        assertNull(next(dashboard));
        handle(market(pkg));
        dashboard.findViewById(R.id.rateapp).performClick();
        assertEquals(market(pkg).getData(), next(dashboard).getData());

        dashboard.findViewById(R.id.shareapp).performClick();
        Intent chooser = next(dashboard);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        String text = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
        // The share text is the app's share_text string, then a newline, then the store page for
        // this package.
        assertEquals(dashboard.getString(R.string.share_text) + "\nhttps://play.google.com/store/apps/details?id=" + pkg, text);

        dashboard.findViewById(R.id.voicemsg).performClick();
        assertEquals("https://play.google.com/store/apps/developer?id=Sample+Publisher", next(dashboard).getDataString());

        // The more button toggles the drawer: open after the first click and closed after the
        // second.
        dashboard.findViewById(R.id.dashmore_item).performClick();
        slide(dashboard);
        assertTrue(DashboardActivity.drawer.isDrawerOpen(GravityCompat.START));
        dashboard.findViewById(R.id.dashmore_item).performClick();
        slide(dashboard);
        assertFalse(DashboardActivity.drawer.isDrawerOpen(GravityCompat.START));

        // Each drawer row does what its dashboard button does, then closes the drawer.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(dashboard.permissions);
        int[] rows = {R.id.nav_openaudio, R.id.nav_voicerecord, R.id.nav_saveaudio, R.id.nav_rateapp, R.id.nav_shareapp, R.id.nav_moreapps};
        int[] buttons = {R.id.openaudio, R.id.voicerecord, R.id.saveaudio, R.id.rateapp, R.id.shareapp, R.id.voicemsg};
        for (int i = 0; i < rows.length; i++) {
            dashboard.findViewById(buttons[i]).performClick();
            Intent expected = next(dashboard);
            // The drawer is opened without animation so the row can be reached at once. The row's
            // intent must match the button's under filterEquals, which compares action, data,
            // type, component and categories but not extras.
            DashboardActivity.drawer.openDrawer(GravityCompat.START, false);
            dashboard.findViewById(rows[i]).performClick();
            slide(dashboard);
            assertTrue(expected.filterEquals(next(dashboard)));
            assertFalse(DashboardActivity.drawer.isDrawerOpen(GravityCompat.START));
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void backShowsTheExitDialogOrTheTrendingAppsInFourWays() throws Exception {
        DashboardActivity dashboard = dashboard(true);
        Preferen preferen = new Preferen(dashboard);
        // After the online load, showAdsDialog is 1 and the trending list is full, so back opens
        // the trending apps screen.
        assertEquals(1, preferen.getInt(Constant.showAdsDialog, 0));
        dashboard.onBackPressed();
        assertEquals(TradingAppActivity.class.getName(), next(dashboard).getComponent().getClassName());

        // With showAdsDialog 0, back shows the exit dialog with one native ad in its ads layout.
        preferen.putInt(Constant.showAdsDialog, 0);
        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertNotNull(exit.findViewById(R.id.rel_exitapp));
        LinearLayout ads = exit.findViewById(R.id.adslayout);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, ads.getVisibility());
        assertEquals(1, ads.getChildCount());
        // Laid out at a phone's size, the Exit and Rate rows show below the native ad.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        assertTrue(wholeShown(exit.findViewById(R.id.rel_exitapp)));
        assertTrue(wholeShown(exit.findViewById(R.id.rel_rate_exitdia)));
        exit.findViewById(R.id.close).performClick();
        assertFalse(exit.isShowing());

        // With the trending list empty, back shows a new exit dialog. Its Rate row opens the store
        // page and closes the dialog.
        Constant.tradingAppArrayList.clear();
        dashboard.onBackPressed();
        assertNotSame(exit, ShadowDialog.getLatestDialog());
        exit = ShadowDialog.getLatestDialog();
        handle(market(dashboard.getPackageName()));
        exit.findViewById(R.id.rel_rate_exitdia).performClick();
        assertFalse(exit.isShowing());
        assertEquals(market(dashboard.getPackageName()).getData(), next(dashboard).getData());

        // Offline, with showAdsDialog 1 and an empty list, the exit dialog shows with its ad area
        // hidden, and nothing starts.
        setOnline(false);
        preferen.putInt(Constant.showAdsDialog, 1);
        dashboard.onBackPressed();
        exit = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, exit.findViewById(R.id.adslayout).getVisibility());
        assertNull(next(dashboard));
    }

    @Test
    public void trendingAppsGridOpensStorePagesAndExitCloses() throws Exception {
        dashboard(true);
        TradingAppActivity trading = Robolectric.buildActivity(TradingAppActivity.class).setup().get();
        RecyclerView grid = trading.findViewById(R.id.tradingrecycler);
        // The grid holds the two apps of the server reply. Each logo arrives later, hence the
        // wait.
        assertEquals(2, grid.getChildCount());
        View first = grid.getChildAt(0);
        assertEquals("Photo Frames", ((TextView) first.findViewById(R.id.txtAppTitle)).getText().toString());
        assertEquals("Ringtone Maker", ((TextView) grid.getChildAt(1).findViewById(R.id.txtAppTitle)).getText().toString());
        TestSupport.waitFor(() -> ((ImageView) first.findViewById(R.id.imgAppLogo)).getDrawable() != null);

        Intent store = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.photoframes"));
        handle(store);
        // Tapping a card opens that app's store page.
        first.findViewById(R.id.main).performClick();
        assertEquals(store.getData(), next(trading).getData());

        trading.findViewById(R.id.btnExit).performClick();
        assertTrue(trading.isFinishing());
    }

    @Test
    public void adSettingsAndTrendingAppsComeFromTheServer() throws Exception {
        DashboardActivity dashboard = dashboard(true);
        assertEquals(View.VISIBLE, dashboard.findViewById(R.id.adView).getVisibility());
        Preferen preferen = new Preferen(dashboard);
        // The server's settings are kept in preferences; the -1 defaults tell a stored 0 apart
        // from a missing value.
        assertEquals(1, preferen.getInt(Constant.showrate, 0));
        assertEquals(2, preferen.getInt(Constant.Priority, 0));
        assertEquals(1, preferen.getInt(Constant.showAdsDialog, 0));
        assertEquals(0, preferen.getInt(Constant.extraparameter, -1));
        assertEquals(0, preferen.getInt(Constant.forcetotap, -1));
        assertEquals(2, Constant.tradingAppArrayList.get(0).getApps().size());
        assertEquals(1, Constant.appsArrayList.size());

        ShadowLooper.idleMainLooper();
        // The first dialog shown is the ads dialog for the popup app; with forcetotap 0, its No
        // Thanks button is visible.
        Dialog ads = ShadowDialog.getShownDialogs().get(0);
        assertEquals("Photo Frames", ((TextView) ads.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("Put your photos in frames.", ((TextView) ads.findViewById(R.id.txtDescription)).getText().toString());
        assertEquals(View.VISIBLE, ads.findViewById(R.id.btnNoThanks).getVisibility());
        TestSupport.waitFor(() -> ((ImageView) ads.findViewById(R.id.imgLogo)).getDrawable() != null);
        handle(market(dashboard.getPackageName()));
        // Free opens the store page and closes the dialog, after which the rate dialog is the
        // latest one.
        ads.findViewById(R.id.btnFree).performClick();
        assertFalse(ads.isShowing());
        assertEquals(market(dashboard.getPackageName()).getData(), next(dashboard).getData());

        Dialog rate = ShadowDialog.getLatestDialog();
        assertNotSame(ads, rate);
        // Five stars store isRated 1 and close the dialog.
        rate.findViewById(R.id.btn5StareRate).performClick();
        assertEquals(1, preferen.getInt(Constant.isRated, 0));
        assertFalse(rate.isShowing());
    }

    @Test
    public void anUnreachableServerChangesNothing() throws Exception {
        String ads = Constant.adsManageUrl;
        String trending = Constant.tradingAppUrl;
        int port;
        // Port 0 asks the system for a free port. The socket is closed when the try block ends, so
        // no server of this test listens there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        try {
            // Both server URLs are static fields; the finally block restores the values they had
            // before, so later tests are not affected.
            Constant.adsManageUrl = "http://127.0.0.1:" + port + "/App/Ads_Manage/";
            Constant.tradingAppUrl = "http://127.0.0.1:" + port + "/App/Trending_Apps/json/";
            DashboardActivity dashboard = dashboard(false);
            setOnline(true);
            // The request starts while online. The 500 ms sleep gives the failed connections time
            // to return before the looper runs their callbacks.
            dashboard.new getPrivateAdsDialog().execute();
            Thread.sleep(500);
            ShadowLooper.idleMainLooper();
            // A failed load stores no settings, fills no list and shows no dialog.
            assertEquals(0, new Preferen(dashboard).getInt(Constant.showrate, 0));
            assertTrue(Constant.tradingAppArrayList.isEmpty());
            assertTrue(ShadowDialog.getShownDialogs().isEmpty());
        } finally {
            Constant.adsManageUrl = ads;
            Constant.tradingAppUrl = trending;
        }
    }

    @Test
    public void onSuccessPicksAPopupAppAndItsDialogs() throws Exception {
        DashboardActivity dashboard = dashboard(false);
        Preferen preferen = new Preferen(dashboard);
        preferen.putInt(Constant.showAdsDialog, 1);
        preferen.putInt(Constant.forcetotap, 1);
        // Status 200, no headers and the JSON body. With showAdsDialog and forcetotap both 1, the
        // ads dialog shows the popup app "Pop" and hides No Thanks.
        dashboard.new getAppResponseHandler().onSuccess(200, null, JSON.getBytes());
        Dialog ads = ShadowDialog.getLatestDialog();
        assertEquals("Pop", ((TextView) ads.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals(View.GONE, ads.findViewById(R.id.btnNoThanks).getVisibility());
        assertEquals(1, ShadowDialog.getShownDialogs().size());

        // Only the rate dialog; the list is replaced, while popup apps are appended again.
        preferen.putInt(Constant.showAdsDialog, 0);
        preferen.putInt(Constant.showrate, 1);
        // The trending list is replaced and holds one reply, while the popup list is appended to
        // and now holds Pop twice.
        dashboard.new getAppResponseHandler().onSuccess(200, null, JSON.getBytes());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.btn5StareRate));
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(1, Constant.tradingAppArrayList.size());
        assertEquals(2, Constant.appsArrayList.size());

        // No popup app at all: no ads dialog, while the rate dialog still shows.
        Constant.appsArrayList.clear();
        preferen.putInt(Constant.showAdsDialog, 1);
        // A reply with no popup app leaves out the ads dialog. Only the rate dialog is added,
        // which brings the count of shown dialogs to three.
        dashboard.new getAppResponseHandler().onSuccess(200, null, "{\"apps\":[{\"title\":\"Plain\"}]}".getBytes());
        assertEquals(3, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void showAdsPicksTheNetwork() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Preferen preferen = new Preferen(activity);
        preferen.putInt(Constant.Priority, 1);
        // Four cases, one per index: the extraparameter mode, whose turn the type preference
        // gives, whether the Google ad shows, and the turn stored afterwards. Mode 0 shows the
        // network whose turn it is and passes the turn on. Mode 1 shows Google and mode 2 shows
        // Facebook, and in both the turn stays as it was.
        int[] modes = {0, 0, 1, 2};
        String[] turns = {Constant.facebook, Constant.google, Constant.facebook, Constant.google};
        boolean[] googleShows = {false, true, true, false};
        String[] nextTurns = {Constant.google, Constant.facebook, Constant.facebook, Constant.google};
        for (int i = 0; i < modes.length; i++) {
            preferen.putInt(Constant.extraparameter, modes[i]);
            preferen.putString(Constant.type, turns[i]);
            // Both networks start a load, and the looper runs, before ShowADS picks one.
            AdsClassnewOne.loadfb(activity);
            AdsClassnewOne.loadgoogle(activity);
            ShadowLooper.idleMainLooper();
            com.facebook.ads.InterstitialAd facebook = AdsClassnewOne.fbFullscreen;
            com.google.android.gms.ads.InterstitialAd google = AdsClassnewOne.googleFullscreen;
            AdsClassnewOne.ShowADS(activity);
            // A shown Google ad is no longer loaded, and a shown Facebook ad is invalidated; these
            // checks tell which one showed.
            assertEquals("case " + i, googleShows[i], !google.isLoaded());
            if (!googleShows[i]) {
                assertTrue("case " + i, facebook.isAdInvalidated());
            }
            assertEquals("case " + i, nextTurns[i], preferen.getString(Constant.type));
        }

        // Neither network is ready: the network whose turn it is starts a load.
        preferen.putInt(Constant.extraparameter, 0);
        // With both ads null, ShowADS on Facebook's turn creates only a Facebook ad.
        AdsClassnewOne.fbFullscreen = null;
        AdsClassnewOne.googleFullscreen = null;
        preferen.putString(Constant.type, Constant.facebook);
        AdsClassnewOne.ShowADS(activity);
        assertNotNull(AdsClassnewOne.fbFullscreen);
        assertNull(AdsClassnewOne.googleFullscreen);
    }
}
