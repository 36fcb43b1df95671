/*
 * Background task that lists the cache folder that FrameCacheTask.frameDir names for one effect,
 * decodes every file in name order, and passes the bitmaps to the listener on the main thread.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Reads one effect's cached frames back in order, off the main thread.
 */
public class FrameLoadTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    public interface LoadListener {
        void onFramesLoaded(ArrayList<Bitmap> frames);
    }

    private final Context context;
    private final int index;
    private final LoadListener listener;

    public FrameLoadTask(Context context, int index, LoadListener listener) {
        this.context = context.getApplicationContext();
        this.index = index;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        ArrayList<Bitmap> frames = new ArrayList<>();
        // A missing folder gives null here, which produces an empty list rather than an error.
        File[] files = FrameCacheTask.frameDir(context, index).listFiles();
        if (files != null) {
            // Files sort by path, so 000.png, 001.png and so on come back in the order they were
            // written.
            Arrays.sort(files);
            for (File file : files) {
                // decodeFile returns null for a file it cannot decode, and that null is added to
                // the list as it is.
                frames.add(BitmapFactory.decodeFile(file.getAbsolutePath()));
            }
        }
        return frames;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> frames) {
        listener.onFramesLoaded(frames);
    }
}
