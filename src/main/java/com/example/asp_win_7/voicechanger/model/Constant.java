/*
 * Gathers static keys, server URLs, shared lists and small helpers used across screens. The URLs
 * are built from the base URL when the class first loads, so a system property set after that has
 * no effect. Both connectivity checks delegate to BaseActivity.isOnline, and getRandomNumber
 * delegates to AdsClassnewOne. toGooglePlay opens the store page only when some installed activity
 * can handle the market link.
 */
package com.example.asp_win_7.voicechanger.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.example.asp_win_7.voicechanger.activity.BaseActivity;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;

import java.util.ArrayList;
import java.util.List;

/**
 * Preference keys, intent extras, shared lists and the ad-settings / trending-apps server URLs.
 * The server's base URL is the system property voicechanger.server.
 */
public class Constant {
    public static final String type = "type";
    public static final String showAdsDialog = "showAdsDialog";
    public static final String showrate = "showrate";
    public static final String forcetotap = "forcetotap";
    public static final String isRated = "isRated";
    public static final String Priority = "Priority";
    public static final String extraparameter = "extraparameter";
    public static final String facebook = "facebook";
    public static final String google = "google";

    public static final String SONGPATH = "SONGPATH";
    public static final String SONGNAME = "SONGNAME";
    public static final String ALBUMID = "ALBUMID";

    /**
     * Global mutable lists shared by all screens; TradingAppActivity and Launcher read
     * tradingAppArrayList after it is filled elsewhere.
     */
    public static ArrayList<TradingApp> tradingAppArrayList = new ArrayList<>();
    public static ArrayList<Apps> appsArrayList = new ArrayList<>();

    /**
     * Flags shared across activities; MainActivity reads isfromopenmusic on Back to decide whether
     * to start OpenMusicActivity.
     */
    public static boolean checkback = false;
    public static boolean isfromopenmusic = false;

    /**
     * The default applies when the property is unset; the base must end with a slash, since the
     * paths below are appended directly.
     */
    private static final String baseUrl = System.getProperty("voicechanger.server", "http://trending-apps.example/");
    public static String tradingAppUrl = baseUrl + "App/Trending_Apps/json/";
    public static String halfUrl = baseUrl + "App/Trending_Apps/";
    public static String adsManageUrl = baseUrl + "App/Ads_Manage/";

    /**
     * Gives the same result as checkConnection; both call BaseActivity.isOnline.
     */
    public static boolean isConnected(Context context) {
        return BaseActivity.isOnline(context);
    }

    public static boolean checkConnection(Context context) {
        return BaseActivity.isOnline(context);
    }

    public static int getRandomNumber(int numberOfTimes) {
        return AdsClassnewOne.getRandomNumber(numberOfTimes);
    }

    public static void toGooglePlay(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        List<ResolveInfo> otherApps = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (otherApps.size() >= 1) {
            activity.startActivity(intent);
        }
    }
}
