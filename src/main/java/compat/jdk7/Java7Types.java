package compat.jdk7;

import com.fasterxml.jackson.databind.util.ClassUtil;

import java.util.logging.Logger;

/**
 * Access to Java 7 type are handled via this class, which does conditional type
 * resolution.
 */
public abstract class Java7Types
{
    // Null when the implementation could not be loaded
    private final static Java7Types instance;

    static {
        Java7Types types;
        // Catching Throwable also covers class loading errors. In that case instance is null.
        try {
            types = ClassUtil.createInstance(Java7TypesImpl.class, false);
        } catch (Throwable t) {
            types = null;
            Logger.getLogger(Java7Types.class.getName()).warning("Unable to load JDK7 types (annotations, java.nio.file.Path): no Java7 support added");
        }
        instance = types;
    }

    /**
     * Callers must handle a null result.
     */
    public static Java7Types getInstance() {
        return instance;
    }
}
