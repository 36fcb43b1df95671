/*
 * Runs an ffmpeg command through RxFFmpegInvoke that reads the numbered PNGs in
 * FrameCacheTask.frameDir via FRAME_PATTERN and writes a new mp4, named by timestamp, into the
 * movies folder from MovieCreationTask. Progress from the command's listener is forwarded through
 * publishProgress. The boolean result records whether onFinish had been called when runCommand
 * returned, and only then does onEncodeComplete fire.
 */
package helper;

import android.content.Context;
import android.os.AsyncTask;

import java.io.File;

import io.microshow.rxffmpeg.RxFFmpegInvoke;
import tasks.MovieCreationTask;

/**
 * Encodes one effect's cached frames, at the preview's pace of 60 ms a frame, into a new H.264 mp4
 * in the movies folder. Progress and completion reach the listener on the main thread.
 */
public class VideoEncodeTask extends AsyncTask<Void, Integer, Boolean> {
    public interface EncodeListener {
        void onEncodeComplete();

        void onEncodeProgress(int percent);
    }

    private final Context context;
    private final int index;
    private final EncodeListener listener;

    public VideoEncodeTask(Context context, int index, EncodeListener listener) {
        this.context = context.getApplicationContext();
        this.index = index;
        this.listener = listener;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        File moviesDir = MovieCreationTask.getMoviesDir();
        moviesDir.mkdirs();
        // Building the name from the current time in milliseconds gives each run a new file, so
        // earlier movies are not replaced.
        File movie = new File(moviesDir, "Movie_" + System.currentTimeMillis() + ".mp4");
        String frames = new File(FrameCacheTask.frameDir(context, index), FrameCacheTask.FRAME_PATTERN).getAbsolutePath();
        // A one-element array lets the anonymous listener set a flag that this method can read
        // afterwards.
        final boolean[] finished = {false};
        // A frame rate of 50/3 per second is 1000 ms divided by 60 ms a frame, about 16.67 frames
        // per second. The -y option overwrites an existing output, and yuv420p sets the output
        // pixel format.
        RxFFmpegInvoke.getInstance().runCommand(new String[]{"ffmpeg", "-y", "-framerate", "50/3", "-i", frames,
                "-c:v", "libx264", "-pix_fmt", "yuv420p", movie.getAbsolutePath()}, new RxFFmpegInvoke.IFFmpegListener() {
            @Override
            public void onFinish() {
                finished[0] = true;
            }

            @Override
            public void onProgress(int percent) {
                publishProgress(percent);
            }

            @Override
            public void onError(String message) {
                System.out.println("ENCODE ERROR==" + message);
            }
        });
        return finished[0];
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        listener.onEncodeProgress(values[0]);
    }

    @Override
    protected void onPostExecute(Boolean finished) {
        // An error reaches the listener as nothing at all; the message is only printed.
        if (finished) {
            listener.onEncodeComplete();
        }
    }
}
