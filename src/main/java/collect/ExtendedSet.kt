package collect

/**
 * Interface for extended set class which contains all the method which is
 * require for set operation.
 */
interface ExtendedSet<E> : Set<E>, ExtendedCollection<E>
