package sl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class DefaultBuiltIns extends KotlinBuiltIns {

    public static final Companion COMPANION = new Companion(null);
    /**
     * Mask 1 means init is true, so createBuiltInsModule(false) runs while the class is loading.
     */
    private static final DefaultBuiltIns INSTANCE = new DefaultBuiltIns(false, 1, null);

    public DefaultBuiltIns(boolean init) {
        super(new LockBasedStorageManager("DefaultBuiltIns"));
        if (init) {
            createBuiltInsModule(false);
        }
    }

    // Bit 0 of mask marks init as left out, in which case it defaults to true
    public DefaultBuiltIns(boolean init, int mask, DefaultConstructorMarker marker) {
        this((mask & 1) != 0 ? true : init);
    }

    public static final DefaultBuiltIns sharedInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same shared instance as sharedInstance, through COMPANION.
     */
    public static final DefaultBuiltIns getInstance() {
        return COMPANION.getInstance();
    }

    public static final class Companion {
        private Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
           this();
        }

        public final DefaultBuiltIns getInstance() {
            return DefaultBuiltIns.sharedInstance();
        }
    }

}
