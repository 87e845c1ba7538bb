package sl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.builtins.PrimitiveType;
import kotlin.reflect.jvm.internal.impl.builtins.StandardNames;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;

/**
 * Single instance holding a fixed set of class ids, built once when the class loads.
 */
public final class CompanionObjectMapping {

    public static final CompanionObjectMapping INSTANCE = new CompanionObjectMapping();
    private static final Set<ClassId> classIds;

    private CompanionObjectMapping() {
    }

    /**
     * getClassIds() and allClassesWithIntrinsicCompanions() both return the same shared set, so
     * anything done to one shows in the other.
     */
    public final Set<ClassId> getClassIds() {
        return classIds;
    }

    public final Set<ClassId> allClassesWithIntrinsicCompanions() {
        return classIds;
    }

    static {
        // Names of all number PrimitiveType values plus the string, boolean and enum names, turned into class ids
        Iterable values = PrimitiveType.NUMBER_TYPES;
        Collection mappedValues = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(values, 10));
        for (PrimitiveType value : (Iterable<PrimitiveType>) values) {
            mappedValues.add(StandardNames.getPrimitiveFqName(value));
        }

        FqName string_Unsafe = StandardNames.FqNames.string.toSafe();
        Intrinsics.checkNotNullExpressionValue(string_Unsafe, "string.toSafe()");
        List withString = CollectionsKt.plus(mappedValues, string_Unsafe);
        FqName boolean_Unsafe = StandardNames.FqNames._boolean.toSafe();
        Intrinsics.checkNotNullExpressionValue(boolean_Unsafe, "_boolean.toSafe()");
        List withBoolean = CollectionsKt.plus(withString, boolean_Unsafe);
        FqName enum_Unsafe = StandardNames.FqNames._enum.toSafe();
        Intrinsics.checkNotNullExpressionValue(enum_Unsafe, "_enum.toSafe()");

        Iterable allNames = CollectionsKt.plus(withBoolean, enum_Unsafe);
        // A LinkedHashSet drops duplicates and keeps the order: PrimitiveType values first, then string,
        // boolean and enum.
        LinkedHashSet<ClassId> ids = new LinkedHashSet<>();
        Iterator iterator = allNames.iterator();

        while(iterator.hasNext()) {
            FqName name = (FqName) iterator.next();
            ids.add(ClassId.topLevel(name));
        }

        classIds = ids;
    }
}
