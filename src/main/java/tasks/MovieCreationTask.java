/*
 * Background task that creates the folder returned by getMoviesDir, then runs the callback on the
 * main thread. getMoviesDir is also how MyCreationActivity and VideoEncodeTask find saved movies,
 * so changing MOVIES_FOLDER moves where all of them look.
 */
package tasks;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Environment;

import java.io.File;

/**
 * Makes sure the movies folder exists, then calls onReady on the main thread.
 */
public class MovieCreationTask extends AsyncTask<Void, Void, Void> {
    /** The app's own folder under the public Movies folder, where the movies are saved. */
    public static final String MOVIES_FOLDER = "PhotoAnimationMovies";

    public interface MovieCreationCallback {
        void onReady();
    }

    private final MovieCreationCallback callback;

    public MovieCreationTask(Activity activity, MovieCreationCallback callback) {
        this.callback = callback;
    }

    public static File getMoviesDir() {
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), MOVIES_FOLDER);
    }

    @Override
    protected Void doInBackground(Void... voids) {
        // mkdirs does nothing when the folder already exists, and its result is not checked, so
        // onReady runs in either case.
        getMoviesDir().mkdirs();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        callback.onReady();
    }
}
