package config;

import java.util.ArrayList;
import java.util.List;

import model.Region;

/**
 * What one scan looks for; BeaconFilterFactory turns it into Bluetooth scan filters.
 */
public class ScanConfiguration {
    public List<Region> regions = new ArrayList<>();
    public boolean scanNearables;
    public boolean usePacketFilter;
    public boolean scanServicePackets;
    public boolean scanServiceTelemetry;
    public boolean scanServiceLocation;
    public boolean scanDeviceNames;
}
