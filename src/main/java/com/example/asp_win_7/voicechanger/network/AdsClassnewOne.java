/*
 * Manages full-screen and native ads from two networks, Facebook Audience Network and Google
 * Mobile Ads, and keeps the loaded full-screen ads in static fields that every caller shares.
 * loadfb and loadgoogle each build and load one full-screen ad. Their listeners choose the next ad
 * to preload when an ad closes or fails, based on the integer stored under
 * Constant.extraparameter. ShowADS shows whichever loaded ad that setting and the stored
 * Constant.type allow, or starts a load when none is ready. The native-ad methods inflate a layout
 * into the caller's container once the ad arrives.
 */
package com.example.asp_win_7.voicechanger.network;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.asp_win_7.voicechanger.R;
import com.example.asp_win_7.voicechanger.model.Constant;
import com.example.asp_win_7.voicechanger.util.Preferen;
import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdsClassnewOne {


    public static final String TAG = "Ads_Management";
    /**
     * Each call to either media native loader overwrites this field, so it holds only the most
     * recently requested ad; the load listeners work from their own ad argument.
     */
    public static NativeAd fbNativeAds;
    public static com.google.android.gms.ads.InterstitialAd googleFullscreen;
    public static InterstitialAd fbFullscreen;
    /**
     * Each network's load-failure callback sets its flag and its load-success callback clears it.
     * In mode 0 a failing network hands off to the other only while the other's flag is false, so
     * two failures in a row stop the back-and-forth reloads instead of looping.
     */
    public static boolean isgooglefailed = false;
    public static boolean isfacebookfailed = false;
    /**
     * Native ad requested by the last loadFacebookNativeAd call on this instance; a second call
     * replaces it.
     */
    private NativeAd nativeAd;
    /**
     * Supplies the resources and the layout inflater used by loadFacebookNativeAd.
     */
    private Context activity;


    public AdsClassnewOne(Context activity) {
        this.activity = activity;
    }

    /////// check net ///////
    public static boolean isConnected(Activity activity) {
        android.net.ConnectivityManager connectivityManager
                = (android.net.ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when there is no network, which counts as
        // disconnected; every loader that checks this, and ShowADS, then returns without doing
        // anything.
        android.net.NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /*-------------------------------------------------------
    -------------  Load Fullscreen---------------------------
    ---------------------------------------------------------*/
    public static void loadfb(final Activity activity) {
        if (isConnected(activity)) {
            final List<String> testDeviceIds = new ArrayList<String>();
            AdSettings.addTestDevice(activity.getResources().getString(R.string.testId));
            AdSettings.addTestDevices(testDeviceIds);
            // The previous full-screen ad is destroyed before the field is replaced, releasing its
            // resources; loadgoogle has no matching step.
            if (fbFullscreen != null) {
                fbFullscreen.destroy();
            }
            // The listeners read the preferences again when each callback fires, so a mode change
            // made after loading still decides which network is loaded next.
            final Preferen prefUtils = new Preferen(activity);
            fbFullscreen = new InterstitialAd(activity,
                    activity.getResources().getString(R.string.facebook_fullscreen_id));
            fbFullscreen.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e(TAG, "onInterstitialDisplayed: ");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    Log.e(TAG, "onInterstitialDismissed: ");
                    // After a Facebook ad is dismissed it is destroyed and the next preload is
                    // chosen: modes 0 and 1 load Google, mode 2 loads Facebook again, and any
                    // other value loads nothing.
                    if (fbFullscreen != null) {
                        fbFullscreen.destroy();
                    }
                    if (prefUtils.getInt(Constant.extraparameter, 0) == 0 || prefUtils.getInt(Constant.extraparameter, 0) == 1) {
                        loadgoogle(activity);
                    } else if (prefUtils.getInt(Constant.extraparameter, 0) == 2) {
                        loadfb(activity);
                    }
                }

                @Override
                public void onError(Ad ad, com.facebook.ads.AdError error) {
                    isfacebookfailed = true;
                    Log.e(TAG, "onError facebook fullscreen: " + error.getErrorMessage());
                    // Only mode 0 falls back. The stored type switches to Google so the next
                    // ShowADS prefers it, and a Google load starts unless Google's last load also
                    // failed.
                    if (prefUtils.getInt(Constant.extraparameter, 0) == 0) {
                        if (!isgooglefailed) {
                            prefUtils.putString(Constant.type, Constant.google);
                            loadgoogle(activity);
                        }
                    }
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    Log.e(TAG, "Facebook onAdLoaded: ");
                    isfacebookfailed = false;
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.e(TAG, "onAdClicked: ");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.e(TAG, "onLoggingImpression: ");
                }
            });
            // Loading is asynchronous; until onAdLoaded fires, ShowADS sees isAdLoaded() as false
            // and either falls back to Google or starts another load.
            fbFullscreen.loadAd();
        }
    }

    public static void loadgoogle(final Activity activity) {

        if (isConnected(activity)) {
            final Preferen prefUtils = new Preferen(activity);
            // Each call replaces the field with a new Google full-screen ad and drops the old one
            // without any cleanup call.
            googleFullscreen = new com.google.android.gms.ads.InterstitialAd(activity);
            googleFullscreen.setAdUnitId(activity.getResources().getString(R.string.google_fullscreen));
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder()
                    .addTestDevice(activity.getResources().getString(R.string.testId)).build();
            googleFullscreen.loadAd(adRequest);
            googleFullscreen.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdLoaded() {
                    isgooglefailed = false;
                    Log.e(TAG, "google onAdLoaded: ");
                }

                @Override
                public void onAdClosed() {
                    super.onAdClosed();
                    // Mirrors the Facebook dismiss logic: modes 0 and 2 load Facebook next, mode 1
                    // reloads Google, and other values load nothing. In mode 0 the networks take
                    // turns, e.g. Google closes, Facebook loads, Facebook is dismissed, Google
                    // loads.
                    if (prefUtils.getInt(Constant.extraparameter, 0) == 0 || prefUtils.getInt(Constant.extraparameter, 0) == 2) {
                        loadfb(activity);
                    } else if (prefUtils.getInt(Constant.extraparameter, 0) == 1) {
                        loadgoogle(activity);
                    }
                    Log.e(TAG, "onAdClosed: ");
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                    Log.e(TAG, "onAdImpression: ");
                }

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e(TAG, "onAdClicked: ");
                }

                @Override
                public void onAdFailedToLoad(int loadAdError) {
                    super.onAdFailedToLoad(loadAdError);
                    isgooglefailed = true;
                    Log.e(TAG, "onAdFailedToLoad: ");
                    // Only mode 0 falls back: it sets the stored type to Facebook and loads it,
                    // unless Facebook's last load also failed.
                    if (prefUtils.getInt(Constant.extraparameter, 0) == 0) {

                        if (!isfacebookfailed) {
                            prefUtils.putString(Constant.type, Constant.facebook);
                            loadfb(activity);
                        }
                    }
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                    Log.e(TAG, "onAdLeftApplication: ");
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                    Log.e(TAG, "onAdOpened: ");
                }
            });
        }
    }

    /**
     * Called where a full-screen ad may appear. It never waits for a load, so a call with nothing
     * ready only starts a load that a later call can show.
     */
    public static void ShowADS(Activity activity) {
        Preferen preferen = new Preferen(activity);
        if (isConnected(activity)) {
            // An ad is shown only when the random draw is 0. With the default Priority of 2 about
            // half of calls show an ad; with Priority 4 about one in four. A stored Priority of 0
            // or less makes Random.nextInt throw IllegalArgumentException.
            int i = getRandomNumber(preferen.getInt(Constant.Priority, 2));
            Log.e(TAG, "ShowADS: " + i);
            if (i == 0) {
                if (preferen.getInt(Constant.extraparameter, 0) == 0) {
                    // In mode 0 the stored type names the network to try first, and it is flipped
                    // to the other network before showing, so successive shows alternate. For
                    // example, type facebook shows Facebook if loaded, else Google, else loads
                    // Facebook, and leaves type set to google. A type matching neither constant
                    // shows nothing.
                    if (preferen.getString(Constant.type).equals(Constant.facebook)) {
                        preferen.putString(Constant.type, Constant.google);
                        // A Facebook ad counts as ready only if it is loaded and not invalidated,
                        // because an invalidated ad can no longer be shown.
                        if (fbFullscreen != null && fbFullscreen.isAdLoaded() && !fbFullscreen.isAdInvalidated()) {
                            fbFullscreen.show();
                        } else if (googleFullscreen != null && googleFullscreen.isLoaded()) {
                            googleFullscreen.show();
                        } else {
                            loadfb(activity);
                        }
                    } else if (preferen.getString(Constant.type).equals(Constant.google)) {
                        preferen.putString(Constant.type, Constant.facebook);
                        if (googleFullscreen != null && googleFullscreen.isLoaded()) {
                            googleFullscreen.show();
                        } else if (fbFullscreen != null && fbFullscreen.isAdLoaded() && !fbFullscreen.isAdInvalidated()) {
                            fbFullscreen.show();
                        } else {
                            loadgoogle(activity);
                        }
                    }
                } else if (preferen.getInt(Constant.extraparameter, 0) == 1) {
                    // Mode 1 uses only Google and mode 2 only Facebook, with no fallback to the
                    // other network.
                    if (googleFullscreen != null && googleFullscreen.isLoaded()) {
                        googleFullscreen.show();
                    } else {
                        loadgoogle(activity);
                    }
                } else if (preferen.getInt(Constant.extraparameter, 0) == 2) {
                    Log.e(TAG, "AdsClassnewOne: 2");
                    if (fbFullscreen != null && fbFullscreen.isAdLoaded() && !fbFullscreen.isAdInvalidated()) {
                        fbFullscreen.show();
                    } else {
                        loadfb(activity);
                    }
                }

            }
        }
    }

    /**
     * Returns a value from 0 to numberOfTimes minus 1, drawing from a new Random on each call.
     */
    public static int getRandomNumber(int numberOfTimes) {
        Random random = new Random();
        return random.nextInt(numberOfTimes);
    }

    /*-------------------------------------------------------
     -------------  Load Native Ads_Management ---------------------------
     ---------------------------------------------------------*/
    public void loadFacebookNativeAd(final LinearLayout nativeAdContainer) {
        // Unlike the static loaders, this one keeps its ad in an instance field and uses the
        // native banner unit id.
        nativeAd = new NativeAd(this.activity, activity.getResources().getString(R.string.facebook_native_banner_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.testId));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                Log.e(TAG, "onError facebook native ads: " );
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad that loaded, not the newest one in the shared field, fills this container.
                NativeAd nativeAd = (NativeAd) ad;
                Log.e(TAG, "fb native onAdLoaded: ");
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Add the ad view to your activity layout
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_ads_layout, nativeAdContainer, false);
                nativeAdContainer.addView(adView);

                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


                nativeAdTitle.setText(nativeAd.getAdvertiserName());
                nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
                nativeAdBody.setText(nativeAd.getAdBodyText());
                nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
                nativeAd.getAdIcon();
                // Failures while adding AdChoices or registering the views are logged and
                // swallowed, which leaves the filled view in place but not registered for clicks
                // or impressions.
                try {
                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(activity, nativeAd, true);
                    // Index 0 places the AdChoices icon first in its container; the media loaders
                    // append it at the end instead.
                    adChoicesContainer.addView(adChoicesView, 0);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adView);
                    // The whole ad view is the only clickable view registered, so a tap anywhere
                    // on it counts as an ad click.
                    nativeAd.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: " );
                }
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onMediaDownloaded(Ad ad) {

            }
        });
        nativeAd.loadAd();
    }

    /*-------------------------------------------------------
      -------------  Load Native Ads_Management  with media  ------------------
      ---------------------------------------------------------*/
    public static void loadFacebookNativeAdWithMedia(final Activity activity, final LinearLayout nativeAdContainer, final int height) {
        // Replaces the shared static ad. If two calls overlap, the field points at the second
        // request while both listeners still fill their own containers.
        fbNativeAds = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_ads_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.testId));
        fbNativeAds.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onError facebook native adsmedia: " + ad);
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                Log.e(TAG, "onError facebook native ads: " + ad);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad that loaded, not the newest one in the static field, fills this container.
                NativeAd fbNativeAds = (NativeAd) ad;
                Log.e(TAG, "fb fullscreen onAdLoaded: ");
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Add the ad view to your activity layout
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.fb_native_with_media_ad, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView textViewNativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

                // A height of 0 keeps the media size set in the layout; any other value is applied
                // in pixels, e.g. 300 gives a media area 300 px tall at full width.
                if (height != 0) {
                    ViewGroup.LayoutParams layoutParams = nativeAdMedia.getLayoutParams();
                    // Sets the media height in pixels and matches the parent width
                    layoutParams.height = height;
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;

                    nativeAdMedia.setLayoutParams(layoutParams);
                }

                nativeAdTitle.setText(fbNativeAds.getAdvertiserName());
                nativeAdSocialContext.setText(fbNativeAds.getAdSocialContext());
                textViewNativeAdBody.setText(fbNativeAds.getAdBodyText());
                // INVISIBLE rather than GONE keeps the button's space, so the layout does not
                // shift when an ad has no call to action.
                nativeAdCallToAction.setVisibility(fbNativeAds.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(fbNativeAds.getAdCallToAction());
                try {
                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(activity, fbNativeAds, true);
                    adChoicesContainer.addView(adChoicesView);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adView);
                    fbNativeAds.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: " + e);
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        fbNativeAds.loadAd();
    }

    /*-------------------------------------------------------
      -------------  Load  Big Native Buttom border---------------------------
      ---------------------------------------------------------*/
    public static void loadFacebookNativeAdWithMediaRound(final LinearLayout nativeAdContainer, final Activity activity) {
        // Same flow as loadFacebookNativeAdWithMedia, but with a different layout and no media
        // height option; it also overwrites the shared fbNativeAds field.
        fbNativeAds = new NativeAd(activity, activity.getResources().getString(R.string.facebook_native_ads_id));
        AdSettings.addTestDevice(activity.getResources().getString(R.string.testId));
        fbNativeAds.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e(TAG, "onError facebook native ads: ");
            }

            @Override
            public void onError(Ad ad, com.facebook.ads.AdError error) {
                Log.e(TAG, "onError facebook native ads: ");
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // The ad that loaded, not the newest one in the static field, fills this container.
                NativeAd fbNativeAds = (NativeAd) ad;
                Log.e(TAG, "fb fullscreen onAdLoaded: ");
                LayoutInflater inflater = LayoutInflater.from(activity);
                // Add the ad view to your activity layout
                LinearLayout adView = (LinearLayout) inflater.inflate(R.layout.facebook_native_big_border, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
                TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
                MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
                TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
                TextView textViewNativeAdBody = adView.findViewById(R.id.native_ad_body);
                Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);


                nativeAdTitle.setText(fbNativeAds.getAdvertiserName());
                nativeAdSocialContext.setText(fbNativeAds.getAdSocialContext());
                textViewNativeAdBody.setText(fbNativeAds.getAdBodyText());
                nativeAdCallToAction.setVisibility(fbNativeAds.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
                nativeAdCallToAction.setText(fbNativeAds.getAdCallToAction());
                try {
                    // Add the AdChoices icon
                    LinearLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
                    AdChoicesView adChoicesView = new AdChoicesView(activity, fbNativeAds, true);
                    adChoicesContainer.addView(adChoicesView);
                    List<View> clickableViews = new ArrayList<>();
                    clickableViews.add(adView);
                    fbNativeAds.registerViewForInteraction(adView, nativeAdMedia, nativeAdIcon, clickableViews);
                } catch (Exception e) {
                    Log.e(TAG, "onAdLoaded: ");
                }
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.e(TAG, "onAdClicked: ");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.e(TAG, "onLoggingImpression: ");
            }
        });
        fbNativeAds.loadAd();
    }


}
