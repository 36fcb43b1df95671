// Stand-in for the Facebook Audience Network SDK's AdOptionsView (ad service, not rebuilt): a small "AdChoices" label.
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdOptionsView extends TextView {
    public AdOptionsView(Context context) {
        this(context, (AttributeSet) null);
    }

    public AdOptionsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setText("AdChoices");
    }

    /**
     * Ignores ad and layout, which the SDK uses for its AdChoices icon.
     */
    public AdOptionsView(Context context, NativeAdBase ad, NativeAdLayout layout) {
        this(context, (AttributeSet) null);
    }

    public void setIconColor(int color) {
        setTextColor(color);
    }
}
