/*
 * Keeps its elements in a LinkedHashSet, and add and remove return the set itself so calls can be
 * chained.
 */
package setimpl

import collect.MutableExtendedSet

/**
 * Default insertion-ordered set behind collect.createSet().
 */
class DefaultExtendedSet<E> private constructor() : AbstractSet<E>(), MutableExtendedSet<E> {

    /**
     * Re-adding an element keeps its first position in iteration order.
     */
    private val items = LinkedHashSet<E>()

    override val size: Int get() = items.size

    override fun iterator(): Iterator<E> = items.iterator()

    override fun add(element: E): MutableExtendedSet<E> {
        items.add(element)
        return this
    }

    override fun remove(element: E): MutableExtendedSet<E> {
        items.remove(element)
        return this
    }

    companion object {
        /**
         * Lets Java call DefaultExtendedSet.empty(). Because the constructor is private, this is
         * the only way to create an instance.
         */
        @JvmStatic
        fun <E> empty(): MutableExtendedSet<E> = DefaultExtendedSet()
    }
}
