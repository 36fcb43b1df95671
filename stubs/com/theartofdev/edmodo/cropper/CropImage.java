// Stand-in for the Android Image Cropper library's CropImage (library not served): starts CropImageActivity and reads its result.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    static final String EXTRA_ASPECT_X = "com.theartofdev.edmodo.cropper.ASPECT_X";
    static final String EXTRA_ASPECT_Y = "com.theartofdev.edmodo.cropper.ASPECT_Y";

    private CropImage() {
    }

    /** Builder for cropping the image at source. */
    public static b_2 a(Uri source) {
        return new b_2(source);
    }

    /** The crop result carried by data, or null when data is null. */
    public static CropImageView.b_2 getActivityResult(Intent data) {
        return data == null ? null : new CropImageView.b_2(data.getData());
    }

    /** Activity builder. */
    public static final class b_2 {
        private final Uri source;
        private int aspectX = 1;
        private int aspectY = 1;

        b_2(Uri source) {
            this.source = source;
        }

        /** Sets the aspect ratio of the crop. */
        public b_2 c(int aspectX, int aspectY) {
            this.aspectX = aspectX;
            this.aspectY = aspectY;
            return this;
        }

        /** Starts CropImageActivity for a result with CROP_IMAGE_ACTIVITY_REQUEST_CODE. */
        public void d(Activity activity) {
            Intent intent = new Intent(activity, CropImageActivity.class);
            intent.setData(source);
            intent.putExtra(EXTRA_ASPECT_X, aspectX);
            intent.putExtra(EXTRA_ASPECT_Y, aspectY);
            activity.startActivityForResult(intent, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }
}
