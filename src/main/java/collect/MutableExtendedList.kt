/*
 * Read-only extended list whose add returns a list, so calls can be chained.
 */
package collect

interface MutableExtendedList<out E> : ExtendedList<E>, ExtendedCollection<E> {

    fun add(element: @UnsafeVariance E): MutableExtendedList<E>
}
