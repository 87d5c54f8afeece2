// Stand-in for the advertising-id client: Google Play services' ad id is not rebuilt, so no AdInfo is ever read.
package com.moe.pushlibrary.internal;

final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    /** The ad id and the limit-ad-tracking flag; none is ever made here. */
    interface AdInfo {
        String getId();

        int isLimitAdTrackingEnabled();
    }
}
