/*
 * Replaces secure-UUID beacon sightings with the proximity UUID, major and minor that the cloud
 * API returns for them. Lookups go through an AsyncCache keyed by the sighted beacon. The callback
 * fires only for a successful, non-null resolution. Non-secure beacons, missing credentials,
 * lookup failures and unknown beacons produce no callback.
 */
package app.beacon;

import cloud.ApiCallback;
import cloud.CloudApi;
import entities.ResolvedBeacon;
import errors.ApiException;
import model.Beacon;
import settings.Credentials;
import util.AsyncCache;
import util.Logger;
import util.SecureUuids;

public class SecureRegionResolver {

    public interface Callback {
        void onResolved(Beacon resolved);
    }

    private final AsyncCache<Beacon, ResolvedBeacon> cache = new AsyncCache<>(new AsyncCache.Loader<Beacon, ResolvedBeacon>() {
        @Override
        public void load(final Beacon beacon, final AsyncCache.Callback<ResolvedBeacon> callback) {
            createApi()
                    .resolveSecureBeacon(beacon.getProximityUUID(), beacon.getMajor(), beacon.getMinor(), new ApiCallback<ResolvedBeacon>() {
                        @Override
                        public void onFailure(ApiException exception) {
                            // A 404 becomes a success with null, so an unknown beacon completes
                            // normally with no result, while other errors go to onFailure.
                            if (exception.statusCode == 404) {
                                callback.onSuccess(null);
                            } else {
                                callback.onFailure();
                            }
                        }

                        @Override
                        public void onSuccess(ResolvedBeacon resolved) {
                            callback.onSuccess(resolved);
                        }
                    });
        }
    });

    public void resolve(final Beacon beacon, final Callback resolvedCallback) {
        if (!SecureUuids.isSecure(beacon)) {
            return;
        }

        if (!hasCredentials()) {
            Logger.warning("SecureRegion used without AppID and AppToken being set. See EstimoteSDK#initialize in order to resolve Secure UUID beacons");
            return;
        }

        cache.get(beacon, new AsyncCache.Callback<ResolvedBeacon>() {
            // Lookup failures end here without notifying resolvedCallback.
            @Override
            public void onFailure() {
            }

            @Override
            public void onSuccess(ResolvedBeacon proximity) {
                if (proximity != null) {
                    // Identity comes from the cloud response; MAC address, measured power and RSSI
                    // are copied from the sighting.
                    final Beacon resolved = new Beacon(
                            proximity.proximityUUID,
                            beacon.getMacAddress(),
                            proximity.major,
                            proximity.minor,
                            beacon.getMeasuredPower(),
                            beacon.getRssi()
                    );

                    resolvedCallback.onResolved(resolved);
                }
            }
        });
    }

    /**
     * Both protected methods can be overridden to supply another CloudApi instance or credential
     * check.
     */
    protected CloudApi createApi() {
        return CloudApi.getInstance();
    }

    protected boolean hasCredentials() {
        return Credentials.areSet();
    }
}
