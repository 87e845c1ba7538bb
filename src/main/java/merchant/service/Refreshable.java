/*
 * Declares one method, refresh, taking no arguments and returning nothing, for implementers.
 */
package merchant.service;

public interface Refreshable {
    public void refresh();
}
