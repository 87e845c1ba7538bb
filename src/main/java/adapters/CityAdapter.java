package adapters;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.List;

/**
 * Drop-down of names (cities, hospitals, doctors, specialities) for an auto-complete field; typing
 * filters the names by their start.
 */
public class CityAdapter extends ArrayAdapter<String> {

    public CityAdapter(Context context, int resource, List<String> names) {
        super(context, resource, names);
    }
}
