/*
 * Callback fired when notification state changes; HomeTabOne implements it to refresh its badge.
 */
package home;

public interface NotifChangeListener {
    void onNotifChanged();
}
