/*
 * Lets the user turn a chosen photo into a looping animation and save it as a video. Tapping a
 * thumbnail renders a frame sequence over a 640x640 copy of the photo, plays it on the main image,
 * and caches the frames in the background. The cacheStates map ties these steps together, keyed by
 * the index as a string: no entry means the index was never rendered, an entry built with false is
 * stored once it is rendered, and one built with true replaces it when caching finishes.
 * loadFrames and startSave wait for isReady, re-posting themselves every 200 ms. Saving loads an
 * interstitial, encodes the selected index behind a progress dialog, clears the cache directory,
 * and then leads to MyCreationActivity.
 */
package com.garrebex.photoanimationeffect.intervalPart;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.photoanimationeffect.R;
import com.garrebex.photoanimationeffect.beginnerModeule.MyCreationActivity;
import com.garrebex.photoanimationeffect.theaterView.SquareImageView;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.theartofdev.edmodo.cropper.CropImage;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import adapter.ThumbAdapter;
import helper.AssetListing;
import helper.DialogFactory;
import helper.FrameCacheTask;
import helper.FrameLoadTask;
import helper.FrameRenderTask;
import helper.VideoEncodeTask;
import model.CacheState;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MakingMovie extends AppCompatActivity {

    /**
     * Asset names under animation/thumb; a position in this list is the index handed to the
     * render, cache, load and encode tasks.
     */
    private ArrayList<String> thumbNames;
    private SquareImageView mainImage;
    private Bitmap sourceBitmap;
    private RecyclerView thumbRecycler;
    private ThumbAdapter thumbAdapter;
    /**
     * -1 means no thumbnail has been chosen yet, which startSave reports with an error toast
     * instead of saving.
     */
    private int selectedIndex = -1;
    /**
     * playFrames appends frames to whatever drawable is held here, so onThumbSelected swaps in a
     * fresh one when it stops a running animation.
     */
    private AnimationDrawable animation;
    /**
     * Runs only renderRunnable polls; save polls go through the separate handler, so each kind can
     * be removed without touching the other.
     */
    private Handler frameHandler = new Handler();
    private FrameRenderTask frameTask;
    private String sourceUri;

    private ThumbAdapter.OnThumbClickListener thumbClickListener =
            new ThumbAdapter.OnThumbClickListener() {
                @Override
                public void onThumbClick(int position) {
                    // A tap on the thumbnail that is already selected is ignored, so its animation
                    // is not rebuilt.
                    if (position != selectedIndex) {
                        onThumbSelected(position);
                    }
                }
            };

    Dialog saveDialog;
    LinearLayout progressLayout;
    LinearLayout doneLayout;
    TextView percentText;
    Button saveButton;
    /**
     * Keeps the save retries from calling saveDialog.show() again every 200 ms; startSave resets
     * it when encoding begins.
     */
    private boolean timerElapsed = false;
    private Handler handler;
    private Dialog loadingDialog;
    private HashMap<String, CacheState> cacheStates;

    /**
     * Each save retry calls startSave before setting the flag, so the first retry still shows the
     * dialog and later retries only re-post themselves.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override public void run() {
            startSave();
            timerElapsed = true;
        }
    };


    /**
     * Creates the handler, the loading dialog and the cache map before any tap or menu action can
     * use them, and lays the thumbnails out in a horizontal row.
     */
    private void initViews() {
        handler=new Handler();
        loadingDialog= DialogFactory.createLoadingDialog(this);
        cacheStates = new HashMap<>();
        animation = new AnimationDrawable();
        thumbNames = AssetListing.listAssets(this, "animation/thumb");
        mainImage = findViewById(R.id.imageMain);
        thumbRecycler = findViewById(R.id.recThumb);
        thumbAdapter = new ThumbAdapter(this, thumbClickListener, thumbNames);
        thumbRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        thumbRecycler.setAdapter(thumbAdapter);

    }



    /**
     * Unregisters any earlier view binding, inflates the banner layout into its container, fills
     * it from the ad's metadata, and makes only the title and call-to-action clickable.
     */
    private void showBannerAd(final NativeBannerAd nativeBannerAd) {

        nativeBannerAd.unregisterView();

        // Add the ad view to the activity layout
        bannerAdContainer = findViewById(R.id.native_banner_ad_container);

        // Inflate the ad view into the container
        LayoutInflater inflater = LayoutInflater.from(this);
        // The layout is inflated with attachToRoot false and added explicitly on the next line, so
        // the returned root is the LinearLayout itself.
        bannerAdView = (LinearLayout) inflater.inflate(R.layout.native_banner_ad_layout, bannerAdContainer, false);
        bannerAdContainer.addView(bannerAdView);
        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = bannerAdView.findViewById(R.id.ad_choices_container);
        // The AdChoices icon is tied to this ad and this container; clearing its slot first leaves
        // a single icon in place.
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeBannerAd, bannerAdContainer);
        adOptionsView.setIconColor(Color.WHITE);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        // Create native UI using the ad metadata.
        TextView nativeAdTitle = bannerAdView.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext = bannerAdView.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = bannerAdView.findViewById(R.id.native_ad_sponsored_label);
        AdIconView nativeAdIcon = bannerAdView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = bannerAdView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
         List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(bannerAdView, nativeAdIcon, clickableViews);

    }
    private LinearLayout bannerAdView;
    private NativeAdLayout bannerAdContainer;
    private NativeBannerAd nativeBannerAd;
    LinearLayout adLayout;

    /**
     * Requests a native banner ad and shows its container only after a successful load; on an
     * error the container is hidden.
     */
    private void loadBannerAd(){

        adLayout = findViewById(R.id.native_ad_container);

        nativeBannerAd=new NativeBannerAd(this, getString(R.string.fb_native_banner));
        nativeBannerAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

                adLayout.setVisibility(View.GONE);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignore callbacks for an ad that is no longer the current one
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Banner Ad into Container
                adLayout.setVisibility(View.VISIBLE);
                showBannerAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });

        // initiate a request to load an ad
        nativeBannerAd.loadAd();
    }





    /**
     * Adds each bitmap as a 60 ms frame, so 10 bitmaps give a 600 ms loop. The image bitmap is
     * cleared so that the drawable set as the background is the one visible.
     */
    private void playFrames(ArrayList<Bitmap> previewBmps) {
        for (int i=0;i<previewBmps.size();i++){
            BitmapDrawable frame = new BitmapDrawable(getResources(), previewBmps.get(i));
            animation.addFrame(frame, 60);
        }
        mainImage.setImageBitmap(null);
        // setBackground exists only from API 16, so older devices use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mainImage.setBackgroundDrawable(animation);
        } else {
            mainImage.setBackground(animation);
        }
        // Not one-shot, so the sequence repeats until onThumbSelected stops it.
        animation.setOneShot(false);
        animation.start();
    }

    private Runnable renderRunnable = new Runnable() {
        @Override public void run() {
            // Reads the field; onThumbSelected removes a pending poll before the field changes.
            loadFrames(selectedIndex);
        }
    };





    /**
     * Handles three cases: no selection shows a toast; a cached selection starts encoding;
     * anything else shows the progress dialog and retries in 200 ms through checkRunnable.
     */
    private void startSave() {
        if (selectedIndex == -1) {
            Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show();
        } else if (cacheStates.containsKey(""+selectedIndex) && cacheStates.get(""+selectedIndex).isReady()) {
            progressLayout.setVisibility(View.VISIBLE);
            doneLayout.setVisibility(View.GONE);
            saveDialog.show();
            // Dropping any pending retry keeps a second poll from starting another encode of the
            // same index.
            handler.removeCallbacks(checkRunnable);
            timerElapsed = false;
            // When encoding completes, the cache directory is emptied and the dialog switches from
            // the percentage view to the done view with the save button.
            new VideoEncodeTask(this, selectedIndex, new VideoEncodeTask.EncodeListener() {
                @Override public void onEncodeComplete() {
                    clearCache(MakingMovie.this);
                    doneLayout.setVisibility(View.VISIBLE);
                    progressLayout.setVisibility(View.GONE);
                }
                @Override public void onEncodeProgress(int percent) {
                    percentText.setText(String.valueOf(percent)+" %");
                }
            }).execute();
        } else {
            if (!timerElapsed) {
                progressLayout.setVisibility(View.VISIBLE);
                doneLayout.setVisibility(View.GONE);
                saveDialog.show();
            }
            // Frames are still being rendered or cached; check again shortly
            handler.postDelayed(checkRunnable, 200);
        }
    }

    private InterstitialAd interstitialAd;

    /**
     * The dialog cannot be cancelled, so it stays up until encoding reaches the done view and the
     * user presses the button.
     */
    private void setupSaveDialog() {
        saveDialog = new Dialog(MakingMovie.this, R.style.Theme_Dialog);
        saveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        saveDialog.setCancelable(false);
        saveDialog.setContentView(R.layout.save_dialog);
        progressLayout = saveDialog.findViewById(R.id.lin1);
        doneLayout = saveDialog.findViewById(R.id.lin2);
        percentText = saveDialog.findViewById(R.id.txtPer);
        saveButton = saveDialog.findViewById(R.id.btnSave);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                saveDialog.dismiss();

                // If the interstitial is not ready yet, the user goes straight on; otherwise
                // onInterstitialDismissed does the same navigation after the ad.
                if(interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else {
                    // Ad not ready
                    Intent intent = new Intent(MakingMovie.this, MyCreationActivity.class);
                    // With CLEAR_TOP, an existing MyCreationActivity in the back stack is reused
                    // and the activities above it are removed.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }
            }
        });
    }

    /**
     * Precondition: cacheStates must hold an entry for the index, or get returns null here;
     * onThumbSelected checks this, and renderRunnable only re-polls an index that passed that
     * check. The loading dialog stays up across polls until the cached frames arrive.
     */
    private void loadFrames(int selectedIndex) {
        if (!loadingDialog.isShowing()) loadingDialog.show();
        if (cacheStates.get(""+selectedIndex).isReady()) {
            // Cancels any duplicate poll so that only one load task runs for this ready index.
            frameHandler.removeCallbacks(renderRunnable);
            new FrameLoadTask(this, selectedIndex, new FrameLoadTask.LoadListener() {
                @Override public void onFramesLoaded(ArrayList<Bitmap> previewBmps) {
                    System.out.println("ANIM==2");


                    // Frames of a thumb that is no longer selected are dropped.
                    if (selectedIndex == MakingMovie.this.selectedIndex) playFrames(previewBmps);
                    loadingDialog.dismiss();
                }
            }).execute();
        } else {
            frameHandler.postDelayed(renderRunnable, 200);
        }
    }

    /**
     * Records the new selection first, so any render or load that finishes for an earlier index
     * sees the mismatch and does not play its frames.
     */
    private void onThumbSelected(final int index) {
        selectedIndex = index;
        // A poll for the previous selection is dropped; loadFrames below polls again if needed.
        frameHandler.removeCallbacks(renderRunnable);
        if (animation.isRunning()) {
            animation.stop();
            animation = new AnimationDrawable();
        }
        // An entry exists once the index has been rendered, so the frames are read back from the
        // cache; otherwise they are rendered from sourceBitmap.
        if (!cacheStates.isEmpty() && cacheStates.containsKey(""+selectedIndex)) {
            loadFrames(selectedIndex);
        } else {
            // sourceBitmap is filled in by the Glide callback in onCreate, so the render uses the
            // 640x640 copy.
            frameTask = new FrameRenderTask(this, index, sourceBitmap, new FrameRenderTask.RenderListener() {
                @Override
                public void onFrameRendered(ArrayList<Bitmap> previewBmps, final int selectedIndex) {
                    if (selectedIndex == MakingMovie.this.selectedIndex) {
                        playFrames(previewBmps);
                        // Closes a loading dialog left by a poll that this selection removed.
                        loadingDialog.dismiss();
                    }
                    // Storing the not-ready state before caching starts makes a later tap on this
                    // index load from the cache, polling until onCacheComplete replaces the entry.
                    cacheStates.put(""+selectedIndex, new CacheState(false));
                    // The thread pool lets caching run alongside other AsyncTasks; the other tasks
                    // here use execute(), which runs them one at a time on the serial executor.
                    new FrameCacheTask(MakingMovie.this, selectedIndex, previewBmps,
                            new FrameCacheTask.CacheListener() {
                                @Override
                                public void onCacheComplete(ArrayList<Bitmap> previewBmps, int cacheIndex) {
                                    cacheStates.put(""+cacheIndex, new CacheState(true));
                                }
                            }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            });
            frameTask.execute();
        }
    }

    /**
     * Deletes children depth-first before the directory itself, because File.delete fails on a
     * non-empty directory, and stops at the first child that cannot be deleted.
     */
    public boolean deleteRecursive(File fileOrDirectory) {
        if (fileOrDirectory!= null && fileOrDirectory.isDirectory()) {
            String[] children = fileOrDirectory.list();
            for (int i=0;i<children.length;i++) {
                if (!deleteRecursive(new File(fileOrDirectory, children[i])))
                    return false;
            }
        }

        return fileOrDirectory.delete();
    }
    /**
     * Removes the whole app cache directory, including the directory itself, then asks the media
     * scanner to scan that path. Any exception is caught and ignored.
     */
    public void clearCache(Context context) {
        try {
            File path = context.getCacheDir();
            if( path!=null &&  path.isDirectory()) {
                System.out.println("DIR=="+path.getAbsolutePath());
                deleteRecursive(path);
            }
            MediaScannerConnection.scanFile(this, new String[] { path.getAbsolutePath() }, null,
                    new MediaScannerConnection.OnScanCompletedListener() {

                        @Override
                        public void onScanCompleted(String path, Uri uri) {

                        }
                    });
        }catch (Exception exception){

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);


        // handle result of CropImageActivity
        if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {

            CropImage.getActivityResult(data);


            // Given the first test, this is true only for the crop error code or a cancel, and
            // either one closes the screen.
            if (resultCode != RESULT_OK
                    && (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE || resultCode == RESULT_CANCELED)) {
                finish();
            }

        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * initViews must run first, because the image view, handlers and map it sets up are used by
     * everything after it. The photo URI from the "uri_send" extra is shown at once, while Glide
     * decodes it asynchronously for rendering.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_video_act);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        initViews();

        sourceUri = getIntent().getStringExtra("uri_send");
        mainImage.setImageURI(Uri.parse(sourceUri));
        Glide.with(this).load(Uri.parse(sourceUri)).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap bm, GlideAnimation<? super Bitmap> anim) {
                // Scaled to exactly 640x640 regardless of aspect ratio, so a 1280x960 photo is
                // squeezed vertically; filter false gives nearest-neighbour sampling.
                sourceBitmap= Bitmap.createScaledBitmap(bm, 640, 640, false);
            }
        });

       // The save dialog must exist before the save menu item can reach startSave.
       setupSaveDialog();
        loadBannerAd();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return true;
    }

    /**
     * Along with releasing both ads, the pending polls are removed so that no runnable touches the
     * dialogs after the activity is gone.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();


        if (nativeBannerAd != null) {
            nativeBannerAd.destroy();
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // Pending frame and save polls end with the screen.
        frameHandler.removeCallbacks(renderRunnable);
        handler.removeCallbacks(checkRunnable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // The up arrow closes the screen, the same as back.
        if (id==android.R.id.home){
            finish();
            return true;
        }else if (id == R.id.menu_save) {

            // Instantiate an InterstitialAd object, destroying the one an earlier tap made.
            if (interstitialAd != null) interstitialAd.destroy();
            // The ad loads while encoding runs, and the save button shows it only if loading has
            // finished by then.
            interstitialAd = new InterstitialAd(this, getString(R.string.fb_interestial_id));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    Intent intent = new Intent(MakingMovie.this, MyCreationActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                }
            });

            interstitialAd.loadAd();
            // Encoding or polling starts right away, without waiting for the interstitial.
            startSave();
            return true;
        }
        return super.onOptionsItemSelected(item);

    }
}
