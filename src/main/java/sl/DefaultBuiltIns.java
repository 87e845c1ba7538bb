package sl;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.reflect.jvm.internal.impl.builtins.KotlinBuiltIns;
import kotlin.reflect.jvm.internal.impl.storage.LockBasedStorageManager;

public final class DefaultBuiltIns extends KotlinBuiltIns {

    public static final a_2 h = new a_2(null);
    /**
     * Mask 1 means init is true, so createBuiltInsModule(false) runs while the class is loading.
     */
    private static final DefaultBuiltIns i = new DefaultBuiltIns(false, 1, null);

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

    public static final DefaultBuiltIns D0() {
        return i;
    }

    /**
     * Returns the same shared instance as D0, through the companion a_2.
     */
    public static final DefaultBuiltIns E0() {
        return h.a();
    }

    public static final class a_2 {
        private a_2() {
        }

        public a_2(DefaultConstructorMarker marker) {
           this();
        }

        public final DefaultBuiltIns a() {
            return DefaultBuiltIns.D0();
        }
    }

}
