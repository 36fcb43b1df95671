// Stand-in for the MoPub SDK's MoPubInterstitial (ad service, not rebuilt): a local test ad shown and closed at once.
package com.mopub.mobileads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class MoPubInterstitial {
    public interface InterstitialAdListener {
        void onInterstitialLoaded(MoPubInterstitial interstitial);

        void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode);

        void onInterstitialShown(MoPubInterstitial interstitial);

        void onInterstitialClicked(MoPubInterstitial interstitial);

        void onInterstitialDismissed(MoPubInterstitial interstitial);
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private InterstitialAdListener listener;
    private boolean ready;
    private boolean destroyed;

    /**
     * Activity and adUnitId are ignored.
     */
    public MoPubInterstitial(Activity activity, String adUnitId) {
    }

    public void setInterstitialAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Always becomes ready after one post; onInterstitialFailed never fires, unlike the SDK.
     */
    public void load() {
        handler.post(() -> {
            if (destroyed) {
                return;
            }
            ready = true;
            if (listener != null) {
                listener.onInterstitialLoaded(this);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    /** Returns false when not ready; otherwise the shown and dismissed callbacks run after this returns. */
    public boolean show() {
        if (!ready || destroyed) {
            return false;
        }
        ready = false;
        // No full-screen ad appears, unlike the SDK; only the callbacks run.
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onInterstitialShown(this);
            }
        });
        handler.post(() -> {
            if (!destroyed && listener != null) {
                listener.onInterstitialDismissed(this);
            }
        });
        return true;
    }

    public void destroy() {
        destroyed = true;
        ready = false;
        handler.removeCallbacksAndMessages(null);
    }
}
