package telemetry;

import java.util.concurrent.TimeUnit;

/**
 * An amount of time units, such as 5 MINUTES.
 */
public class Interval {
    public final TimeUnit unit;
    public final long amount;

    public Interval(TimeUnit unit, long amount) {
        this.unit = unit;
        this.amount = amount;
    }

    @Override
    public String toString() {
        return amount + " " + unit;
    }
}
