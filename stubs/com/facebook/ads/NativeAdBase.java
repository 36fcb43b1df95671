// Stand-in for the Facebook Audience Network SDK's NativeAdBase (ad service, not rebuilt): loads a local test ad.
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public abstract class NativeAdBase implements Ad {
    public enum NativeComponentTag {
        AD_ICON, AD_TITLE, AD_BODY, AD_SOCIAL_CONTEXT, AD_CALL_TO_ACTION;

        public static void tagView(View view, NativeComponentTag tag) {
            if (view != null) {
                view.setTag(tag);
            }
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Views held from registerViewForInteraction until unregisterView. */
    private final List<View> registeredViews = new ArrayList<>();
    private NativeAdListener listener;
    private boolean destroyed;

    public NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds after one post; onError and onMediaDownloaded never fire, unlike the SDK.
     */
    public void loadAd() {
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    /**
     * Fixed text here; in the SDK these getters return the loaded ad's fields.
     */
    public String getAdvertiserName() {
        return "Test ad";
    }

    public String getAdBodyText() {
        return "This is a test ad.";
    }

    public String getAdSocialContext() {
        return "Test ad";
    }

    public String getAdCallToAction() {
        return "Install";
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }

    public boolean hasCallToAction() {
        return true;
    }

    void register(View... views) {
        for (View v : views) {
            if (v != null) {
                registeredViews.add(v);
            }
        }
    }

    public void unregisterView() {
        registeredViews.clear();
    }

    public void destroy() {
        destroyed = true;
        handler.removeCallbacksAndMessages(null);
        unregisterView();
    }
}
