/*
 * Receives each DbaStatusResult StatusDispatcher computes, zero, one or two per dispatcher.
 */
package onboarding.status;

public interface StatusListener {
    void onStatus(DbaStatusResult statusResult);
}
