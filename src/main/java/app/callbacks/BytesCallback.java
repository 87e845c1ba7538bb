/*
 * Callback interface with one method that passes a byte array to the implementer.
 */
package app.callbacks;

public interface BytesCallback {
    void onDataReceived(byte[] data);
}
