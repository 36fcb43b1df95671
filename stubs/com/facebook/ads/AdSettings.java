// Stand-in for the Facebook Audience Network SDK's AdSettings (ad service, not rebuilt): settings are ignored.
package com.facebook.ads;

public final class AdSettings {
    private AdSettings() {
    }

    /**
     * Empty here; the SDK registers the device for test ads.
     */
    public static void addTestDevice(String deviceHash) {
    }
}
