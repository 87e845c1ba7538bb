/*
 * Callback interface with one method, onAuthComplete, which takes no arguments and returns
 * nothing.
 */
package app.home;

public interface AuthCompleteListener {
    void onAuthComplete();
}
