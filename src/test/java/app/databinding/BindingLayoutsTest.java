/*
 * Finds the compiled binding classes in this package's folder and calls each one's static inflate
 * by reflection, using a themed activity's inflater. A failure is recorded per class, so one
 * broken layout does not stop the rest from being tried. Enough bindings must inflate, and three
 * layouts are checked through DataBindingUtil's mapper.
 */
package app.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.databinding.DataBindingUtil;

import com.dorbetor.mobile.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Every binding class that inflates its own layout finds each view it binds, with the type it
 * binds, in that layout (view bindings look the ids up, data bindings go through the mapper).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BindingLayoutsTest {

    @Test
    public void everyBindingInflatesItsLayout() throws Exception {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The theme is set on the activity before its inflater is taken, so theme attributes in
        // the layouts resolve.
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Locates the folder of compiled classes from one known binding's resource URL. This needs
        // the classes to sit in a directory, not in a jar.
        File dir = new File(ActHomeBinding.class.getResource("ActHomeBinding.class").toURI()).getParentFile();
        List<String> failures = new ArrayList<>();
        int inflated = 0;
        for (String file : dir.list()) {
            // Names ending in BindingImpl.class do not pass this check; those classes are reached
            // through the mapper at the end.
            if (!file.endsWith("Binding.class")) {
                continue;
            }
            Class<?> type = Class.forName("app.databinding." + file.replace(".class", ""));
            try {
                Object binding = inflate(type, inflater, new FrameLayout(activity));
                if (binding != null) {
                    assertNotNull(type.getMethod("getRoot").invoke(binding));
                    inflated++;
                }
            } catch (Exception e) {
                // A failure inside inflate arrives wrapped by reflection, so its cause carries the
                // real inflation error.
                Throwable cause = e.getCause() != null ? e.getCause() : e;
                failures.add(type.getSimpleName() + ": " + cause);
            }
        }
        // Comparing the joined failures with an empty string prints every failing class in a
        // single message.
        assertEquals("", String.join("\n", failures));
        // Classes with no usable inflate return null and are not counted. The floor catches a scan
        // that found too few bindings.
        assertTrue("inflated " + inflated, inflated >= 57);

        // Layouts whose data bindings have no inflate of their own come through the mapper.
        ViewGroup parent = new FrameLayout(activity);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.gift_item_layout, parent, false)
                instanceof GiftItemLayoutBindingImpl);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.item_sent_gift, parent, false)
                instanceof GiftVoucherBinding);
        assertTrue(DataBindingUtil.inflate(inflater, R.layout.occasion_item, parent, false)
                instanceof OccasionItemBindingImpl);
    }

    private static Object inflate(Class<?> type, LayoutInflater inflater, ViewGroup parent) throws Exception {
        // Takes the first static, non-deprecated inflate that accepts either (LayoutInflater) or
        // (LayoutInflater, ViewGroup, flag). The flag is passed as false, so the parent is used
        // only for layout parameters.
        for (Method method : type.getDeclaredMethods()) {
            if (!method.getName().equals("inflate") || !Modifier.isStatic(method.getModifiers())
                    || method.isAnnotationPresent(Deprecated.class)) {
                continue;
            }
            Class<?>[] params = method.getParameterTypes();
            if (params.length == 1 && params[0] == LayoutInflater.class) {
                return method.invoke(null, inflater);
            }
            if (params.length == 3 && params[0] == LayoutInflater.class && params[1] == ViewGroup.class) {
                return method.invoke(null, inflater, parent, false);
            }
        }
        return null;
    }
}
