/*
 * Acts as the app's home screen. When a connection is reported it loads a banner ad, starts
 * getPrivateAdsDialog and calls AdsClassnewOne.ShowADS. It wires image buttons that open the audio
 * picker, the recorder, the saved-audio list, the store rating page, a share chooser and a
 * developer store page, and it hosts a navigation drawer fragment. The three audio buttons pass
 * through checkPermissions, which requests any missing permission and blocks the launch until all
 * four are granted. On back press it chooses between a promoted-apps screen and a custom exit
 * dialog. The activity exposes itself, its drawer and its AdsClassnewOne through static fields.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.asp_win_7.voicechanger.ExitAppModel.TradingAppActivity;
import com.example.asp_win_7.voicechanger.HomeNavigationDrawerFragment;
import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.AdData;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.Preferenc;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.example.asp_win_7.voicechanger.util.Preferen;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class DashboardActivity extends BaseActivity {
    private static final String TAG = "DashboardActivity";
    /**
     * Points at the most recently created instance. It is assigned in onCreate and never cleared
     * in this class.
     */
    public static DashboardActivity dashboardActivity;

    ImageView openaudio,voicerecord,saveaudio,voicemsg,dashmore_item,rateapp,shareapp;
    /**
     * Static so other classes can reach it. It is assigned in onCreate before
     * replaceNavigationFragment runs, because that method closes the drawer.
     */
    public static DrawerLayout drawer;
    Preferenc preferenc;

    SharedPreferences sharedpreferences;
    private Preferen preferen;

    public static AdsClassnewOne adsClassnewOne;

    /**
     * The four permissions checkPermissions demands together before any audio screen opens.
     * Denying any one of them keeps all three audio buttons inert.
     */
    String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.RECORD_AUDIO};


    @Override
    protected void onResume() {
        super.onResume();

        // sharedpreferences is assigned in onCreate, which always runs before onResume, so that
        // assignment must stay. On the first resume the default true flips the flag to false.
        // commit() writes synchronously, so later onCreate calls see false at the check below.
        if (sharedpreferences.getBoolean("firstrun2", true)) {
            sharedpreferences.edit().putBoolean("firstrun2", false).commit();
            Log.e(TAG, "firstrun2: first" );

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dashboardActivity = DashboardActivity.this;

        setContentView(R.layout.activity_dashboard);

        adsClassnewOne = new AdsClassnewOne(this);

        preferen = new Preferen(getApplicationContext());

        // The banner only becomes visible and requests an ad when Constant.checkConnection reports
        // a connection. Otherwise the view keeps its layout visibility.
        if (Constant.checkConnection(DashboardActivity.this)) {

            AdView mAdView = findViewById(R.id.adView);
            mAdView.setVisibility(View.VISIBLE);
            AdRequest adRequest = new AdRequest.Builder().build();
            mAdView.loadAd(adRequest);

        }

        if (isOnline(getApplicationContext())) {
            new getPrivateAdsDialog().execute();
            AdsClassnewOne.ShowADS(DashboardActivity.this);
        }


        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // This must precede the firstrun2 check below and onResume, both of which read this field.
        sharedpreferences = getSharedPreferences("MyPrefs", Context.MODE_PRIVATE);
        preferenc = new Preferenc(this);


        // On the very first launch the flag still holds its default true, so this branch is
        // skipped. It runs only after onResume has stored false.
        if (!sharedpreferences.getBoolean("firstrun2", true)) {
            int isRate = preferenc.getInt(Constant.isRated, 0);
        }


        Log.e(TAG, "onCreate: "+ AdData.showpopup );
        if (AdData.showpopup==1){

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                }
            });

        }


        voicerecord = findViewById(R.id.voicerecord);
        voicemsg = findViewById(R.id.voicemsg);
        openaudio = findViewById(R.id.openaudio);
        saveaudio = findViewById(R.id.saveaudio);
        dashmore_item = findViewById(R.id.dashmore_item);
        rateapp = findViewById(R.id.rateapp);
        shareapp = findViewById(R.id.shareapp);

        openaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // When a permission is missing, the request dialog is shown and nothing is
                // launched. The user has to tap again after granting.
                if (checkPermissions()) {

                    // The working folder under external storage is created on demand. mkdirs also
                    // creates any missing parents.
                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "voicechangeraspi");

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    Intent intent = new Intent(getApplicationContext(), OpenMusicActivity.class);
                    startActivity(intent);

                }
            }
        });

        voicerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (checkPermissions()) {

                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "voicechangeraspi");
                    // Recording gets a second folder, and both folders are ensured before
                    // VoiceRecordActivity starts.
                    File filerecoding = new File(Environment.getExternalStorageDirectory() + File.separator + "voicechangerrecoding");

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    if (!filerecoding.exists()) {
                        filerecoding.mkdirs();
                    }

                    Intent intent = new Intent(getApplicationContext(), VoiceRecordActivity.class);
                    startActivity(intent);
                }
            }
        });

        saveaudio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermissions()) {

                    File file = new File(Environment.getExternalStorageDirectory() + File.separator + "voicechangeraspi");

                    if (!file.exists()) {
                        file.mkdirs();
                    }

                    Intent intent = new Intent(getApplicationContext(), SavedAudioActivity.class);
                    startActivity(intent);
                }
            }
        });

        rateapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toGooglePlay(DashboardActivity.this);
            }
        });

        shareapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("text/plain");
                // The shared text is the share_text resource, a newline, and the store details
                // address built from this app's own package name.
                share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text) + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName());
                startActivity(Intent.createChooser(share, "Share via"));
            }
        });

        voicemsg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Despite the field name, this button opens the developer's store page through
                // moreApp.
                moreApp();
            }
        });

        dashmore_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openCloseDrawer();
            }
        });

        // The toggle is built with no toolbar. It is used only as the drawer listener and for
        // syncState.
        drawer = findViewById(R.id.drawerLayout);
        final ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this, drawer, null, R.string.drawer_open, R.string.drawer_close);
        drawer.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        // The drawer must be assigned first, since replaceNavigationFragment calls closeDrawer on
        // it.
        replaceNavigationFragment();
        drawer.closeDrawer(GravityCompat.START);

    }


    //Rate App
    @Override
    public void rateApp(String appId) {
        // This tries the store app's market scheme first. If no activity handles it,
        // ActivityNotFoundException falls back to the web details page for the same appId.
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // The store opens as a separate document in its own task and is not kept in this app's
        // back stack.
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    /**
     * This uses the same launch flags and fallback pattern as rateApp, but the primary and
     * fallback addresses are identical, so the fallback retries the same page.
     */
    public void moreApp() {
        Uri uri = Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher");
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Publisher")));
        }
    }

    public void replaceNavigationFragment() {
        // The fragment is added with the tag "Navigation". replace drops any fragment already in
        // R.id.HomeFragment, so calling this again does not stack copies.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.HomeFragment, HomeNavigationDrawerFragment.newInstance(), "Navigation")
                .commit();
        drawer.closeDrawer(GravityCompat.START);
    }

    /**
     * This returns true only when every entry in permissions is granted. Otherwise it requests
     * just the missing ones under request code 10 and returns false. For example, if only
     * RECORD_AUDIO is denied, the system dialog asks for that permission alone.
     */
    private boolean checkPermissions() {

        ArrayList<String> remainingPermissions = new ArrayList<>();

        for (String x : permissions) {
            if (ContextCompat.checkSelfPermission(this, x) != PackageManager.PERMISSION_GRANTED) {
                remainingPermissions.add(x);
            }
        }
        if (remainingPermissions.isEmpty()) {
            return true;
        }
        ActivityCompat.requestPermissions(this, remainingPermissions.toArray(new String[0]), 10);
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        // 10 matches the code used in checkPermissions. Any denied permission, or an empty result
        // array, as when the request is interrupted, shows the toast. On a grant nothing is
        // launched automatically.
        if (requestCode == 10) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted = granted && result == PackageManager.PERMISSION_GRANTED;
            }
            if (!granted) {
                Toast.makeText(getApplicationContext(), "Please allow all permissions", Toast.LENGTH_LONG).show();
                return;
            }
        }
    }

    /**
     * Toggles the start-edge drawer, opening it if closed and closing it if open.
     */
    void openCloseDrawer() {
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            drawer.openDrawer(GravityCompat.START);
        }
    }

    @Override
    public void onBackPressed() {

        // TradingAppActivity opens only when four conditions all hold: the device is online,
        // Constant.tradingAppArrayList is non-null and non-empty, its first entry has a non-empty
        // getApps list, and the showAdsDialog preference equals 1. Every other combination falls
        // to exitAppDialog. super.onBackPressed is never called, so back never finishes this
        // activity directly.
        if (BaseActivity.isOnline(DashboardActivity.this)) {
            if (Constant.tradingAppArrayList != null && Constant.tradingAppArrayList.size() > 0) {
                if (Constant.tradingAppArrayList.get(0).getApps() != null && Constant.tradingAppArrayList.get(0).getApps().size() >0) {
                    if (preferenc.getInt(Constant.showAdsDialog, 0) == 1){
                        startActivity(new Intent(getApplicationContext(), TradingAppActivity.class));
                        overridePendingTransition(R.anim.slide_in_up, R.anim.slide_out_up);
                    }else {
                        exitAppDialog();
                    }
                }else {
                    exitAppDialog();
                }
            } else {
                exitAppDialog();
            }
        }else {
            exitAppDialog();
        }

    }

    //customizeExitAppDialog
    private void exitAppDialog() {

        final Dialog dialog = new Dialog(DashboardActivity.this);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.exitnewapp_dialog);
        // The dialog is not cancelable, so the back key and outside taps do not close it. Only the
        // close, exit and rate views dismiss it.
        dialog.setCancelable(false);

        RelativeLayout rel_exitapp = dialog.findViewById(R.id.rel_exitapp);
        ImageView close = dialog.findViewById(R.id.close);
        RelativeLayout rel_rate_exitdia = dialog.findViewById(R.id.rel_rate_exitdia);
        LinearLayout adslayout = dialog.findViewById(R.id.adslayout);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The native ad area is filled only when online; offline it is collapsed with GONE.
        if (BaseActivity.isOnline(DashboardActivity.this)) {
            adslayout.setVisibility(View.VISIBLE);
            AdsClassnewOne.loadFacebookNativeAdWithMedia(DashboardActivity.this, adslayout, 250);
        }else {
            adslayout.setVisibility(View.GONE);
        }

        rel_exitapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // This sends the user to the home screen and then ends the whole process with
                // System.exit(0), rather than finishing the activity.
                Intent startMain = new Intent(Intent.ACTION_MAIN);
                startMain.addCategory(Intent.CATEGORY_HOME);
                startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(startMain);
                System.exit(0);
            }
        });

        rel_rate_exitdia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                toGooglePlay(DashboardActivity.this);

            }
        });



        dialog.show();
    }


    /**
     * The market intent is started only if at least one installed activity resolves it. With none,
     * the call returns silently with no fallback.
     */
    public void toGooglePlay(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id=" + activity.getPackageName()));
        List<ResolveInfo> otherApps = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (otherApps.size() >= 1) {
            activity.startActivity(intent);
        }
    }
}
