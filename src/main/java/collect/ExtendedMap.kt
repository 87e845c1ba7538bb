package collect

/**
 * Interface for read-only map that hands out a mutable builder
 */
interface ExtendedMap<K, V> : Map<K, V> {

    /**
     * Mutable builder; build() turns the collected entries into a read-only map.
     */
    interface MapBuilder<K, V> : MutableMap<K, V> {
        fun build(): ExtendedMap<K, V>
    }

    fun builder(): MapBuilder<K, V>

}
