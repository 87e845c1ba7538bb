package app.rx.observable;

/**
 * One value handed by an Observable to its Subscriber.
 */
public class Emission<T> {

    private final T value;

    public Emission(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
