// Stand-in for the Android Image Cropper library's CropImageView (library not served): only its activity result type.
package com.theartofdev.edmodo.cropper;

import android.net.Uri;

/**
 * Holds only the cropped Uri, while the library's CropResult also carries other fields, such as an
 * error.
 */
public class CropImageView {
    /** Activity result. */
    public static class CropResult {
        private final Uri uri;

        public CropResult(Uri uri) {
            this.uri = uri;
        }

        /** The cropped image's Uri, or null on error. */
        public Uri getUri() {
            return uri;
        }
    }
}
