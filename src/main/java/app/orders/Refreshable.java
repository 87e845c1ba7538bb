/*
 * Contract for components that can reload their content on request.
 */
package app.orders;

public interface Refreshable {
    void refresh();
}
