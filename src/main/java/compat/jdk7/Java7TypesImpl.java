package compat.jdk7;

import java.beans.ConstructorProperties;

/**
 * Implementation loaded by {@link Java7Types}.
 */
public class Java7TypesImpl extends Java7Types
{
    // Static types
    private final Class<?> constructorPropertiesType = ConstructorProperties.class;
}
