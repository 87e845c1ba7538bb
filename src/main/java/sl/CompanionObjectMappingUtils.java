/*
 * Checks whether a class descriptor is the companion object of one of the classes listed in
 * CompanionObjectMapping.
 */
package sl;

import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.resolve.DescriptorUtils;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;

public final class CompanionObjectMappingUtils {

    /**
     * True only when the descriptor is a companion object and the set from
     * receiver.allClassesWithIntrinsicCompanions() contains the outer class id of its class id.
     */
    public static final boolean isMappedIntrinsicCompanionObject(
            CompanionObjectMapping receiver, ClassDescriptor classDescriptor) {
        // Both checks throw at once, naming the parameter, when a Java caller passes null.
        Intrinsics.checkNotNullParameter(receiver, "<this>");
        Intrinsics.checkNotNullParameter(classDescriptor, "classDescriptor");
        if (DescriptorUtils.isCompanionObject(classDescriptor)) {
            Set<ClassId> classIds = receiver.allClassesWithIntrinsicCompanions();
            // For a companion whose class id is Outer.Companion, getOuterClassId gives Outer, so
            // the test asks whether the enclosing class is in the set.
            ClassId classId = DescriptorUtilsKt.getClassId(classDescriptor);
            // A missing class id becomes a lookup of null instead of a NullPointerException.
            if (CollectionsKt.contains(classIds, classId == null ? null : classId.getOuterClassId())) {
                return true;
            }
        }
        return false;
    }
}
