/*
 * Shows strings of the form "primary----full" in a two-text row and filters them by
 * case-insensitive substring. The adapter works on the list it was given, which it shares with
 * ArrayAdapter, and also keeps a copy taken at construction. The filter always searches that copy
 * and then refills the shared list with the matches.
 */
package widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.TextView;

import com.dorbetor.mobile.R;

import java.util.ArrayList;

public class SearchableArrayAdapter extends ArrayAdapter<String> {

    private int layoutResId;
    private ArrayList<String> items;
    /**
     * Items added to the given list after construction are never searched.
     */
    private ArrayList<String> originalItems;

    /**
     * @param context the context
     * @param textViewResId the layout resource used for each row
     * @param items the displayed items, each in the form "primary----full"
     */

    public SearchableArrayAdapter(Context context, int textViewResId, ArrayList<String> items) {

        super(context, textViewResId, items);
        // This is the same list instance ArrayAdapter holds, so clearing and refilling it changes
        // what ArrayAdapter displays and counts.
        this.items = items;
        this.originalItems = (ArrayList<String>) items.clone();
        this.layoutResId = textViewResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(layoutResId, parent, false);
        }

        // Every item must contain "----", since text[1] is read; for example, "AB----Alpha Beta"
        // gives "AB" and "Alpha Beta".
        String[] text = items.get(position).split("----");

        TextView textViewShortCode = convertView.findViewById(R.id.tvPrimaryText);
        TextView textViewFullCode = convertView.findViewById(R.id.tvFullText);

        if (textViewShortCode != null)
            textViewShortCode.setText(text[0]);

        if (textViewFullCode != null)
            textViewFullCode.setText(text[1]);


        return convertView;
    }

    @Override
    public Filter getFilter() {
        return filter;
    }

    private Filter filter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {

            if (constraint != null) {
                // Each filter run fills its own new list, so a list already handed to
                // publishResults is never changed afterwards.
                ArrayList<String> filteredItems = new ArrayList<>();

                for (String item : originalItems) {
                    // Matches anywhere in the whole string, including the full part; for example,
                    // constraint "beta" matches "AB----Alpha Beta".
                    if (item.toLowerCase().contains(constraint.toString().toLowerCase())) {
                        filteredItems.add(item);
                    }
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = filteredItems;
                filterResults.count = filteredItems.size();

                return filterResults;
            } else {
                // A null constraint yields count 0, so publishResults leaves the list unchanged.
                return new FilterResults();
            }
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<String> resultList = (ArrayList<String>) results.values;
            // With zero matches the shown list is not cleared; it keeps the previous items and the
            // adapter is only invalidated.
            if (results.count > 0) {
                items.clear();
                items.addAll(resultList);
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };

}
