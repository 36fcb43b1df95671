// Stand-in for the Android Image Cropper library's CropImageActivity (library not served): cuts the largest centred part with the asked aspect ratio.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        Intent out = new Intent();
        try {
            Bitmap source;
            try (InputStream is = getContentResolver().openInputStream(in.getData())) {
                source = BitmapFactory.decodeStream(is);
            }
            if (source == null) {
                throw new IOException("cannot decode " + in.getData());
            }
            int ax = Math.max(1, in.getIntExtra(CropImage.EXTRA_ASPECT_X, 1));
            int ay = Math.max(1, in.getIntExtra(CropImage.EXTRA_ASPECT_Y, 1));
            int w = source.getWidth(), h = source.getHeight();
            int cw = w, ch = (int) ((long) w * ay / ax);
            if (ch > h) {
                ch = h;
                cw = (int) ((long) h * ax / ay);
            }
            cw = Math.max(1, cw);
            ch = Math.max(1, ch);
            Bitmap cropped = Bitmap.createBitmap(source, (w - cw) / 2, (h - ch) / 2, cw, ch);
            File file = File.createTempFile("cropped", ".png", getCacheDir());
            try (OutputStream os = new FileOutputStream(file)) {
                if (!cropped.compress(Bitmap.CompressFormat.PNG, 100, os)) {
                    throw new IOException("cannot write " + file);
                }
            }
            // The result is the uri in data, not the library's parcelled result extra.
            out.setData(Uri.fromFile(file));
            setResult(RESULT_OK, out);
        } catch (Exception | OutOfMemoryError e) {
            setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, out);
        }
        finish();
    }
}
