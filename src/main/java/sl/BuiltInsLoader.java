/*
 * Declares the single factory method that builds a PackageFragmentProvider for a built-ins module
 * from a storage manager, class descriptor factories, a declaration filter, an extra class parts
 * provider and a fallback flag. It also exposes one process-wide implementation through
 * Companion.getInstance.
 */
package sl;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.LazyThreadSafetyMode;
import kotlin.reflect.jvm.internal.impl.descriptors.ModuleDescriptor;
import kotlin.reflect.jvm.internal.impl.descriptors.PackageFragmentProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.AdditionalClassPartsProvider;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.ClassDescriptorFactory;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter;
import kotlin.reflect.jvm.internal.impl.storage.StorageManager;

/**
 * The implementation comes from ServiceLoader, and COMPANION is the shared accessor for it.
 */
public interface BuiltInsLoader {
    Companion COMPANION = Companion.INSTANCE;

    PackageFragmentProvider createPackageFragmentProvider(
            StorageManager storageManager,
            ModuleDescriptor builtInsModule,
            Iterable<? extends ClassDescriptorFactory> classDescriptorFactories,
            PlatformDependentDeclarationFilter platformDependentDeclarationFilter,
            AdditionalClassPartsProvider additionalClassPartsProvider,
            boolean isFallback);

    final class Companion {
        static final Companion INSTANCE = new Companion();

        // The implementation is looked up lazily through ServiceLoader
        private static final Lazy<BuiltInsLoader> instance =
                LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, BuiltInsLoaderLookup.INSTANCE);

        private Companion(){
        }

        /**
         * PUBLICATION mode lets racing threads each run the lookup, but the first result stored is
         * the one that every later getValue returns.
         */
        public final BuiltInsLoader getInstance() {
            return instance.getValue();
        }
    }
}
