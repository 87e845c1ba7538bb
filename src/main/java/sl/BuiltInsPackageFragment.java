package sl;

import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentDescriptor;

/**
 * Adds no members of its own to PackageFragmentDescriptor.
 */
public interface BuiltInsPackageFragment extends PackageFragmentDescriptor {
}
