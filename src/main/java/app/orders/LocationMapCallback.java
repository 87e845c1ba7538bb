/*
 * Declares two callbacks a map host can signal: map ready and map failed.
 */
package app.orders;

public interface LocationMapCallback {
    void onMapReady();
    void onMapError();
}
