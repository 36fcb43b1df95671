/*
 * Robolectric tests that drive the home screen and the screens around it as a user would. They
 * serve a generated catalog from a local HTTP server, read the shared static app lists and cached
 * preferences, and check which intents start. setUp clears the static lists and points
 * ServerRequest at a port with no server, so each test starts without a catalog unless
 * serveCatalog starts one. tearDown stops that server.
 */
package com.garrebex.photoanimationeffect.beginnerModeule;

import static com.garrebex.photoanimationeffect.TestSupport.field;
import static com.garrebex.photoanimationeffect.TestSupport.waitFor;
import static com.garrebex.photoanimationeffect.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrebex.photoanimationeffect.R;
import com.garrebex.photoanimationeffect.intervalPart.MakingMovie;
import com.mopub.mobileads.MoPubInterstitial;
import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import catalogserver.CatalogServer;
import tasks.MovieCreationTask;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Set only by serveCatalog and null otherwise; tearDown checks for that.
     */
    private HttpServer server;

    @Before
    public void setUp() {
        // These lists are static, so entries from an earlier test would otherwise carry over.
        MainActivity.mainAppList.clear();
        MainActivity.footerAppList.clear();
        MainActivity.backAppList.clear();
        // A port with no server, so any fetch a test did not plan for fails rather than getting a
        // catalog.
        ServerRequest.baseUrl = "http://localhost:1/";
        // Granted before the activities start, so the code under test finds both permissions
        // already held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
    }

    /** Serves a catalog of the given apps; an entry without its link leaves out "acc_link". */
    private void serveCatalog(int count, int brokenAt) throws Exception {
        // With count 2 and brokenAt 1, the body holds App 0 with acc_link and App 1 without it,
        // inside the details array.
        StringBuilder json = new StringBuilder("{\"details\":[");
        for (int i = 0; i < count; i++) {
            json.append(i == 0 ? "" : ",").append("{\"apps_name\":\"App ").append(i)
                    .append("\",\"app_links\":\"https://example.com/app").append(i).append("\",\"app_icon\":\"http://localhost:1/i.png\"")
                    .append(i == brokenAt ? "}" : ",\"acc_link\":\"https://example.com/dev\"}");
        }
        // The catalog is written as app_catalog.php in the temporary folder that is handed to
        // CatalogServer below.
        Files.writeString(tmp.newFile("app_catalog.php").toPath(), json + "]}");
        server = CatalogServer.start(tmp.getRoot(), 0);
        // The actual port is read back from the server's address to build baseUrl.
        ServerRequest.baseUrl = "http://localhost:" + server.getAddress().getPort() + "/";
    }

    private static MainActivity start() {
        // setup runs the activity through create, start, resume and visible, so it is on screen
        // when returned.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private static Intent clickCell(Activity activity, int gridId, int position) {
        GridView grid = activity.findViewById(gridId);
        shadowOf(grid).performItemClick(position);
        // The intent the cell click started, or null if the click started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void startFetchesCatalogFillsGridAndCachesLists() throws Exception {
        // Twenty entries, which the test expects to be split into 6 for the main grid, 9 for the
        // footer and 5 for the back list, each list also stored under its preference key.
        serveCatalog(20, -1);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.listAppList);
        // The grid fills only after the background fetch, so the test polls until the adapter
        // exists and holds 6 items.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 6);
        // The title's typeface differing from the default shows that the screen applied its own
        // font.
        assertNotEquals(Typeface.DEFAULT, ((TextView) activity.findViewById(R.id.txtTitle)).getTypeface());
        assertEquals(9, MainActivity.footerAppList.size());
        assertEquals(5, MainActivity.backAppList.size());
        assertEquals(6, MainActivity.loadAppList(activity, MainActivity.mainAppListKey).size());
        assertEquals(9, MainActivity.loadAppList(activity, MainActivity.footerAppListKey).size());
        assertEquals(5, MainActivity.loadAppList(activity, MainActivity.backAppListKey).size());
        AppItem shown = (AppItem) grid.getAdapter().getItem(2);
        // Clicking cell 2 must open that item's own link, the same item the adapter returns for
        // position 2.
        assertEquals(Uri.parse(shown.getLink()), clickCell(activity, R.id.listAppList, 2).getData());
    }

    @Test
    public void catalogItemMissingFieldKeepsItemsBeforeIt() throws Exception {
        // Five entries, with the one at index 3 missing acc_link. Only entries 0 to 2 appear in
        // the grid and the cache, so parsing stops at the bad entry instead of skipping it.
        serveCatalog(5, 3);
        MainActivity activity = start();
        GridView grid = activity.findViewById(R.id.listAppList);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        assertEquals(3, MainActivity.loadAppList(activity, MainActivity.mainAppListKey).size());
    }

    @Test
    public void offlineStartAndRefreshShowTheCacheAndOpenTheShownApp() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Seeds the cached main list in the shape AppItem is stored, before the activity starts.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(MainActivity.mainAppListKey,
                "[{\"name\":\"Cached\",\"link\":\"https://example.com/cached\",\"icon\":\"http://localhost:1/i.png\"}]").commit();
        // With no active network, the activity has to show the cache instead of fetching.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        GridView grid = activity.findViewById(R.id.listAppList);
        // The single cached item is shown at once, without waiting for the looper.
        assertEquals(1, grid.getAdapter().getCount());
        Object first = grid.getAdapter();
        // Five seconds of main-looper time must bring a refresh that installs a new adapter.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertNotEquals(first, grid.getAdapter());
        assertEquals(Uri.parse("https://example.com/cached"), clickCell(activity, R.id.listAppList, 0).getData());
        // Once the screen is destroyed, the refresh stops.
        controller.pause().stop().destroy();
        Object last = grid.getAdapter();
        // After destroy, the same five seconds must leave the adapter unchanged.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofSeconds(5));
        assertEquals(last, grid.getAdapter());
    }

    @Test
    public void pickedImageIsCroppedSquareAndOpensMakingMovie() throws Exception {
        MainActivity activity = start();
        // Tapping the editor entry must start a content picker for a result with request code 5.
        activity.findViewById(R.id.linear_editor).performClick();
        ShadowActivity shadow = shadowOf(activity);
        ShadowActivity.IntentForResult pick = shadow.getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(5, pick.requestCode);
        // A 40x20 image, which cropping should turn into a 20x20 square, the length of its shorter
        // side.
        File photo = writePng(tmp.newFile("photo.png"), 40, 20, 0xFF336699);
        shadow.receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));

        Intent cropIntent = shadow.getNextStartedActivityForResult().intent;
        // Creating the crop activity from the intent it was given produces the cropped file and
        // sets its result.
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropIntent).create().get();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        Bitmap square = BitmapFactory.decodeFile(cropped.getData().getPath());
        assertEquals(20, square.getWidth());
        assertEquals(20, square.getHeight());

        // Cleared so that the wait below sees only the activity started after the crop result.
        shadow.clearNextStartedActivities();
        shadow.receiveResult(cropIntent, Activity.RESULT_OK, cropped);
        waitFor(() -> shadow.peekNextStartedActivity() != null);
        Intent next = shadow.getNextStartedActivity();
        assertEquals(MakingMovie.class.getName(), next.getComponent().getClassName());
        // The cropped image's URI is passed on as the uri_send extra, and by then the movies
        // folder must exist.
        assertEquals(cropped.getData().toString(), next.getStringExtra("uri_send"));
        assertTrue(MovieCreationTask.getMoviesDir().isDirectory());
    }

    @Test
    public void interstitialDefersNavigationUntilDismissed() throws Exception {
        MainActivity activity = start();
        // interstitialAd is private, so it is read by reflection.
        MoPubInterstitial interstitial = (MoPubInterstitial) field(activity, "interstitialAd");
        assertTrue(interstitial.isReady());
        activity.findViewById(R.id.linear_creation).performClick();
        // The tap starts nothing yet. MyCreationActivity starts only after the main looper has run
        // its pending work.
        assertNull(shadowOf(activity).getNextStartedActivity());
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        assertTrue(interstitial.isReady());
        Intent cropped = new Intent().setData(Uri.parse("file:///cropped.png"));
        // Request code 203 with a cropped image uses up the ready interstitial, and MakingMovie
        // must still start afterwards.
        activity.onActivityResult(203, Activity.RESULT_OK, cropped);
        assertFalse(interstitial.isReady());
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MakingMovie.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateOpensStoreOrItsWebPage() {
        MainActivity activity = start();
        String id = activity.getPackageName();
        activity.findViewById(R.id.linear_rate).performClick();
        // With activity checking off, the store URI is started whether or not any app handles it.
        assertEquals(Uri.parse("market://details?id=" + id), shadowOf(activity).getNextStartedActivity().getData());

        // From here on only resolvable intents start. Nothing handles the store URI, so the web
        // page must be opened instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        Uri web = Uri.parse("http://play.google.com/store/apps/details?id=" + id);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // A fake browser is registered for the web page intent only.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        activity.findViewById(R.id.linear_rate).performClick();
        assertEquals(web, shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void loadedNativeAdReplacesSmallBanner() {
        MainActivity activity = start();
        // Idling delivers the native ad load, after which the native container shows and the small
        // banner is hidden.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.linFBNative).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.imgSmallBanner).getVisibility());
        TextView title = activity.findViewById(R.id.native_ad_title);
        assertFalse(title.getText().toString().isEmpty());
        Button action = activity.findViewById(R.id.native_ad_call_to_action);
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        // The button is sized against a 1080-pixel-wide design: 850 by 110 on a 1080-pixel screen,
        // and 566 by 73 on a 720-pixel screen after integer division.
        assertEquals(width * 850 / 1080, action.getLayoutParams().width);
        assertEquals(width * 110 / 1080, action.getLayoutParams().height);
    }

    @Test
    public void backOpensExitPageWhoseButtonsLeaveOrGoHome() {
        MainActivity activity = start();
        // Back on the home screen must finish it and open the exit page.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(ExitPageActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        AppItem item = new AppItem();
        item.setLink("https://example.com/back");
        item.setIcon("http://localhost:1/i.png");
        // The exit page reads the static back list when it is built, so the item is added first.
        MainActivity.backAppList.add(item);
        ExitPageActivity exit = Robolectric.buildActivity(ExitPageActivity.class).setup().get();
        assertEquals(Uri.parse("https://example.com/back"), clickCell(exit, R.id.gridBackApps, 0).getData());
        exit.findViewById(R.id.btnNo).performClick();
        assertTrue(exit.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(exit).getNextStartedActivity().getComponent().getClassName());

        ExitPageActivity leave = Robolectric.buildActivity(ExitPageActivity.class).setup().get();
        leave.findViewById(R.id.btnYes).performClick();
        assertTrue(leave.isFinishing());
        // Yes closes the page without starting any other activity.
        assertNull(shadowOf(leave).getNextStartedActivity());
    }

    @Test
    public void myCreationsListsMoviesNewestFirstAndPlaysOne() throws Exception {
        // Points the public directories at Robolectric's external storage, so getMoviesDir
        // resolves to a folder the test can write.
        ShadowEnvironment.setExternalStoragePublicDirectory(Environment.getExternalStorageDirectory().toPath());
        File dir = MovieCreationTask.getMoviesDir();
        dir.mkdirs();
        File older = new File(dir, "older.mp4");
        File newer = new File(dir, "newer.mp4");
        Files.write(older.toPath(), new byte[1]);
        Files.write(newer.toPath(), new byte[1]);
        // older gets a timestamp of 1000000 ms, which is 1000 seconds after the epoch, while newer
        // keeps its write time, so newer must be listed first.
        older.setLastModified(1000000);
        MyCreationActivity activity = Robolectric.buildActivity(MyCreationActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.listMovies);
        assertEquals("newer.mp4", list.getAdapter().getItem(0));
        assertEquals("older.mp4", list.getAdapter().getItem(1));
        shadowOf(list).performItemClick(0);
        Intent play = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/mp4", play.getType());
        // The played data is a content URI under the package's .provider authority, not a file
        // path.
        assertTrue(play.getData().toString().startsWith("content://" + activity.getPackageName() + ".provider/"));
    }

    @Test
    public void serverRequestReportsFailures() throws Exception {
        // The running server has no missing.php and answers 404. The second request goes to a port
        // with no server and gets -1.
        serveCatalog(1, -1);
        List<Integer> failures = new ArrayList<>();
        ServerRequest.ResponseCallback callback = new ServerRequest.ResponseCallback() {
            public void onSuccess(int code, String contents) {
                // Any success fails the test and reports its code.
                throw new AssertionError(code);
            }

            public void onFailure(int code, String contents) {
                failures.add(code);
            }
        };
        ServerRequest.request("", "missing.php", false, callback);
        ServerRequest.baseUrl = "http://localhost:1/";
        ServerRequest.request("", "app_catalog.php", false, callback);
        // The failures arrive in call order because request runs on the calling thread.
        assertEquals(List.of(404, -1), failures);
    }
}
