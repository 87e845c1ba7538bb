package collect

/**
 * Interface for mutable extended set which contains all the method which is
 * require to manipulate set.
 */
interface MutableExtendedSet<E> : ExtendedSet<E>, ExtendedCollection<E> {
    /**
     * Returns the set itself, so add and remove calls can be chained.
     */
    fun add(element: E): MutableExtendedSet<E>

    fun remove(element: E): MutableExtendedSet<E>

}
