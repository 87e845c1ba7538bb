/*
 * Callback with a single method telling the implementer to refresh; it takes and returns nothing.
 */
package app.listener;

public interface Callback {
    void refresh();
}
