package sl;

/**
 * The implementation comes from ServiceLoader, and a_5 is the shared accessor for it.
 */
public interface BuiltInsLoader {
    a_3 a_5 = a_3.a_5;

    vl.k0_2 a(
            ln.n_2 storageManager,
            vl.g0_2 mapController,
            Iterable<? extends xl.b_2> additionalClassPartsProviders,
            xl.c_2 additionalFilters,
            xl.a_2 signatureResolver,
            boolean isAdapterFactory);

    final class a_3 {
        static final a_3 a_5 = new a_3();

        // The implementation is looked up lazily through ServiceLoader
        private static final sk.i_2<BuiltInsLoader> b =
                sk.j_2.b(sk.m_2.PUBLICATION, a_2$a_3$a.s);

        private a_3(){
        }

        public final BuiltInsLoader a() {
            return b.getValue();
        }
    }
}
