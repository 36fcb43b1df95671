/*
 * Runs the home screen of a photo animation app. It lets the user pick an image, crop it square
 * and start movie creation, shows a grid of promoted apps, and serves a Facebook native ad and a
 * MoPub interstitial. onCreate sets up the views, the 5-second refresh loop, the click handlers,
 * the native ad and the MoPub SDK. onResume then does one of three things: it fetches the app
 * catalog through FetchAppsTask, reattaches the current adapter, or, when offline, loads the list
 * cached as JSON in default SharedPreferences. The static pendingAction and selectedImageUri carry
 * an action deferred behind a shown interstitial from the click or result handler to
 * onInterstitialDismissed.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.garrebex.photoanimationeffect.R;
import com.garrebex.photoanimationeffect.intervalPart.MakingMovie;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.MediaViewListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdBase;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.SdkInitializationListener;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tasks.MovieCreationTask;

public class MainActivity extends AppCompatActivity implements MoPubInterstitial.InterstitialAdListener {
    LinearLayout adChoicesContainer;
    /**
     * Static catalog buckets filled by FetchAppsTask in arrival order. The first 6 items go to
     * mainAppList, which the grid shows, the next 9 go to footerAppList and the rest go to
     * backAppList. Each bucket is saved under the matching key below, and the static lists outlive
     * activity recreation within the same process.
     */
    public static ArrayList<AppItem> mainAppList = new ArrayList<>();
    public static ArrayList<AppItem> footerAppList = new ArrayList<>();
    public static ArrayList<AppItem> backAppList = new ArrayList<>();
    public static String mainAppListKey = "applistmain";
    public static String footerAppListKey = "applistfooter";
    public static String backAppListKey = "applistback";
    /**
     * Cropped image URI passed to MakingMovie. It is static and set before any ad is shown, so the
     * deferred path in onInterstitialDismissed reads the same value.
     */
    public static Uri selectedImageUri;
    private Uri pickedImageUri;
    private LinearLayout nativeAdView;
    private NativeAd nativeAd;
    private GridView appGrid;
    private AppListAdapter appAdapter;
    ScrollView scrollView;
    /**
     * Offline copy of the main list, reloaded from preferences by refreshAdapter.
     */
    ArrayList<AppItem> savedAppList = new ArrayList<>();
    private LinearLayout smallBannerLayout;
    /**
     * Main-thread handler that drives the auto-refresh loop. onDestroy removes all of its
     * callbacks.
     */
    Handler handler = new Handler();
    LinearLayout fbNativeLayout;
    NativeAdLayout nativeAdContainer;
    private MoPubInterstitial interstitialAd;
    /**
     * Action to run once the interstitial is dismissed. 1 starts movie creation and 4 opens
     * MyCreationActivity; any other value runs nothing.
     */
    public static int pendingAction = 0;
    /**
     * Display width in pixels, set in initNativeAd and used to scale the call-to-action button.
     */
    static int screenWidth;

    /**
     * Reads back the JSON list that saveAppList stored under key. When nothing is stored,
     * getString yields null and Gson maps null input to a null result, so callers must check for
     * null.
     */
    public static ArrayList<AppItem> loadAppList(Context context, String key) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String jsonString = sharedPref.getString(key, null);
        Gson gson = new Gson();
        return gson.fromJson(jsonString, new TypeToken<ArrayList<AppItem>>() {
        }.getType());
    }

    /**
     * Runs every 5 s from startAutoRefresh. Online, it shuffles mainAppList in place and notifies
     * the adapter so the grid reorders. Offline, it builds a new adapter over a freshly loaded and
     * shuffled cached list, and it leaves the grid untouched when nothing is cached.
     */
    private void refreshAdapter(){
        if (isNetworkAvailable(this)) {
            Collections.shuffle(mainAppList);
            appAdapter.notifyDataSetChanged();
        }else {
            savedAppList.clear();
            if (loadAppList(MainActivity.this, mainAppListKey) != null) {
                savedAppList = loadAppList(MainActivity.this, mainAppListKey);
                Collections.shuffle(savedAppList);
                appAdapter = new AppListAdapter(MainActivity.this, savedAppList, true);
                appGrid.setAdapter(appAdapter);
            }
        }
    }

    private void setupClickListeners() {
        // Lets any app that offers images answer. The chosen image comes back to onActivityResult
        // with request code 5.
        findViewById(R.id.linear_editor).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, 5);
        });
        findViewById(R.id.linear_creation).setOnClickListener(v -> {
            // When an interstitial is ready, it is shown first and pendingAction 4 makes
            // onInterstitialDismissed open MyCreationActivity. Otherwise the screen opens at once.
            if (interstitialAd != null && interstitialAd.isReady()) {
                interstitialAd.show();
                pendingAction = 4;
            } else {
                Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        findViewById(R.id.linear_rate).setOnClickListener(v -> {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
            myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
            // Tries the store app's market scheme first and falls back to the web store page when
            // no activity handles that scheme.
            try {
                startActivity(myAppLinkToMarket);
            } catch (ActivityNotFoundException e) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
            }
        });
    }

    /**
     * Finds the grid and the scroll view, shuffles all three static lists, and builds an adapter
     * over mainAppList without attaching it. showAppAdapter, loadCachedApps or refreshAdapter
     * attach an adapter later.
     */
    private void initViews() {
        smallBannerLayout = findViewById(R.id.imgSmallBanner);
        appGrid = findViewById(R.id.listAppList);
        scrollView = findViewById(R.id.scrollView);
        Collections.shuffle(mainAppList);
        Collections.shuffle(footerAppList);
        Collections.shuffle(backAppList);
        appAdapter = new AppListAdapter(MainActivity.this, mainAppList, true);
        // The click opens the item the grid's current adapter shows at that position, whether it is
        // backed by mainAppList or by the cached savedAppList.
        appGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null or unparsable link, or a missing activity to open it, throws here; the
                // exception is caught, so tapping such an item does nothing.
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(((AppItem) parent.getItemAtPosition(position)).getLink()));
                    startActivity(intent);
                } catch (Exception e) {

                }
            }
        });
    }

    /**
     * Creates the ad view before any ad arrives and then requests a native ad. The small banner
     * stays visible unless onAdLoaded swaps in the native layout.
     */
    private void initNativeAd() {
        fbNativeLayout = findViewById(R.id.linFBNative);
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with attachToRoot false and then added explicitly, so nativeAdView holds the
        // unit's own root LinearLayout rather than the container.
        nativeAdView = (LinearLayout) inflater.inflate(R.layout.native_ad_unit, nativeAdContainer, false);
        nativeAdContainer.addView(nativeAdView);
        nativeAd = new NativeAd(this, getString(R.string.fb_native));
        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
            }

            @Override
            public void onError(Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad object other than the one this activity currently
                // holds.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }
                // Unregisters any earlier view binding before populateNativeAd registers the view
                // again.
                if (nativeAdView != null) {
                    nativeAd.unregisterView();
                } else {
                    return;
                }
                // The native layout replaces the small banner only on a successful load, because
                // onError leaves both views as they are.
                fbNativeLayout.setVisibility(View.VISIBLE);
                smallBannerLayout.setVisibility(View.GONE);
                populateNativeAd(nativeAd, nativeAdView);
            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }
        });
        AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
        nativeAd.loadAd();
    }

    /**
     * The interstitial is created and loaded only when SDK initialization finishes. Until then
     * interstitialAd stays null, and every ad check falls back to running its action directly.
     */
    private SdkInitializationListener createSdkInitListener(){
        return new SdkInitializationListener() {
            @Override
            public void onInitializationFinished() {
                System.out.println("AD++");
                interstitialAd = new MoPubInterstitial(MainActivity.this, MainActivity.this.getString(R.string.mopub_interestial));
                interstitialAd.setInterstitialAdListener(MainActivity.this);
                interstitialAd.load();
            }
        };
    }

    /**
     * Treats a network that is still connecting as available, and returns false when there is no
     * active network.
     */
    public static boolean isNetworkAvailable(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

    /**
     * Requests both storage permissions at once with request code 1. The request does not block,
     * so onCreate carries on at once.
     */
    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(MainActivity.this,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
    }

    /**
     * Stores the whole list as one JSON string and overwrites the previous value. commit writes
     * synchronously, and FetchAppsTask calls this once for every item it adds.
     */
    void saveAppList(Context context, String key, ArrayList<AppItem> appList) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = sharedPref.edit();
        Gson gson = new Gson();
        String json = gson.toJson(appList);
        editor.putString(key, json);
        editor.commit();
    }

    void showAppAdapter() {
        appGrid.setAdapter(appAdapter);
    }

    /**
     * Attaches an adapter over the stored main list. If an exception is thrown, the grid keeps its
     * previous adapter.
     */
    void loadCachedApps() {
        try {
            appAdapter = new AppListAdapter(MainActivity.this, loadAppList(MainActivity.this, mainAppListKey), true);
            appGrid.setAdapter(appAdapter);
        } catch (Exception e) {
        }
    }

    /**
     * True only when both write and read storage permissions are granted.
     */
    public boolean hasStoragePermission() {
        int p = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int p2 = ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (p == PackageManager.PERMISSION_GRANTED && p2 == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        return false;
    }

    /**
     * Fills the ad view with the ad's texts, sizes the call-to-action button relative to screen
     * width, and registers the icon, media and button as the views that take clicks.
     */
    public void populateNativeAd(NativeAd nativeAd, View adView) {
        adView.setVisibility(View.VISIBLE);
        AdIconView nativeAdIcon = adView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adView.findViewById(R.id.native_ad_title);
        TextView nativeAdBody = adView.findViewById(R.id.native_ad_body);
        MediaView nativeAdMedia = adView.findViewById(R.id.native_ad_media);
        TextView sponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        // The AdChoices container is looked up in the activity layout, not in adView. It is
        // emptied before the new options view is added, so repeated loads do not stack icons.
        adChoicesContainer=findViewById(R.id.ad_choices_container);
        if (adChoicesContainer!=null){
            AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdContainer);
            adOptionsView.setIconColor(Color.WHITE);
            adChoicesContainer.removeAllViews();
            adChoicesContainer.addView(adOptionsView, 0);
        }
        nativeAdMedia.setListener(new MediaViewListener() {
            @Override
            public void onVolumeChange(MediaView mediaView, float v) {

            }

            @Override
            public void onPause(MediaView mediaView) {

            }

            @Override
            public void onPlay(MediaView mediaView) {

            }

            @Override
            public void onComplete(MediaView mediaView) {

            }

            @Override
            public void onEnterFullscreen(MediaView mediaView) {

            }

            @Override
            public void onExitFullscreen(MediaView mediaView) {

            }

            @Override
            public void onFullscreenBackground(MediaView mediaView) {

            }

            @Override
            public void onFullscreenForeground(MediaView mediaView) {

            }
        });
        TextView nativeAdSocialContext = adView.findViewById(R.id.native_ad_social_context);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);
        // Scales from a 1080-pixel-wide design with integer division. On a 720 px screen the
        // button gets 720*850/1080 = 566 px of width and 720*110/1080 = 73 px of height.
        nativeAdCallToAction.getLayoutParams().width = screenWidth * 850 / 1080;
        nativeAdCallToAction.getLayoutParams().height = screenWidth * 110 / 1080;
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        // INVISIBLE keeps the button's space reserved, so the layout does not shift when the ad
        // has no call to action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdIcon);
        clickableViews.add(nativeAdMedia);
        clickableViews.add(nativeAdCallToAction);
        nativeAd.registerViewForInteraction(
                adView,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
        // Labels each view with its ad component role for the ads SDK.
        NativeAdBase.NativeComponentTag.tagView(nativeAdIcon, NativeAdBase.NativeComponentTag.AD_ICON);
        NativeAdBase.NativeComponentTag.tagView(nativeAdTitle, NativeAdBase.NativeComponentTag.AD_TITLE);
        NativeAdBase.NativeComponentTag.tagView(nativeAdBody, NativeAdBase.NativeComponentTag.AD_BODY);
        NativeAdBase.NativeComponentTag.tagView(nativeAdSocialContext, NativeAdBase.NativeComponentTag.AD_SOCIAL_CONTEXT);
        NativeAdBase.NativeComponentTag.tagView(nativeAdCallToAction, NativeAdBase.NativeComponentTag.AD_CALL_TO_ACTION);
    }

    /**
     * Refills the three static lists from the catalog. onPreExecute empties them on the main
     * thread, doInBackground issues the request, and onPostExecute attaches the grid adapter and
     * scrolls to the top.
     */
    private class FetchAppsTask extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            ServerRequest.request("", "app_catalog.php", false, new ServerRequest.ResponseCallback() {
                @Override
                public void onSuccess(int code, String contents) {
                    String appLink, appName, appIcon, accLink;
                    System.out.println("Response-" + contents);
                    System.out.println("Code-" + code);
                    try {
                        // Expects a "details" array whose objects each carry apps_name, app_links,
                        // app_icon and acc_link. A missing key throws JSONException, which ends
                        // the loop, and the items added before it are kept.
                        JSONObject object = new JSONObject(contents);
                        JSONArray jArray = object.getJSONArray("details");
                        for (int i = 0; i < jArray.length(); i++) {
                            AppItem appItem = new AppItem();
                            JSONObject child = jArray.getJSONObject(i);
                            appName = child.getString("apps_name");
                            appLink = child.getString("app_links");
                            appIcon = child.getString("app_icon");
                            accLink = child.getString("acc_link");
                            System.out.println("photo_name -" + appName);
                            System.out.println("photo_link -" + appLink);
                            System.out.println("photo_icon -" + appIcon);
                            appItem.setIcon(appIcon);
                            appItem.setLink(appLink);
                            appItem.setName(appName);
                            appItem.setAccLink(accLink);
                            // Buckets items by arrival order. With 20 items, items 1-6 go to main,
                            // 7-15 go to footer and 16-20 go to back. Footer and back are shuffled
                            // after each save, so their stored copy keeps the order from before
                            // that shuffle.
                            if (mainAppList.size() < 6) {
                                mainAppList.add(appItem);
                                saveAppList(MainActivity.this, mainAppListKey, mainAppList);
                            } else if (mainAppList.size() >= 6 && footerAppList.size() < 9) {
                                footerAppList.add(appItem);
                                saveAppList(MainActivity.this, footerAppListKey, footerAppList);
                                Collections.shuffle(footerAppList);
                            } else {
                                backAppList.add(appItem);
                                saveAppList(MainActivity.this, backAppListKey, backAppList);
                                Collections.shuffle(backAppList);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(int code, String contents) {
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // appAdapter was built in initViews over this same mainAppList object, so attaching it
            // shows the items the callback added.
            showAppAdapter();
            scrollView.smoothScrollTo(0, 0);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainAppList.clear();
            footerAppList.clear();
            backAppList.clear();
        }
    }

    /**
     * Reposts itself every 5000 ms until onDestroy removes the callback.
     */
    public void startAutoRefresh() {
        handler.postDelayed(new Runnable() {
            public void run() {
                refreshAdapter();
                handler.postDelayed(this, 5000);
            }
        }, 5000);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result of the picker started with request code 5. The picked image goes to the cropper
        // with the 1 : 1 ratio passed to setAspectRatio.
        if (data != null && resultCode == RESULT_OK && requestCode == 5) {
            pickedImageUri = data.getData();
            CropImage.activity(pickedImageUri).setAspectRatio(1, 1).start(this);
        } else if (data != null && resultCode == RESULT_OK && requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult cropResult = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                selectedImageUri = cropResult.getUri();
                // Set before the ad check, so movie creation still runs through
                // onInterstitialDismissed when the ad is shown.
                pendingAction = 1;
                if (interstitialAd != null && interstitialAd.isReady()) {
                    interstitialAd.show();
                } else {
                    // With no ready ad, MovieCreationTask runs directly, and its onReady starts
                    // MakingMovie with the cropped URI as a string extra.
                    new MovieCreationTask(this, new MovieCreationTask.MovieCreationCallback() {
                        @Override
                        public void onReady() {
                            Intent intent = new Intent(MainActivity.this, MakingMovie.class);
                            intent.putExtra("uri_send", selectedImageUri.toString());
                            startActivity(intent);
                        }
                    }).execute();
                }
            } else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE || resultCode == RESULT_CANCELED) {
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Replaces this screen with ExitPageActivity and finishes it, so going back from the exit
        // page does not land here.
        Intent intent = new Intent(MainActivity.this, ExitPageActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_page_layout);

        File cacheDir = getCacheDir();
        System.out.println("PATH==" + cacheDir.getAbsolutePath());
        if (!hasStoragePermission()) {
            requestStoragePermissions();
        }
        Typeface tf = Typeface.createFromAsset(getAssets(), "textFont11.TTF");
        TextView textView = findViewById(R.id.txtTitle);
        textView.setTypeface(tf);
        // initViews must run before the scroll and startAutoRefresh, because smoothScrollTo and
        // refreshAdapter use the scrollView, grid and adapter that it assigns.
        initViews();
        scrollView.smoothScrollTo(0, 0);
        startAutoRefresh();
        setupClickListeners();
        initNativeAd();
        // The interstitial ad unit id also builds the SDK configuration. The interstitial itself
        // is created in the listener from createSdkInitListener.
        SdkConfiguration.Builder configBuilder = new SdkConfiguration.Builder(getString(R.string.mopub_interestial));
        MoPub.initializeSdk(this, configBuilder.build(), createSdkInitListener());
    }

    /**
     * Releases both ad objects and stops the pending handler refresh.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (nativeAd != null) {
            nativeAd.destroy();
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
    }

    @Override
    public void onInterstitialLoaded(MoPubInterstitial interstitial) {
        // Only logs. Show decisions check isReady at the moment of use, not this callback.
        System.out.println("AD==1");
    }

    @Override
    public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
        System.out.println("AD==" + errorCode.toString());
    }

    @Override
    public void onInterstitialShown(MoPubInterstitial interstitial) {
        System.out.println("AD==3");
    }

    @Override
    public void onInterstitialClicked(MoPubInterstitial interstitial) {
        System.out.println("AD==4");
    }

    /**
     * Loads the next interstitial for later use, then runs the deferred action recorded in
     * pendingAction.
     */
    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        System.out.println("AD==5");
        interstitialAd.load();
        if (pendingAction == 1) {
            new MovieCreationTask(this, new MovieCreationTask.MovieCreationCallback() {
                @Override
                public void onReady() {
                    Intent intent = new Intent(MainActivity.this, MakingMovie.class);
                    intent.putExtra("uri_send", selectedImageUri.toString());
                    startActivity(intent);
                }
            }).execute();
        }
        if (pendingAction == 4) {
            Intent intent = new Intent(MainActivity.this, MyCreationActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Online with an empty main list, fetches the catalog. Online with items already loaded, for
     * example after recreation in the same process, it only reattaches the adapter. Offline, it
     * shows the cached list if that list has at least one item.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (isNetworkAvailable(this)) {
            if (mainAppList.size() <= 0 && isNetworkAvailable(this)) {
                new FetchAppsTask().execute();
            } else {
                showAppAdapter();
            }
        } else {
            try {
                // Each loadAppList call parses the stored JSON again. Any exception is caught here
                // and leaves the grid as it was.
                if (loadAppList(MainActivity.this, mainAppListKey) != null && loadAppList(MainActivity.this, mainAppListKey).size() > 0) {
                    loadCachedApps();
                }
            } catch (Exception e) {
            }
        }
    }
}
