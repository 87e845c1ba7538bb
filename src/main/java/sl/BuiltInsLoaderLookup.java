/*
 * A no-argument function object that finds a BuiltInsLoader through Java's ServiceLoader. INSTANCE
 * is the one shared copy, handed to callers that expect a Function0.
 */
package sl;

import java.util.ServiceLoader;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

final class BuiltInsLoaderLookup extends Lambda<BuiltInsLoader>
        implements Function0<BuiltInsLoader> {

    public static final BuiltInsLoaderLookup INSTANCE = new BuiltInsLoaderLookup();

    BuiltInsLoaderLookup() {
        // Lambda takes the function's arity, which is zero here to match Function0.
        super(0);
    }

    /**
     * Searches with the class loader that loaded BuiltInsLoader. If no implementation is found it
     * throws IllegalStateException, since the service registration may have been stripped.
     */
    @Override
    public final BuiltInsLoader invoke() {
        // A fresh ServiceLoader is made on every invoke, so each call searches the registrations
        // again.
        ServiceLoader<BuiltInsLoader> implementations =
                ServiceLoader.load(BuiltInsLoader.class, BuiltInsLoader.class.getClassLoader());

        Intrinsics.checkNotNullExpressionValue(implementations, "implementations");
        // Only the first implementation in the loader's iteration order is used, and any others
        // are ignored.
        BuiltInsLoader loaderImpl = CollectionsKt.firstOrNull(implementations);
        if (loaderImpl != null) {
            return loaderImpl;
        } else {
            throw new IllegalStateException(
                    "No BuiltInsLoader implementation was found. Please ensure that the META-INF/services/ is not stripped from your application and that the Java virtual machine is not running under a security manager");
        }
    }
}
