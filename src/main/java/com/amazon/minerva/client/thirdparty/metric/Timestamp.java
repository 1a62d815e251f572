package com.amazon.minerva.client.thirdparty.metric;

import java.util.Objects;

import java.util.TimeZone;

/**
 * A timestamp that holds an epoch time in milliseconds and a timezone.
 *
 */
public final class Timestamp {

    private final long epochMillis;
    private final TimeZone timeZone;

    /**
     * Returns a {@link Timestamp} using the current UTC time in milliseconds and default TimeZone.
     *
     * @return {@link Timestamp} of the current UTC time and default TimeZone.
     */
    public static Timestamp now() {
        return new Timestamp(System.currentTimeMillis(), TimeZone.getDefault());
    }

    /**
     * Instantiates {@link Timestamp} with time in milliseconds provided by {@code epochMillis} using a TimeZone of {@code timeZone}.
     *
     * @param epochMillis The UTC time in milliseconds.
     * @param timeZone The {@link TimeZone} to set for this {@link Timestamp}.
     */
    private Timestamp(long epochMillis, TimeZone timeZone) {
        // Set content data.
        this.epochMillis = epochMillis;
        // Null is not checked here; every public path passes TimeZone.getDefault().
        this.timeZone = timeZone;
    }

    /**
     * Returns a copy of the TimeZone associated with this {@link Timestamp}.
     *
     * @return Returns a copy of the {@link TimeZone} associated with this {@link Timestamp}.
     */
    public TimeZone getTimeZone() {
        // Returns a clone because TimeZone is mutable; handing out the field would let callers
        // change this otherwise immutable timestamp.
        return (TimeZone) timeZone.clone();
    }

    /**
     * Returns the offset in milliseconds of this {@link Timestamp}'s TimeZone from UTC at this time.
     *
     * @return Return the offset in milliseconds of this {@link Timestamp}'s TimeZone from UTC.
     */
    public int getTimeZoneOffset() {
        // Uses the offset at this instant, so daylight saving time is included.
        return timeZone.getOffset(epochMillis);
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        // Compares exact classes rather than using instanceof; the class is final, so the two
        // behave the same.
        if ((object == null) || (object.getClass() != Timestamp.class)) {
            return false;
        }
        Timestamp timestamp = (Timestamp) object;
        return (epochMillis == timestamp.epochMillis) && (Objects.equals(timeZone, timestamp.timeZone));
    }

    @Override
    public int hashCode() {
        return Objects.hash(epochMillis, timeZone);
    }

    @Override
    public String toString() {
        // Formats as millis@zone id, for example 0@UTC.
        return epochMillis + "@" + timeZone.getID();
    }

    // Getters.
    public long getEpochMillis() {
        return epochMillis;
    }
}
