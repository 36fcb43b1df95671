/*
 * Robolectric tests for the MakingMovie screen: open starts it with a 100x100 gray PNG as the
 * "uri_send" extra and waits until its sourceBitmap field is set. Each test then taps thumbnails
 * in the recThumb strip, checks the AnimationDrawable background of imageMain, counts frame files
 * under FrameCacheTask.frameDir, or drives the save menu. Private activity fields are read by name
 * through field, so renaming them in MakingMovie breaks these tests. Checks on rendering, caching
 * and saving go through waitFor, since that work ends only after the tap or menu call returns.
 */
package com.garrebex.photoanimationeffect.intervalPart;

import static com.garrebex.photoanimationeffect.TestSupport.field;
import static com.garrebex.photoanimationeffect.TestSupport.waitFor;
import static com.garrebex.photoanimationeffect.TestSupport.writePng;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.garrebex.photoanimationeffect.R;
import com.garrebex.photoanimationeffect.beginnerModeule.MyCreationActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;
import java.util.Map;

import helper.FrameCacheTask;
import model.CacheState;
import tasks.MovieCreationTask;

@RunWith(RobolectricTestRunner.class)
public class MakingMovieTest {
    /**
     * Opaque ARGB colours: GRAY fills the source photo, so a pixel still GRAY in a frame was not
     * painted by the effect, and RED and GREEN are what effects 0 and 1 must paint at the probed
     * points.
     */
    private static final int GRAY = 0xFF808080;
    private static final int RED = 0xFFE53935;
    private static final int GREEN = 0xFF43A047;
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MakingMovie activity;

    @Before
    public void open() throws Exception {
        // The photo is 100 px wide, yet sourceBitmap is expected 640 wide, so it reaches the
        // activity scaled by 6.4; every pixel probe assumes that 640 px size.
        File photo = writePng(tmp.newFile("photo.png"), 100, 100, GRAY);
        Intent intent = new Intent().putExtra("uri_send", Uri.fromFile(photo).toString());
        activity = Robolectric.buildActivity(MakingMovie.class, intent).setup().get();
        waitFor(() -> fieldOrNull("sourceBitmap") != null);
    }

