/*
 * Bundles helpers for activities: fonts, store links, screen sizing, transparent-edge cropping and
 * a connectivity check, plus a start-up chain for promotions. getPrivateAdsDialog fetches ad
 * settings on a background thread and stores them in Preferen. Its onPostExecute picks an ad
 * loader from extraparameter and then calls getAppList. getAppList posts for the trending-apps
 * JSON, and the response handler parses it, collects popup apps into Constant.appsArrayList, and
 * shows the ad and rate dialogs as the stored flags say. onCreate must run first, since it creates
 * the static preferences that every later step reads.
 */
package com.example.asp_win_7.voicechanger.activity;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.example.asp_win_7.voicechanger.ExitAppModel.Exitmodel;
import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Apps;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.model.TradingApp;
import com.example.asp_win_7.voicechanger.network.AdsClassnewOne;
import com.example.asp_win_7.voicechanger.util.Preferen;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.HttpGet;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.client.ClientProtocolException;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.impl.client.BasicResponseHandler;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;

import java.io.IOException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseActivity extends AppCompatActivity {

    private Typeface typeface;
    public static ArrayList<Exitmodel> exitmodelArrayList = new ArrayList<>();
    private static final String TAG = "BaseActivity";
    /**
     * Static, so it is shared by every instance of this class, and each onCreate replaces it with
     * a new Preferen on the application context.
     */
    private static Preferen preferenc;
    AsyncHttpClient client;
    public static String URL;
    /**
     * Holds the No Thanks button of the most recent ad dialog. It stays null until adsDialog runs.
     */
    TextView btnNoThanks;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        preferenc = new Preferen(getApplicationContext());
        URL = "http://trending-apps.example/App/Trending_Apps/json/" + getPackageName() + ".json";
    }

    public Typeface setBoldFont() {
        return typeface;
    }

    /**
     * Resources.getFont exists from Android O (API 26), so on those versions this returns the
     * exosemibold font. Older versions get null, which callers must accept as a typeface.
     */
    public Typeface setCustomFont() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return getResources().getFont(R.font.exosemibold);
        } else {
            return null;
        }
    }

    // apply the typeface to every text view, button and edit text in the view tree
    public void setMyFont(ViewGroup group) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // Nested groups are walked by recursion, so every descendant is reached, not only
            // direct children. Button and EditText both extend TextView, so they take the TextView
            // branch and receive the typeface field.
            if (child instanceof ViewGroup) {
                setMyFont((ViewGroup) child);
            } else if (child instanceof TextView) {
                ((TextView) child).setTypeface(typeface);
            } else if (child instanceof Button) {
                ((Button) child).setTypeface(typeface);
            } else if (child instanceof EditText) {
                ((EditText) child).setTypeface(typeface);
            }
        }
    }

    /**
     * Fetch all fonts from asset folder used in application
     *
     * @param path -> asset folder name with file path
     * @returns ArrayList<String> -> containing list of fonts from asset folder
     */
    public ArrayList<String> getAllFont(String path) {

        // Returns null both for an empty folder and on an I/O error. Otherwise it returns the
        // entry names in the order AssetManager.list gives them; these are names inside the
        // folder, not full paths.
        final AssetManager assetManager = getAssets();
        try {
            final String[] paths = assetManager.list(path);
            if (paths.length == 0) {
                return null;
            }

            ArrayList<String> names = new ArrayList<String>();
            for (int i = 0; i < paths.length; i++) {
                names.add(paths[i]);
            }
            return names;
        } catch (final IOException e) {
            Log.e("tag", "I/O Exception", e);
        }
        return null;
    }

    /**
     * Use to get a third of the screen width
     *
     * @param context
     * @return a third of the screen's width in pixels
     */
    public static int screenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        // Integer division drops the remainder, so a 1080-pixel-wide display gives 360, and so
        // does a 1082-pixel one.
        return ((outMetrics.widthPixels / 3));
    }

    public void rateApp() {
        Uri uri = Uri.parse("market://details?id=" + this.getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        // NO_HISTORY keeps the store screen off this app's back stack. NEW_DOCUMENT with
        // MULTIPLE_TASK opens it as its own task.
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + this.getPackageName())));
        }
    }

    /**
     * Crops a bitmap to the smallest rectangle holding every pixel whose alpha is above zero,
     * scanning each row of pixels. The alpha is the top byte of the ARGB int. Example: in a 10x10
     * bitmap whose only visible pixels are at (2,3) and (5,7), the crop starts at x 2, y 3 and is
     * 4 wide and 5 tall.
     */
    Bitmap imageBitmap(Bitmap bitmap) {

        int height = bitmap.getHeight();
        int width = bitmap.getWidth();


        int smallX = width, largeX = -1, smallY = height, largeY = -1;
        int alpha = 0;

        for (int i = 0; i < height; i++) {
            for (int j = 0; j < width; j++) {

                alpha = (bitmap.getPixel(j, i) >> 24) & 255;  // The alpha value of the pixel

                if (alpha > 0) {
                    if (j < smallX) smallX = j;
                    if (j > largeX) largeX = j;
                    if (i < smallY) smallY = i;
                    if (i > largeY) largeY = i;
                }
            }
        }
        // The right and bottom bounds start at -1 and the left and top bounds at the full size, so
        // this test holds exactly when no pixel was visible, and the method returns null.
        if (largeX < smallX || largeY < smallY) {
            return null;
        }


        //bitmap is initialized which is cropped version of given bitmap


        return Bitmap.createBitmap(bitmap, smallX, smallY, largeX - smallX + 1, largeY - smallY + 1);
    }

    /**
     * Falls back to the web store page when no app handles market: links, as the no-argument
     * rateApp does.
     */
    public void rateApp(String appId) {
        Uri uri = Uri.parse("market://details?id=" + appId);
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(myAppLinkToMarket);
        } catch (ActivityNotFoundException e) {

            startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + appId)));
        }
    }

    //check system is connected to internet or not
    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // isConnectedOrConnecting also counts a network that is still being set up, so this can
        // return true before data can actually flow.
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Posts empty params to Constant.tradingAppUrl plus this package name and ".json", with a
     * 20-second timeout and a new client on each call. Without a connection, as judged by
     * Constant.isConnected, it only shows a toast and sends no request.
     */
    public void getAppList() {
        if (Constant.isConnected(BaseActivity.this)) {
            RequestParams params = new RequestParams();
            client = new AsyncHttpClient();
            client.setTimeout(20000);
            client.post(Constant.tradingAppUrl + getPackageName() + ".json", params, new getAppResponseHandler());
        } else {
            Toast.makeText(BaseActivity.this, "No Internet Connected!!", Toast.LENGTH_SHORT).show();
        }
    }

    public class getAppResponseHandler extends AsyncHttpResponseHandler {
        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

            try {
                // The whole body is parsed as one TradingApp and stored as the only element of a
                // fresh tradingAppArrayList. That single-element shape is the form
                // TradingAppAdapter reads as data element 0.
                String result = new String(responseBody);
                Constant.tradingAppArrayList = new ArrayList<>();

                TradingApp tradingApp = new Gson().fromJson(result, TradingApp.class);
                Constant.tradingAppArrayList.add(tradingApp);

                // Only apps with is_popup_app equal to 1 are appended to Constant.appsArrayList,
                // which this handler adds to without resetting.
                for (int i = 0; i < Constant.tradingAppArrayList.get(0).getApps().size(); i++) {
                    if (Constant.tradingAppArrayList.get(0).getApps().get(i).getIs_popup_app() == 1) {
                        Apps app = Constant.tradingAppArrayList.get(0).getApps().get(i);
                        Constant.appsArrayList.add(app);
                    }
                }

                // This must run before the btnNoThanks block below, because adsDialog is what
                // assigns btnNoThanks. With no popup app there is no ad dialog to show.
                if (preferenc.getInt(Constant.showAdsDialog, 0) == 1 && !Constant.appsArrayList.isEmpty()) {
                    // Shows the popup app at the index Constant.getRandomNumber returns for the
                    // list size.
                    adsDialog(Constant.appsArrayList.get(Constant.getRandomNumber(Constant.appsArrayList.size())));
                }
                // Independent of the ad dialog, so both dialogs can open one after the other. A
                // flag still at its default of 0 means off.
                if (preferenc.getInt(Constant.showrate, 0) == 1) {
                    rateDialog();
                }

                // When forcetotap is 1, No Thanks is hidden. Because the ad dialog cannot be
                // cancelled, it can then close only through the Free button or a tap on its root
                // view.
                if (preferenc.getInt(Constant.forcetotap, 0) == 1) {
                    btnNoThanks.setVisibility(View.GONE);
                } else {
                    btnNoThanks.setVisibility(View.VISIBLE);
                }

            } catch (Exception e) {
                Log.e(TAG, "onSuccess: " + e.getMessage());
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
            // A failed request is only logged, so no dialog appears and the lists keep whatever
            // they held before.
            Log.e(TAG, "onFailure 2: " + error.getMessage());
        }
    }


    /**
     * Shows a full-width, untitled dialog with a transparent window background for one popup app.
     * Back presses and outside taps do not close it, so it closes only through the click handlers
     * wired below.
     */
    public void adsDialog(final Apps app) {

        Log.e(TAG, "adsDialog: ");
        final Dialog dialog = new Dialog(this);
        dialog.setCancelable(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.ads_dialog);
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        Button btnFree = dialog.findViewById(R.id.btnFree);
        ImageView imgLogo = dialog.findViewById(R.id.imgLogo);
        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        RatingBar ratingbar = dialog.findViewById(R.id.ratingbar);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        TextView btninstall = dialog.findViewById(R.id.btnInstall);
        btnNoThanks = dialog.findViewById(R.id.btnNoThanks);
        LinearLayout mainView = dialog.findViewById(R.id.mainView);

        String appLogoPath = Constant.halfUrl + app.getThumbnail();

        Glide.with(this)
                .load(appLogoPath)
                .into(imgLogo);
        txtTitle.setText(app.getTitle());
        txtDescription.setText(app.getMessage());

        // The Free button and the root view act the same: each calls Constant.toGooglePlay with
        // only this activity as its argument, then dismisses.
        btnFree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.toGooglePlay(BaseActivity.this);
                dialog.dismiss();
            }
        });
        //root view layout is clicked
        mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Constant.toGooglePlay(BaseActivity.this);
                dialog.dismiss();
            }
        });


        btnNoThanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }


    /**
     * Shows a rating prompt with five stars in the ThemeWithCorners style. The rate button calls
     * Constant.toGooglePlay and stores isRated as 1 in Preferen before dismissing. No Thanks only
     * dismisses and saves nothing.
     */
    public void rateDialog() {
        final Dialog dialog = new Dialog(this, R.style.ThemeWithCorners);
        dialog.setContentView(R.layout.rateapp_dialog);

        TextView txtTitle = dialog.findViewById(R.id.txtTitle);
        TextView txtDescription = dialog.findViewById(R.id.txtDescription);
        RatingBar ratingBar = dialog.findViewById(R.id.ratingbar);
        Button btnstaeRate = dialog.findViewById(R.id.btn5StareRate);
        Button btnNothnks = dialog.findViewById(R.id.btnNoThanks);

        ratingBar.setNumStars(5);

        btnstaeRate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Constant.toGooglePlay(BaseActivity.this);
                preferenc.putInt(Constant.isRated, 1);
                dialog.dismiss();
            }
        });

        btnNothnks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    //Request ad settings in background and store them in preferences
    public class getPrivateAdsDialog extends AsyncTask<String, Void, Void> {
        /**
         * A new client is made for each task instance, and doInBackground uses it for its single
         * request.
         */
        HttpClient Client = new DefaultHttpClient();
        String Content;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        public Void doInBackground(String... strings) {
            try {
                // Runs a blocking GET to Constant.adsManageUrl plus this package name on the
                // background thread. BasicResponseHandler returns the body as a string and throws
                // for a status of 300 or more, which lands in the ClientProtocolException catch.
                HttpGet httpget = new HttpGet(Constant.adsManageUrl + getPackageName());
                BasicResponseHandler responseHandler = new BasicResponseHandler();
                Content = Client.execute(httpget, responseHandler);
                try {
                    JSONArray jsArray = new JSONArray(Content);
                    // Each object in the array overwrites the same five keys, so with several
                    // objects the last one's values win. getInt throws on a missing key, which
                    // stops the loop with only the keys before it written for that object.
                    for (int i = 0; i < jsArray.length(); i++) {
                        JSONObject object = jsArray.getJSONObject(i);

                        preferenc.putInt(Constant.showrate, object.getInt("showrate"));
                        preferenc.putInt(Constant.Priority, object.getInt("adspriority"));

                        preferenc.putInt(Constant.showAdsDialog, object.getInt("showpopup"));
                        preferenc.putInt(Constant.extraparameter, object.getInt("extraparameter"));
                        preferenc.putInt(Constant.forcetotap, object.getInt("forcetotap"));

                        Log.e(TAG, "getAdsManageData: Priority: " + preferenc.getInt(Constant.Priority, 0) + "  showrate: " + preferenc.getInt(Constant.showrate, 0));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // extraparameter picks the ad loader: 0 and 2 call loadfb, 1 calls loadgoogle, and any
            // other value loads nothing. 0 is also the result when the key was never stored.
            if (preferenc.getInt(Constant.extraparameter, 0) == 0) {
                AdsClassnewOne.loadfb(BaseActivity.this);
            } else if (preferenc.getInt(Constant.extraparameter, 0) == 1) {
                AdsClassnewOne.loadgoogle(BaseActivity.this);
            } else if (preferenc.getInt(Constant.extraparameter, 0) == 2) {
                AdsClassnewOne.loadfb(BaseActivity.this);
            }
            // The trending-app request starts only after the settings are stored, so when the
            // fetch succeeded, the popup, rate and forcetotap flags its handler reads are the ones
            // just fetched.
            getAppList();
        }
    }


}
