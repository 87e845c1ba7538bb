/*
 * Upper-cases the address once when it is created, so equals and hashCode are plain string
 * comparisons: "aa:bb" equals "AA:BB". A null address is allowed; it equals only another null
 * address.
 */
package device;

import java.util.Locale;

/**
 * A Bluetooth device address, compared without regard to letter case.
 */
public final class DeviceAddress {
    private final String address;

    private DeviceAddress(String address) {
        this.address = address;
    }

    public static DeviceAddress fromString(String address) {
        // The private constructor means every instance passes through here. The US locale keeps
        // case mapping from depending on the device language.
        return new DeviceAddress(address == null ? null : address.toUpperCase(Locale.US));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof DeviceAddress)) return false;
        DeviceAddress that = (DeviceAddress) o;
        return address == null ? that.address == null : address.equals(that.address);
    }

    @Override
    public int hashCode() {
        // A null address hashes to 0, matching equals treating two nulls as equal.
        return address != null ? address.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Returns the upper-cased form, or null for a null address.
        return address;
    }
}
