package scanner;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import frametype.BeaconFrameType;

/**
 * Collects the frames parsed during one scan period; finish() hands them over and starts the next
 * cycle empty.
 */
public class ScanCycle {
    private ScanFrameSet current = new ScanFrameSet();

    public synchronized void add(BeaconFrameType type, Object frame) {
        current.add(type, frame);
    }

    public synchronized ScanFrameSet finish() {
        final ScanFrameSet done = current;
        current = new ScanFrameSet();
        return done;
    }

    /**
     * The frames of one cycle by type. getFrames returns a new list each time, so callers may sort
     * it.
     */
    public static class ScanFrameSet {
        private final Map<BeaconFrameType, List<Object>> frames = new EnumMap<>(BeaconFrameType.class);

        public void add(BeaconFrameType type, Object frame) {
            List<Object> list = frames.get(type);
            if (list == null) {
                list = new ArrayList<>();
                frames.put(type, list);
            }
            list.add(frame);
        }

        @SuppressWarnings("unchecked")
        public <T> List<T> getFrames(BeaconFrameType type) {
            final List<Object> list = frames.get(type);
            return list == null ? new ArrayList<T>() : new ArrayList<T>((List<T>) list);
        }
    }
}
