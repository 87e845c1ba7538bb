package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter showing plain text items in the given item layout (a TextView with id
 * android:id/text1), for both the closed spinner and its drop-down.
 */
public class DropdownAdapter extends ArrayAdapter<String> {

    public DropdownAdapter(Context context, int itemLayout, List<String> items) {
        super(context, itemLayout, android.R.id.text1, items);
        setDropDownViewResource(itemLayout);
    }

    /** One fewer than the list: callers append a hint last and select it at position getCount(). */
    @Override
    public int getCount() {
        return Math.max(super.getCount() - 1, 0);
    }
}
