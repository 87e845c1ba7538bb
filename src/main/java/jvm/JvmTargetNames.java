package jvm;

import kotlin.reflect.jvm.internal.impl.name.ClassId;

/**
 * Class id of the Target meta-annotation, looked for on compiled classes.
 */
public final class JvmTargetNames {
    public static final JvmTargetNames INSTANCE = new JvmTargetNames();
    private static final ClassId TARGET_CLASS_ID = ClassId.topLevel(JvmAnnotationNames.TARGET);

    private JvmTargetNames() {
    }

    public ClassId targetClassId() {
        return TARGET_CLASS_ID;
    }
}
