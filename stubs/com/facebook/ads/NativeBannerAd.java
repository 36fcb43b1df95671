// Stand-in for the Facebook Audience Network SDK's NativeBannerAd (ad service, not rebuilt): loads a local test ad.
package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

public class NativeBannerAd extends NativeAdBase {
    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    /**
     * Only records views; the SDK also tracks clicks and impressions.
     */
    public void registerViewForInteraction(View adView, AdIconView iconView, List<View> clickableViews) {
        unregisterView();
        register(adView, iconView);
        if (clickableViews != null) {
            register(clickableViews.toArray(new View[0]));
        }
    }
}
