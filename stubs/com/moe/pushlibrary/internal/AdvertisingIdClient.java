// Stand-in for the advertising-id client: Google Play services' ad id is not rebuilt, so no AdInfo is ever read.
package com.moe.pushlibrary.internal;

final class AdvertisingIdClient {

    private AdvertisingIdClient() {
    }

    static final class AdInfo {
        private final String id;
        private final int limitAdTracking;

        AdInfo(String id, int limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        String getId() {
            return id;
        }

        int isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
