package adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter showing plain text items in the given item layout (a TextView with id
 * android:id/text1), for both the closed spinner and its drop-down. The last item is the hint
 * ("Please select"): the callers select it with setSelection(getCount()), so it is not counted and
 * never offered in the drop-down.
 */
public class DropdownAdapter extends ArrayAdapter<String> {

    public DropdownAdapter(Context context, int itemLayout, List<String> items) {
        super(context, itemLayout, android.R.id.text1, items);
        setDropDownViewResource(itemLayout);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
