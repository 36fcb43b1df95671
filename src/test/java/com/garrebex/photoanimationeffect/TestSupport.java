/*
 * Robolectric test helpers. waitFor polls a condition while advancing the paused main looper,
 * field reads a private field by reflection, and writePng writes a PNG of one colour at a chosen
 * size.
 */
package com.garrebex.photoanimationeffect;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Waits for background work and the main looper, and reads a screen's private state. */
public final class TestSupport {
    public static void waitFor(BooleanSupplier done) throws InterruptedException {
        // The deadline is 30 seconds from the first call; after that the assertion inside the loop
        // fails the test.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Sleeping lets real background threads run. Idling the main looper by 20 ms then
            // delivers the results they posted, such as onPostExecute.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }

    public static Object field(Object owner, String name) throws Exception {
        // getDeclaredField looks only at the object's own class, so the field cannot be inherited.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    public static File writePng(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
