/*
 * Callback interface that passes the chosen item's integer position.
 */
package app.fenrotec;

public interface OnPositionListener {
    void onSelected(int position);
}
