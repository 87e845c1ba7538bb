package collect

/**
 * Interface for extended collection class where it will contains all method for any collection
 */
interface ExtendedCollection<out E> : Collection<E>
