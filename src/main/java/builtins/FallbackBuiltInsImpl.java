package builtins;

/**
 * Built-ins instance backed by a "FallbackBuiltIns" storage manager, shared through {@link Companion}.
 */
final class FallbackBuiltInsImpl extends sl.h_2 {

    /**
     * The constructor is private, so the static instance below is the only object of this type.
     */
    private FallbackBuiltInsImpl() {
        super(new ln.f_2("FallbackBuiltIns"));

        f(true);
    }

    @Override
    protected xl.c_2.a_2 M() {
        return xl.c_2.a_2.a;
    }

    public static final Companion Companion = new Companion();

    public static final class Companion {
        private Companion() {

        }


        public final sl.h_2 getInstance() {
            return FallbackBuiltInsImpl.getInstance();
        }
    }

    /**
     * Created at class initialization, so every getInstance call, direct or through Companion,
     * returns this same object.
     */
    private static final sl.h_2 instance = new FallbackBuiltInsImpl();

    public static final sl.h_2 getInstance() {
        return instance;
    }
}
