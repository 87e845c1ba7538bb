/*
 * Callback that receives a byte array through its single method.
 */
package app.io.callbacks;

public interface BytesCallback {
    void onBytes(byte[] bytes);
}
