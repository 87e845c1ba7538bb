/*
 * Backend stand-in (see StubBackend): the paths of one area of the app and the state they keep.
 */
package backend;

final class PaymentsArea {

    private PaymentsArea() {
    }

    /** Adds this area's routes; called at start and on every reset, so state starts afresh. */
    static void register(StubBackend backend) {
    }
}
