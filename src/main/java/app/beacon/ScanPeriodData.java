/*
 * Immutable pair of scan period and wait time in milliseconds that can travel through a Parcel and
 * is compared by value.
 */
package app.beacon;

import android.os.Parcel;
import android.os.Parcelable;

public final class ScanPeriodData implements Parcelable {
    public static final Parcelable.Creator<ScanPeriodData> CREATOR = new Parcelable.Creator<ScanPeriodData>() {

        public ScanPeriodData createFromParcel(Parcel in) {
            // Reads the two longs in the order writeToParcel writes them; changing the order on
            // either side would swap the two durations.
            final long scanPeriodMillis = in.readLong();
            final long waitTimeMillis = in.readLong();

            return new ScanPeriodData(scanPeriodMillis, waitTimeMillis);
        }

        public ScanPeriodData[] newArray(int size) {
            return new ScanPeriodData[size];
        }
    };

    /**
     * duration of a single scan period in milliseconds
     */
    public final long scanPeriodMillis;

    /**
     * wait time between scan periods in milliseconds
     */
    public final long waitTimeMillis;

    public ScanPeriodData(long scanPeriodMillis, long waitTimeMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        this.waitTimeMillis = waitTimeMillis;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ScanPeriodData that = (ScanPeriodData) o;

        return scanPeriodMillis == that.scanPeriodMillis
                && waitTimeMillis == that.waitTimeMillis;
    }

    @Override
    public int hashCode() {
        // Folds each long's upper and lower 32 bits together, as Long.hashCode does, and combines
        // the two with factor 31, so values equal under equals get equal hashes.
        int result = (int) (scanPeriodMillis ^ (scanPeriodMillis >>> 32));
        result = 31 * result + (int) (waitTimeMillis ^ (waitTimeMillis >>> 32));
        return result;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(scanPeriodMillis);
        dest.writeLong(waitTimeMillis);
    }

    @Override
    public int describeContents() {
        // No file descriptors are held, so no content flags are reported.
        return 0;
    }

    @Override
    public String toString() {
        return "ScanPeriodData{" +
                "scanPeriodMillis=" + scanPeriodMillis +
                ", waitTimeMillis=" + waitTimeMillis +
                '}';
    }
}
