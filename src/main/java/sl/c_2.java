package sl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import tk.s_2;

/**
 * Single instance holding a fixed set of class ids, built once when the class loads.
 */
public final class c_2 {

    public static final c_2 a = new c_2();
    private static final Set<um.b_2> b;

    private c_2() {
    }

    /**
     * a() and b() both return the same shared set, so anything done to one shows in the other.
     */
    public final Set<um.b_2> a() {
        return b;
    }

    public final Set<um.b_2> b() {
        return b;
    }

    static {
        // Names of all i_2 values plus the string, boolean and enum names, turned into class ids
        Iterable values = i_2.w;
        Collection mappedValues = new ArrayList<>(s_2.u(values, 10));
        for (i_2 value : (Iterable<i_2>) values) {
            mappedValues.add(k_2.c(value));
        }

        um.c_2 string_Unsafe = k_2.a_2.h.l();
        fl.m_2.e(string_Unsafe, "string.toSafe()");
        List withString = s_2.m0(mappedValues, string_Unsafe);
        um.c_2 boolean_Unsafe = k_2.a_2.j.l();
        fl.m_2.e(boolean_Unsafe, "_boolean.toSafe()");
        List withBoolean = s_2.m0(withString, boolean_Unsafe);
        um.c_2 enum_Unsafe = k_2.a_2.s.l();
        fl.m_2.e(enum_Unsafe, "_enum.toSafe()");

        Iterable allNames = s_2.m0(withBoolean, enum_Unsafe);
        // A LinkedHashSet drops duplicates and keeps the order: i_2 values first, then string,
        // boolean and enum.
        LinkedHashSet<um.b_2> classIds = new LinkedHashSet<>();
        Iterator iterator = allNames.iterator();

        while(iterator.hasNext()) {
            um.c_2 name = (um.c_2) iterator.next();
            classIds.add(um.b_2.m(name));
        }

        b = classIds;
    }
}
