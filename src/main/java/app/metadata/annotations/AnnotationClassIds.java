/*
 * Builds, once at class load, a fixed set of class ids for six listed annotation names and the id
 * of the repeatable annotation, and exposes them through the single shared instance. The lookup
 * hands a visitor to the compiled class; the visitor sets a shared flag that the caller reads once
 * the visit ends.
 */
package app.metadata.annotations;

import jvm.JvmAnnotationNames;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.load.kotlin.KotlinJvmBinaryClass;
import kotlin.reflect.jvm.internal.impl.name.ClassId;
import kotlin.reflect.jvm.internal.impl.name.FqName;

import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Holds the class ids of the listed meta-annotations and finds a repeatable annotation on a compiled
 * class.
 */
public final class AnnotationClassIds {
    /**
     * Sole instance; the private constructor keeps others from being made.
     */
    public static final AnnotationClassIds instance = new AnnotationClassIds();
    private static final Set<ClassId> annotationClassIds;
    private static final ClassId repeatableAnnotationId;

    private AnnotationClassIds() {
    }

    public final Set<ClassId> getAnnotationClassIds() {
        return annotationClassIds;
    }

    /**
     * True only if a visited class annotation has the repeatable annotation's ClassId; any other
     * annotation leaves the result false.
     */
    public final boolean hasRepeatableAnnotation(KotlinJvmBinaryClass klass) {
        Intrinsics.checkNotNullParameter(klass, "klass");
        // A mutable box the visitor writes into, since the result must outlive the callback.
        BooleanRef found = new BooleanRef();
        klass.loadClassAnnotations(new RepeatableAnnotationFinder(found), null);
        return found.element;
    }

    static {
        // Each name becomes a top-level ClassId; the LinkedHashSet keeps the listed order and
        // would drop a repeated name.
        Iterable names = (Iterable)CollectionsKt.listOf(new FqName[]{JvmAnnotationNames.TARGET, JvmAnnotationNames.RETENTION, JvmAnnotationNames.DOCUMENTED, JvmAnnotationNames.DEPRECATED, JvmAnnotationNames.MUST_BE_DOCUMENTED, JvmAnnotationNames.INHERITED});
        Collection destination = (Collection)(new LinkedHashSet());
        Iterator iterator = names.iterator();

        while(iterator.hasNext()) {
            Object item = iterator.next();
            FqName it = (FqName)item;
            ClassId classId = ClassId.topLevel(it);
            destination.add(classId);
        }

        annotationClassIds = (Set)destination;
        ClassId repeatable = ClassId.topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION);
        Intrinsics.checkNotNullExpressionValue(repeatable, "topLevel(JvmAnnotationNames.REPEATABLE_ANNOTATION)");
        repeatableAnnotationId = repeatable;
    }

    static final class RepeatableAnnotationFinder implements KotlinJvmBinaryClass.AnnotationVisitor {
        /**
         * Shared with the caller of hasRepeatableAnnotation, which reads it once loading finishes.
         */
        final BooleanRef found;

        @Override
        public KotlinJvmBinaryClass.AnnotationArgumentVisitor visitAnnotation(ClassId classId, SourceElement source) {
            Intrinsics.checkNotNullParameter(classId, "classId");
            Intrinsics.checkNotNullParameter(source, "source");
            if (Intrinsics.areEqual(classId, AnnotationClassIds.repeatableAnnotationId)) {
                this.found.element = true;
            }

            return null;
        }

        @Override
        public void visitEnd() {
        }

        RepeatableAnnotationFinder(BooleanRef found) {
            this.found = found;
        }
    }
}
