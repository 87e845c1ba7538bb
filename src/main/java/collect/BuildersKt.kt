/*
 * Hands out new instances from each default implementation's empty() factory, one for each
 * extended collection interface.
 */
package collect

import listimpl.UiEventListener
import mapimpl.DefaultExtendedMap
import setimpl.DefaultExtendedSet

fun <K, V> createMap(): ExtendedMap<K, V> = DefaultExtendedMap.empty<K, V>()

fun <E> createList(): MutableExtendedList<E> = UiEventListener.empty<E>()

fun <E> createSet(): MutableExtendedSet<E> = DefaultExtendedSet.empty<E>()
