// Stand-in for the Facebook Audience Network SDK's Ad (ad service, not rebuilt): marker for any ad object.
package com.facebook.ads;

/**
 * Declares no methods, unlike the SDK's Ad, which declares loadAd, destroy and getPlacementId.
 */
public interface Ad {
}
