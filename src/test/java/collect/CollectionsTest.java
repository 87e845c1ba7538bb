/*
 * Checks that a list and a set built by chained adds, and a map built through its builder, hold
 * what was added.
 */
package collect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The app's own collections: lists and sets built by chained adds, maps through their builder. */
public class CollectionsTest {

    @Test
    public void builtCollectionsHoldWhatWasAdded() {
        MutableExtendedList<String> list = BuildersKtKt.<String>createList().add("a").add("b").add("c");
        assertEquals(3, list.size());
        // [a, b, c].subList(1, 3) is [b, c], and its subList(1, 2) is [c], so the nested view's
        // first element is "c".
        assertEquals("c", list.subList(1, 3).subList(1, 2).get(0));

        // The second "x" is not added again, and "y" is added then removed, so one element stays.
        MutableExtendedSet<String> set = BuildersKtKt.<String>createSet().add("x").add("x").add("y").remove("y");
        assertEquals(1, set.size());

        ExtendedMap.MapBuilder<String, Integer> builder = BuildersKtKt.<String, Integer>createMap().builder();
        builder.put("one", 1);
        ExtendedMap<String, Integer> map = builder.build();
        assertEquals(Integer.valueOf(1), map.get("one"));
        assertTrue(BuildersKtKt.<String, Integer>createMap().isEmpty());
    }
}
