/*
 * Push-style source: subscribe registers a Subscriber, and its accept method receives an Emission.
 */
package app.rx.observable;

public interface Observable<T> {

    interface Subscriber<T> {
        void accept(Emission<T> accepter);
    }

    void subscribe(Subscriber<T> subscribe);
}
