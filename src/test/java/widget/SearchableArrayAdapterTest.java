/*
 * Attaches SearchableArrayAdapter to an AutoCompleteTextView in a bare activity, with items
 * written as a title and its full text joined by "----". Setting the text starts filtering, and
 * idling the main looper delivers the filtered result, so the count and first row's view are read
 * only after that.
 */
package widget;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.dorbetor.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The place search box: typing narrows the suggestions to those holding the text. */
@RunWith(RobolectricTestRunner.class)
public class SearchableArrayAdapterTest {

    @Test
    public void typingNarrowsTheSuggestions() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AutoCompleteTextView search = new AutoCompleteTextView(activity);
        activity.setContentView(search);
        SearchableArrayAdapter adapter = new SearchableArrayAdapter(activity, R.layout.place_prediction_item,
                new ArrayList<>(List.of("Galle Face----Galle Road, Colombo 3", "Kandy Lake----Kandy", "Galle Fort----Galle")));
        search.setAdapter(adapter);
        // Lower-case "colombo" matches the "Colombo 3" in the first item only, so the match
        // ignores case.
        search.setText("colombo");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, adapter.getCount());
        // The row's full-text view shows the part after "----", not the whole item.
        TextView full = adapter.getView(0, null, new android.widget.FrameLayout(activity)).findViewById(R.id.tvFullText);
        assertEquals("Galle Road, Colombo 3", full.getText().toString());
    }
}
