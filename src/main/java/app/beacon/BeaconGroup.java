/*
 * Pairs one region with a Messenger and keeps the latest sightings that match the region. On
 * request, it orders them by BeaconUtils.computeAccuracy.
 */
package app.beacon;

import android.os.Messenger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import model.Beacon;
import model.BeaconUtils;
import model.Region;

public class BeaconGroup {
    private final List<Beacon> sightings;
    public final Messenger messenger;
    public final Region identifier;

    private static final Comparator<Beacon> comparator = new Comparator<Beacon>() {
        @Override
        public int compare(Beacon beacon1, Beacon beacon2) {
            return Double.compare(BeaconUtils.computeAccuracy(beacon1), BeaconUtils.computeAccuracy(beacon2));
        }
    };

    public BeaconGroup(Region identifier, Messenger messenger) {
        this.identifier = identifier;
        this.messenger = messenger;
        sightings = new ArrayList<>();
    }

    /**
     * Sorts the internal list in place, ascending by computed accuracy, and returns that same
     * list, so a later updateSightings changes what callers hold.
     */
    public final Collection<Beacon> getSortedSightings() {
        Collections.sort(sightings, comparator);

        return sightings;
    }

    /**
     * Previous sightings are discarded first; an empty collection, or one with no match, leaves
     * the group empty.
     */
    public final void updateSightings(Collection<Beacon> sightings) {
        this.sightings.clear();

        for (Beacon sighting : sightings) {
            if (BeaconUtils.matchesRegion(sighting, identifier)) {
                this.sightings.add(sighting);
            }
        }
    }
}
