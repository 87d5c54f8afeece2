// Stand-in for Google Play Games' connected client: hands out the bound games service (renamed zzqs).
package app.analytics;

import com.google.android.gms.common.api.Api;

class GamesClientImpl implements Api.zzb {
    private final GamesService service;

    GamesClientImpl(GamesService service) {
        this.service = service;
    }

    Object zzqs() {
        return service;
    }
}
