/*
 * List interface whose subList returns a view that reads through to the source list by index
 * offset instead of copying elements.
 */
package collect

import listcheck.IndexChecks

interface ExtendedList<out E> : List<E>, ExtendedCollection<E> {

    override fun subList(fromIndex: Int, toIndex: Int): ExtendedList<E> =
        SubList(this, fromIndex, toIndex)

    private class SubList<E>(
        source: ExtendedList<E>,
        private val offset: Int,
        private val endIndex: Int,
    ) : AbstractList<E>(), ExtendedList<E> {

        private val source: ExtendedList<E>

        override val size: Int

        init {
            IndexChecks.checkRange(offset, endIndex, source.size)
            this.source = source
            this.size = endIndex - offset
        }

        // Nested views add their offsets onto the original source, so views never chain. For
        // example, in a 10-element list, subList(2, 8).subList(1, 3) becomes SubList(source, 3,
        // 5), and get(0) reads source[3].
        override fun subList(fromIndex: Int, toIndex: Int): ExtendedList<E> {
            IndexChecks.checkRange(fromIndex, toIndex, size)
            return SubList(source, offset + fromIndex, offset + toIndex)
        }

        override fun get(index: Int): E {
            IndexChecks.checkElement(index, size)
            return source[offset + index]
        }

    }
}
