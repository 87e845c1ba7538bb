/*
 * Builds a member scope for one class whose only declared function is "clone", with no extension
 * receiver, no parameters, the built-in Any type as its return type, open modality and protected
 * visibility. The class itself is the dispatch receiver. computeDeclaredFunctions creates the
 * descriptor and the scope exposes it. The Name is made once in the static initializer and
 * returned by both the static getter and Companion.
 */
package builtins;

import java.util.List;

import kotlin.collections.CollectionsKt;
import kotlin.reflect.jvm.internal.impl.descriptors.CallableMemberDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.ClassDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.DescriptorVisibilities;
import kotlin.reflect.jvm.internal.impl.descriptors.FunctionDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.Modality;
import kotlin.reflect.jvm.internal.impl.descriptors.SourceElement;
import kotlin.reflect.jvm.internal.impl.descriptors.annotations.Annotations;
import kotlin.reflect.jvm.internal.impl.descriptors.impl.SimpleFunctionDescriptorImpl;
import kotlin.reflect.jvm.internal.impl.name.Name;
import kotlin.reflect.jvm.internal.impl.resolve.descriptorUtil.DescriptorUtilsKt;
import kotlin.reflect.jvm.internal.impl.resolve.scopes.GivenFunctionsMemberScope;
import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

/**
 * Member scope that adds an open "clone" function to its containing class.
 */
public final class CloneMethodDescriptor extends GivenFunctionsMemberScope {

     public CloneMethodDescriptor(StorageManager storageManager, ClassDescriptor containingClass) {
         super(storageManager, containingClass);
     }

    @Override
    protected List<FunctionDescriptor> computeDeclaredFunctions() {
         // The descriptor is owned by the containing class, has no annotations and no source
         // element, and is marked as a declaration rather than a fake override or delegation.
         SimpleFunctionDescriptorImpl cloneFunction = SimpleFunctionDescriptorImpl.create(
                getContainingClass(),
                Annotations.Companion.getEMPTY(),
                cloneName,
                CallableMemberDescriptor.Kind.DECLARATION,
                SourceElement.NO_SOURCE
        );
        // The null leaves the function without an extension receiver, and the empty lists leave it
        // with no further receivers or parameters. The return type comes from the built-ins of the
        // class's own module.
        cloneFunction.initialize(
                null,
                getContainingClass().getThisAsReceiverParameter(),
                CollectionsKt.emptyList(),
                CollectionsKt.emptyList(),
                CollectionsKt.emptyList(),
                DescriptorUtilsKt.getBuiltIns(getContainingClass()).getAnyType(),
                Modality.OPEN,
                DescriptorVisibilities.PROTECTED
        );
        // Each call creates a fresh descriptor and wraps it in a one-element list.
        return CollectionsKt.listOf(cloneFunction);
    }

    /**
     * Assigned exactly once, in the static block at the end of the class, before any getter can
     * run.
     */
    private static final Name cloneName;

    /**
     * Companion has no state of its own; getCloneName forwards to the static getter, so both
     * routes return the same Name instance.
     */
    public static final class Companion
    {
        private Companion() {
        }

        public final Name getCloneName() {
            return CloneMethodDescriptor.getCloneName();
        }
    }

    public static final CloneMethodDescriptor.Companion Companion = new CloneMethodDescriptor.Companion();

    public static final Name getCloneName() {
        return cloneName;
    }

    static {
        Name name = Name.identifier("clone");
        cloneName = name;
    }
 }
