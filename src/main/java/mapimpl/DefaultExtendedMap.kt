/*
 * Wraps a map that is never changed in place: AbstractMap answers reads from its entries, and
 * builder() copies it into an editable LinkedHashMap that is later built into a new instance,
 * leaving this one as it was.
 */
package mapimpl

import collect.ExtendedMap

/**
 * Default read-only map behind collect.createMap(); changes go through builder().
 */
class DefaultExtendedMap<K, V> private constructor(private val entriesMap: Map<K, V>) :
    AbstractMap<K, V>(), ExtendedMap<K, V> {

    override val entries: Set<Map.Entry<K, V>> get() = entriesMap.entries

    override fun builder(): ExtendedMap.MapBuilder<K, V> = Builder(LinkedHashMap(entriesMap))

    private class Builder<K, V>(private val map: LinkedHashMap<K, V>) :
        MutableMap<K, V> by map, ExtendedMap.MapBuilder<K, V> {
        // Copies again, so later edits through the same builder do not reach a map already built.
        override fun build(): ExtendedMap<K, V> = DefaultExtendedMap(LinkedHashMap(map))
    }

    companion object {
        @JvmStatic
        fun <K, V> empty(): ExtendedMap<K, V> = DefaultExtendedMap(emptyMap())
    }
}