    /**
     * A lookup error is never swallowed but rethrown as an unchecked AssertionError, so this can
     * run inside waitFor conditions; null comes back only when the field holds null.
     */
    private Object fieldOrNull(String name) {
        try {
            return field(activity, name);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * RecyclerView has no view holders until it is measured and laid out, so the strip gets a
     * 1000x200 box first; otherwise findViewHolderForAdapterPosition returns null and the click
     * throws NullPointerException.
     */
    private void tapThumb(int position) {
        RecyclerView strip = activity.findViewById(R.id.recThumb);
        strip.measure(0, 0);
        strip.layout(0, 0, 1000, 200);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    private AnimationDrawable preview() {
        return (AnimationDrawable) activity.findViewById(R.id.imageMain).getBackground();
    }

    private Bitmap previewFrame(int index) {
        return ((BitmapDrawable) preview().getFrame(index)).getBitmap();
    }

    /**
     * File.list returns null while the folder does not exist, as before an effect's first caching;
     * the empty array lets polls compare length with 8 from the start.
     */
    private static String[] cached(MakingMovie activity, int index) {
        String[] names = FrameCacheTask.frameDir(activity, index).list();
        return names == null ? new String[0] : names;
    }

    @Test
    public void opensOnThePhotoWithOneThumbPerEffect() {
        RecyclerView strip = activity.findViewById(R.id.recThumb);
        assertEquals(3, strip.getAdapter().getItemCount());
        assertNotNull(((ImageView) activity.findViewById(R.id.imageMain)).getDrawable());
        assertEquals(640, ((Bitmap) fieldOrNull("sourceBitmap")).getWidth());
    }

    @Test
    public void tapRendersLoopingPreviewAndCachesFramesThenReplaysFromCache() throws Exception {
        tapThumb(0);
        waitFor(() -> preview() != null && preview().isRunning());
        assertFalse(preview().isOneShot());
        assertEquals(8, preview().getNumberOfFrames());
        // Effect 0's first overlay frame is a circle centred at (24, 80) of 160: (96, 320) of 640.
        assertEquals(RED, previewFrame(0).getPixel(96, 320));
        // A corner far from the overlay keeps the photo's gray, so the effect paints only its
        // overlay.
        assertEquals(GRAY, previewFrame(0).getPixel(600, 600));
        assertEquals(GRAY, previewFrame(7).getPixel(96, 320));
        waitFor(() -> cached(activity, 0).length == 8);

        tapThumb(1);
        waitFor(() -> preview().isRunning() && previewFrame(0).getPixel(320, 96) == GREEN);
        // A frame changed in the cache shows that the second tap on thumb 0 reads the cache.
        waitFor(() -> cached(activity, 1).length == 8);
        // An all-blue 640x640 file replaces 000.png; if the next tap rendered effect 0 again,
        // pixel (600, 600) would be GRAY, not blue.
        writePng(new File(FrameCacheTask.frameDir(activity, 0), "000.png"), 640, 640, 0xFF0000FF);
        tapThumb(0);
        waitFor(() -> preview().getNumberOfFrames() == 8 && previewFrame(0).getPixel(600, 600) == 0xFF0000FF);
        assertTrue(preview().isRunning());
    }

    @Test
    public void onlyTheLastTappedEffectIsPreviewed() throws Exception {
        // A second tap while the first effect still renders.
        tapThumb(0);
        tapThumb(1);
        waitFor(() -> cached(activity, 1).length == 8);
        // The preview must hold effect 1's frames, GREEN at (320, 96), even though effect 0 was
        // started first.
        assertEquals(8, preview().getNumberOfFrames());
        assertEquals(GREEN, previewFrame(0).getPixel(320, 96));

        // A new effect tapped while a reselected one waits for its cache.
        Map<String, CacheState> states = (Map<String, CacheState>) field(activity, "cacheStates");
        waitFor(() -> states.containsKey("0") && states.get("0").isReady());
        // Forcing effect 0 back to not ready sets up the wait that the tap on thumb 2 then cuts
        // short.
        states.put("0", new CacheState(false));
        tapThumb(0);
        tapThumb(2);
        // Runs main-looper tasks due within the next 200 ms of virtual time, so delayed work
        // queued by both taps runs before the checks.
        shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        waitFor(() -> cached(activity, 2).length == 8);
        assertFalse(((Dialog) field(activity, "loadingDialog")).isShowing());
    }

    @Test
    public void saveEncodesCachedFramesIntoMovieThenOpensMyCreations() throws Exception {
        // Saved while the effect still renders: the save waits for its frames.
        tapThumb(2);
        // Calls the handler with a RoboMenuItem, so no menu is inflated; thumb 2 was just tapped,
        // so its frames may not be cached yet.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        View done = (View) field(activity, "doneLayout");
        waitFor(() -> done.getVisibility() == View.VISIBLE);
        assertEquals("100 %", ((TextView) field(activity, "percentText")).getText().toString());
        File[] movies = MovieCreationTask.getMoviesDir().listFiles();
        assertEquals(1, movies.length);
        // Needs ffprobe on the PATH; -count_frames makes it decode the stream so nb_read_frames is
        // filled, and it prints codec, pixel format, then frame count, the order the expected list
        // follows.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-count_frames", "-select_streams", "v:0",
                "-show_entries", "stream=nb_read_frames,pix_fmt,codec_name", "-of", "csv=p=0", movies[0].getPath()).start();
        String info = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals(Arrays.asList("h264", "yuv420p", "8"), Arrays.asList(info.split(",")));

        ((View) field(activity, "saveButton")).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(MyCreationActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void saveBeforeChoosingAnEffectShowsError() {
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.menu_save));
        assertEquals(activity.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loadedBannerAdFillsItsLayout() {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.native_ad_container).getVisibility());
        TextView title = activity.findViewById(R.id.native_ad_title);
        assertFalse(title.getText().toString().isEmpty());
    }

    @Test
    public void cancelledCropClosesTheScreen() {
        // 203 is CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE; a cancelled crop with null data must
        // finish the screen.
        activity.onActivityResult(203, Activity.RESULT_CANCELED, null);
        assertTrue(activity.isFinishing());
    }
}
