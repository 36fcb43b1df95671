// Stand-in for the MoPub SDK's MoPubErrorCode (ad service, not rebuilt): ad failure reasons.
package com.mopub.mobileads;

/**
 * Only two codes here; the SDK's enum has many more.
 */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_NO_FILL
}
