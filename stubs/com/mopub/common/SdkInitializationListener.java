// Stand-in for the MoPub SDK's SdkInitializationListener (ad service, not rebuilt): initialization callback.
package com.mopub.common;

public interface SdkInitializationListener {
    void onInitializationFinished();
}
