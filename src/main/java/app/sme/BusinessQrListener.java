/*
 * Declares callbacks for a finished task and a boolean status change.
 */
package app.sme;

public interface BusinessQrListener {

    void onCompleted();

    void onStatusChanged(Boolean result);
}
