/*
 * Builds the link test screen and checks that its content root holds exactly one layout, which has
 * no children.
 */
package com.dorbetor.mobile.ui.link;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The link test screen: it only shows its (empty) layout. */
@RunWith(RobolectricTestRunner.class)
public class LinkTestScreenTest {

    @Test
    public void showsItsLayout() {
        ActLinkTest screen = Robolectric.buildActivity(ActLinkTest.class,
                new Intent(RuntimeEnvironment.getApplication(), ActLinkTest.class)).setup().get();
        ViewGroup content = screen.findViewById(android.R.id.content);
        // The inflated layout is the content root's only child, and it must itself be empty.
        assertEquals(1, content.getChildCount());
        assertEquals(0, ((ViewGroup) content.getChildAt(0)).getChildCount());
    }
}
