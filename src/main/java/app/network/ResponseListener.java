/*
 * Receives a response body and its status; callers treat 200 as success.
 */
package app.network;

public interface ResponseListener {
    void onResponse(String response, int status);
}
