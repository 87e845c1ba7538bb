package sl;

import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;

/**
 * Adds no members of its own to PackageFragmentDescriptor.
 */
public interface b_2 extends PackageFragmentDescriptor {
}
