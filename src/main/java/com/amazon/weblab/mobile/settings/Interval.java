package com.amazon.weblab.mobile.settings;

import java.util.concurrent.TimeUnit;

/**
 * Represents an interval of time in milliseconds.
 */
public class Interval {
	

	private long durationInMillis = 0;
	
	/**
	 * Initializes a new instance of {@link Interval} class that represents a time interval in milliseconds.
	 * 
	 * @param	duration		The duration
	 * @param	unit			The time unit
	 * 
	 * @throws 	IllegalArgumentException	If <tt>duration</tt> is less than <tt>0</tt> or <tt>unit</tt> is null.
	 */
    public Interval(long duration, TimeUnit unit) {
        if (duration < 0) {
            throw new IllegalArgumentException("duration can't be less than 0.");
        }
        if (unit == null) {
            throw new IllegalArgumentException("unit can't be null.");
        }
        
        // TimeUnit.toMillis saturates at Long.MAX_VALUE instead of overflowing, so a huge duration
        // in days is clamped rather than going negative.
        durationInMillis = unit.toMillis(duration);
    }
    
    /**
     * Gets the duration of the time interval.
     * 
     * @param 	unit	The time unit
     * 
     * @return	The interval duration
     */
    public long convertTo(TimeUnit unit) {
       // Converting down truncates toward zero, so 90 seconds read back in MINUTES gives 1, and
       // toString() shows it as "1 minutes".
       return unit.convert(this.durationInMillis, TimeUnit.MILLISECONDS);
    }

    public String toString(TimeUnit unit) {
        return String.format("%d %s", this.convertTo(unit),
                unit.toString().toLowerCase());
    }
    
    @Override
    public String toString() {
        return this.toString(TimeUnit.MINUTES);
    }
    
    @Override
    public boolean equals(Object e) {
        if (!(e instanceof Interval)) {
            return false;
        }

        // Equality compares only the stored milliseconds, so 1 MINUTES equals 60 SECONDS; the unit
        // given at construction is not kept.
        return ((Interval) e).durationInMillis == this.durationInMillis;
    }
    
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Folds the high and low 32 bits of the long together, as Long.hashCode does, so intervals
        // that are equal hash the same.
        result = prime * result
                + (int) (this.durationInMillis ^ (this.durationInMillis >>> 32));
        return result;
    }
}
