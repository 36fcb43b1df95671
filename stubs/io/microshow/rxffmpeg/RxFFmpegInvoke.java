// Stand-in for the RxFFmpeg library's RxFFmpegInvoke (native FFmpeg cannot run on the JVM): runs the system ffmpeg.
package io.microshow.rxffmpeg;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the installed ffmpeg executable as a child process, where the library uses its bundled
 * native code. Results therefore depend on the ffmpeg found on the path, and command[0] is always
 * replaced by "ffmpeg".
 */
public class RxFFmpegInvoke {
    public interface IFFmpegListener {
        void onFinish();

        void onProgress(int percent);

        void onError(String message);
    }

    private static final RxFFmpegInvoke INSTANCE = new RxFFmpegInvoke();
    private static final Pattern DURATION = Pattern.compile("Duration: (\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final Pattern TIME = Pattern.compile("time=(-?)(\\d+):(\\d+):(\\d+(?:\\.\\d+)?)");
    private static final int KEPT_LINES = 10;
    private volatile boolean debug;

    private RxFFmpegInvoke() {
    }

    public static RxFFmpegInvoke getInstance() {
        return INSTANCE;
    }

    public void setDebug(boolean debug) {
        this.debug = debug;
    }

    /** Runs ffmpeg with command[1..] as arguments on this thread; returns its exit code, or -1 if it could not run. */
    public int runCommand(String[] command, IFFmpegListener listener) {
        if (command == null || command.length == 0) {
            if (listener != null) {
                listener.onError("empty command");
            }
            return -1;
        }
        List<String> args = new ArrayList<>(Arrays.asList(command));
        args.set(0, "ffmpeg");
        Deque<String> lastLines = new ArrayDeque<>();
        double duration = -1;
        int lastPercent = -1;
        Process process = null;
        try {
            process = new ProcessBuilder(args).redirectErrorStream(true).start();
            process.getOutputStream().close();
            try (Reader reader = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8))) {
                StringBuilder line = new StringBuilder();
                for (int c = reader.read(); ; c = reader.read()) {
                    if (c != -1 && c != '\r' && c != '\n') {
                        line.append((char) c);
                        continue;
                    }
                    if (line.length() > 0) {
                        String text = line.toString();
                        line.setLength(0);
                        if (debug) {
                            System.out.println(text);
                        }
                        lastLines.addLast(text);
                        if (lastLines.size() > KEPT_LINES) {
                            lastLines.removeFirst();
                        }
                        Matcher m = DURATION.matcher(text);
                        if (duration <= 0 && m.find()) {
                            duration = seconds(m.group(1), m.group(2), m.group(3));
                        }
                        m = TIME.matcher(text);
                        if (duration > 0 && m.find()) {
                            double time = m.group(1).isEmpty() ? seconds(m.group(2), m.group(3), m.group(4)) : 0;
                            // Progress comes from parsing ffmpeg's text output: the first Duration
                            // line sets the total, and each time= line is scaled against it. For
                            // example, time 30 s of a 120 s duration gives 25, and a negative time
                            // counts as 0.
                            lastPercent = (int) Math.max(0, Math.min(100, time * 100 / duration));
                            if (listener != null) {
                                listener.onProgress(lastPercent);
                            }
                        }
                    }
                    if (c == -1) {
                        break;
                    }
                }
            }
            int code = process.waitFor();
            if (listener != null) {
                if (code == 0) {
                    if (lastPercent != 100) {
                        listener.onProgress(100);
                    }
                    listener.onFinish();
                } else {
                    listener.onError("ffmpeg exited with code " + code + "\n" + String.join("\n", lastLines));
                }
            }
            return code;
        } catch (IOException e) {
            if (listener != null) {
                listener.onError(String.valueOf(e.getMessage()));
            }
            return -1;
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            if (listener != null) {
                listener.onError("interrupted");
            }
            return -1;
        } finally {
            if (process != null && process.isAlive()) {
                process.destroy();
            }
        }
    }

    private static double seconds(String h, String m, String s) {
        return Double.parseDouble(h) * 3600 + Double.parseDouble(m) * 60 + Double.parseDouble(s);
    }
}
