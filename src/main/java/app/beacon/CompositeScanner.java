/*
 * Groups the sightings of a scan cycle by packet type into two collections, one for sightings
 * entered in the cycle and one for all sightings found. The list for a type is created on its
 * first add. Reads return copies, so callers can change the lists they get back without touching
 * the stored ones.
 */
package app.beacon;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import packets.PacketType;

/**
 * Sorts the sightings of one scan cycle by packet type.
 */
public class CompositeScanner {

    /**
     * Entered: sightings seen in this cycle for the first time; found: every sighting of the cycle.
     */
    public static class CompositeScanResult {
        /**
         * The EnumMap holds at most one list per packet type and iterates in the enum's
         * declaration order.
         */
        private final Map<PacketType, List<Object>> entered = new EnumMap<>(PacketType.class);
        private final Map<PacketType, List<Object>> found = new EnumMap<>(PacketType.class);

        public void addEntered(PacketType type, Object sighting) {
            put(entered, type, sighting);
        }

        public void addFound(PacketType type, Object sighting) {
            put(found, type, sighting);
        }

        public <T> List<T> getEntered(PacketType type) {
            return get(entered, type);
        }

        public <T> List<T> getFound(PacketType type) {
            return get(found, type);
        }

        private static void put(Map<PacketType, List<Object>> map, PacketType type, Object sighting) {
            List<Object> list = map.get(type);
            if (list == null) {
                list = new ArrayList<>();
                map.put(type, list);
            }
            list.add(sighting);
        }

        @SuppressWarnings("unchecked")
        private static <T> List<T> get(Map<PacketType, List<Object>> map, PacketType type) {
            final List<Object> list = map.get(type);
            // A type with no sightings gives an empty list, not null. The cast is unchecked, so
            // callers must ask for the type the sightings were added as; elements are checked
            // against T only when they are read.
            return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) list);
        }
    }
}
