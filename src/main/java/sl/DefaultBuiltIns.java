package sl;

public final class DefaultBuiltIns extends h_2 {

    public static final a_2 h = new a_2(null);
    /**
     * Mask 1 means init is true, so f(false) runs while the class is loading.
     */
    private static final DefaultBuiltIns i = new DefaultBuiltIns(false, 1, null);

    public DefaultBuiltIns(boolean init) {
        super(new ln.f_2("DefaultBuiltIns"));
        if (init) {
            f(false);
        }
    }

    // Bit 0 of mask marks init as left out, in which case it defaults to true
    public DefaultBuiltIns(boolean init, int mask, fl.g_2 marker) {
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

        public a_2(fl.g_2 marker) {
           this();
        }

        public final DefaultBuiltIns a() {
            return DefaultBuiltIns.D0();
        }
    }

}
