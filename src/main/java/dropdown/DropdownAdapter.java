package dropdown;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Spinner adapter over plain strings whose last entry is a hint ("Please select"): the hint is
 * not counted, so it shows while selected (select position getCount()) but is never offered in
 * the drop-down.
 */
public class DropdownAdapter extends ArrayAdapter<String> {

    public DropdownAdapter(Context context, int layoutResId, List<String> items) {
        super(context, layoutResId, items);
    }

    @Override
    public int getCount() {
        int count = super.getCount();
        return count > 0 ? count - 1 : count;
    }
}
