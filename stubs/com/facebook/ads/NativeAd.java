// Stand-in for the Facebook Audience Network SDK's NativeAd (ad service, not rebuilt): loads a local test ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeAd extends NativeAdBase {
    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Only records views; the SDK also tracks clicks and impressions.
     */
    public void registerViewForInteraction(View adView, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        register(adView, mediaView, iconView);
        if (clickableViews != null) {
            register(clickableViews.toArray(new View[0]));
        }
    }
}
