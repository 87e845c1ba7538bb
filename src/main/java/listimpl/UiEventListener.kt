/*
 * Keeps its elements in a private ArrayList and exposes them through AbstractList's size and get;
 * add appends and returns the same list so adds can be chained, and empty() is the only way to
 * create one.
 */
package listimpl

import collect.ExtendedList
import collect.MutableExtendedList

/**
 * Default growable list behind collect.createList().
 */
class UiEventListener<E> private constructor() : AbstractList<E>(), MutableExtendedList<E> {

    private val items = ArrayList<E>()

    override val size: Int get() = items.size

    override fun get(index: Int): E = items[index]

    override fun add(element: E): MutableExtendedList<E> {
        items.add(element)
        return this
    }

    /**
     * Both supertypes supply subList, so the MutableExtendedList version is chosen explicitly and
     * the result is typed as an ExtendedList.
     */
    override fun subList(fromIndex: Int, toIndex: Int): ExtendedList<E> =
        super<MutableExtendedList>.subList(fromIndex, toIndex)

    companion object {
        @JvmStatic
        fun <E> empty(): MutableExtendedList<E> = UiEventListener()
    }
}
