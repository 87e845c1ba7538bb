/*
 * Each FqName wraps one dotted class name, and JvmTargetNames turns TARGET into a top-level
 * ClassId. Apart from Deprecated and Kotlin's MustBeDocumented, all of them name meta-annotations
 * from java.lang.annotation.
 */
package jvm;

import kotlin.reflect.jvm.internal.impl.name.FqName;

/**
 * Fully qualified names of the meta-annotations that AnnotationClassIds lists.
 */
public final class JvmAnnotationNames {
    public static final FqName TARGET = new FqName("java.lang.annotation.Target");
    public static final FqName RETENTION = new FqName("java.lang.annotation.Retention");
    public static final FqName DOCUMENTED = new FqName("java.lang.annotation.Documented");
    public static final FqName DEPRECATED = new FqName("java.lang.Deprecated");
    public static final FqName MUST_BE_DOCUMENTED = new FqName("kotlin.annotation.MustBeDocumented");
    public static final FqName INHERITED = new FqName("java.lang.annotation.Inherited");
    public static final FqName REPEATABLE_ANNOTATION = new FqName("java.lang.annotation.Repeatable");

    /**
     * The private constructor keeps the class a holder of constants.
     */
    private JvmAnnotationNames() {
    }
}
