/*
 * Provides one process-wide KotlinBuiltIns. It is created eagerly when the class initializes, and
 * uses a lock-based storage manager labelled "FallbackBuiltIns". The constructor builds the
 * built-ins module immediately. Both getInstance methods return the same static instance.
 */
package builtins;

import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.descriptors.deserialization.PlatformDependentDeclarationFilter;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

/**
 * Built-ins instance backed by a "FallbackBuiltIns" storage manager, shared through {@link Companion}.
 */
final class FallbackBuiltInsImpl extends KotlinBuiltIns {

    /**
     * The constructor is private, so the static field below is the only instance.
     */
    private FallbackBuiltInsImpl() {
        super(new LockBasedStorageManager("FallbackBuiltIns"));

        createBuiltInsModule(true);
    }

    @Override
    protected PlatformDependentDeclarationFilter.All getPlatformDependentDeclarationFilter() {
        // The All filter admits every platform-dependent declaration instead of filtering any out.
        return PlatformDependentDeclarationFilter.All.INSTANCE;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }


        public final KotlinBuiltIns getInstance() {
            return FallbackBuiltInsImpl.getInstance();
        }
    }

    /**
     * Initialised with the class, so the first getInstance call may pay for building the built-ins
     * module.
     */
    private static final KotlinBuiltIns instance = new FallbackBuiltInsImpl();

    public static final KotlinBuiltIns getInstance() {
        return instance;
    }
}
