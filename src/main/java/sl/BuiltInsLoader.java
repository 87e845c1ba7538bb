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
 * The implementation comes from ServiceLoader, and a_5 is the shared accessor for it.
 */
public interface BuiltInsLoader {
    a_3 a_5 = a_3.a_5;

    PackageFragmentProvider a(
            StorageManager storageManager,
            ModuleDescriptor mapController,
            Iterable<? extends ClassDescriptorFactory> additionalClassPartsProviders,
            PlatformDependentDeclarationFilter additionalFilters,
            AdditionalClassPartsProvider signatureResolver,
            boolean isAdapterFactory);

    final class a_3 {
        static final a_3 a_5 = new a_3();

        // The implementation is looked up lazily through ServiceLoader
        private static final Lazy<BuiltInsLoader> b =
                LazyKt.lazy(LazyThreadSafetyMode.PUBLICATION, a_2$a_3$a.s);

        private a_3(){
        }

        public final BuiltInsLoader a() {
            return b.getValue();
        }
    }
}
