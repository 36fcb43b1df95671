/*
 * Background task that takes a list of already rendered frames, writes each as a lossless PNG
 * named by its position into frames/<index> under the cache folder, then returns the same list and
 * index to the listener. frameDir is the only place that names this folder, and FrameLoadTask and
 * VideoEncodeTask read from it. Frames must therefore be cached before they are reloaded or
 * encoded.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

/**
 * Writes one effect's rendered frames as numbered PNGs into its folder in the cache folder, then
 * calls the listener on the main thread.
 */
public class FrameCacheTask extends AsyncTask<Void, Void, Void> {
    /** The numbered frame files, as ffmpeg's image sequence pattern. */
    public static final String FRAME_PATTERN = "%03d.png";

    public interface CacheListener {
        void onCacheComplete(ArrayList<Bitmap> frames, int index);
    }

    private final Context context;
    private final int index;
    private final ArrayList<Bitmap> frames;
    private final CacheListener listener;

    public FrameCacheTask(Context context, int index, ArrayList<Bitmap> frames, CacheListener listener) {
        this.context = context.getApplicationContext();
        this.index = index;
        this.frames = frames;
        this.listener = listener;
    }

    /** The cache folder of one effect's frames. */
    public static File frameDir(Context context, int index) {
        return new File(context.getCacheDir(), "frames/" + index);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        File dir = frameDir(context, index);
        // The result of mkdirs is not checked. An existing folder is reused, and files with the
        // same names are overwritten.
        dir.mkdirs();
        for (int i = 0; i < frames.size(); i++) {
            // Frame 7 becomes 007.png. The three-digit padding keeps name order the same as frame
            // order for up to 1000 frames.
            File file = new File(dir, String.format(Locale.US, FRAME_PATTERN, i));
            try (FileOutputStream out = new FileOutputStream(file)) {
                frames.get(i).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                // A failed write skips only that frame; the loop goes on with the next one.
                e.printStackTrace();
            }
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listener.onCacheComplete(frames, index);
    }
}
