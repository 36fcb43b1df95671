/*
 * Composites one effect's overlay images from animation/frames/<index> in the assets, taken in the
 * sorted name order from AssetListing. Each overlay is stretched over the full photo bounds on a
 * fresh mutable ARGB_8888 copy of the photo. Every result is a full-size bitmap, so memory grows
 * with the number of frames times the photo size. The listener receives the list together with the
 * index it was built for.
 */
package helper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Draws each overlay frame of one effect, scaled to the photo, over a copy of the photo, off the
 * main thread, and hands the frames to the listener on the main thread.
 */
public class FrameRenderTask extends AsyncTask<Void, Void, ArrayList<Bitmap>> {
    public interface RenderListener {
        void onFrameRendered(ArrayList<Bitmap> frames, int index);
    }

    private final Context context;
    private final int index;
    private final Bitmap photo;
    private final RenderListener listener;

    public FrameRenderTask(Context context, int index, Bitmap photo, RenderListener listener) {
        this.context = context.getApplicationContext();
        this.index = index;
        this.photo = photo;
        this.listener = listener;
    }

    @Override
    protected ArrayList<Bitmap> doInBackground(Void... voids) {
        String folder = "animation/frames/" + index;
        ArrayList<Bitmap> frames = new ArrayList<>();
        // The destination is the photo's full rectangle and the source rectangle is null, so an
        // overlay of any size is scaled to fit: a 100x100 overlay on a 400x300 photo is stretched
        // to 400x300.
        Rect bounds = new Rect(0, 0, photo.getWidth(), photo.getHeight());
        // Bitmap filtering smooths the scaled overlay instead of sampling the nearest pixel.
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        for (String name : AssetListing.listAssets(context, folder)) {
            try (InputStream in = context.getAssets().open(folder + "/" + name)) {
                Bitmap overlay = BitmapFactory.decodeStream(in);
                // Copying for every frame leaves the original photo untouched and gives each frame
                // its own pixels.
                Bitmap frame = photo.copy(Bitmap.Config.ARGB_8888, true);
                new Canvas(frame).drawBitmap(overlay, null, bounds, paint);
                frames.add(frame);
            } catch (IOException e) {
                // An asset that cannot be opened is skipped, so the list can hold fewer frames
                // than the folder has names.
                e.printStackTrace();
            }
        }
        return frames;
    }

    @Override
    protected void onPostExecute(ArrayList<Bitmap> frames) {
        listener.onFrameRendered(frames, index);
    }
}
