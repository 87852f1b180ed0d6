// Stand-in for Google Play services' AdvertisingIdClient: one random ad id per process.
// The registry serves play-services-ads-identifier only as 18.0.1, an AndroidX build that needs
// Play services' base libraries and a Play services app, which this host lacks.
package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.util.UUID;

public class AdvertisingIdClient {
    private static final Info info = new Info(UUID.randomUUID().toString());

    public static Info getAdvertisingIdInfo(Context context) {
        return info;
    }

    public static class Info {
        private final String id;

        Info(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }
    }
}
