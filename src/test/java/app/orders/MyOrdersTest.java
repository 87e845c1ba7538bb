package app.orders;

import static com.dorbetor.mobile.AppTestSupport.texts;
import static com.dorbetor.mobile.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.dorbetor.mobile.AppTestSupport;
import com.dorbetor.mobile.R;
import com.dorbetor.mobile.ui.market.phase2.ActMarketPlace;
import com.dorbetor.mobile.util.entity.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The marketplace opened on My orders lists the payer's orders, newest first. */
@RunWith(RobolectricTestRunner.class)
public class MyOrdersTest {

    @Test
    public void myOrdersListsThePlacedOrders() {
        AppTestSupport.backend();
        Settings settings = new Settings(RuntimeEnvironment.getApplication());
        settings.setCustomerId(42);
        settings.setAccessToken("token-42");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActMarketPlace.class).putExtra("loadMyOrders", "Y");
        ActMarketPlace screen = Robolectric.buildActivity(ActMarketPlace.class, intent).setup().get();
        assertTrue(waitFor(() -> {
            ListView list = screen.findViewById(R.id.lvOrders);
            return list != null && list.getAdapter() != null;
        }));
        ListView list = screen.findViewById(R.id.lvOrders);
        assertEquals(2, list.getAdapter().getCount());
        String newest = texts(list.getAdapter().getView(0, null, list));
        assertTrue(newest, newest.contains("OR-902") && newest.contains("Green Leaf Cafe"));
        assertTrue(texts(list.getAdapter().getView(1, null, list)).contains("OR-901"));
    }
}
