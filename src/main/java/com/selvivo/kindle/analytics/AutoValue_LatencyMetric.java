/*
 * Makes LatencyMetric values Parcelable. writeToParcel writes the metric name, then a presence
 * flag plus a name for the optional priority, then the type name. CREATOR reads these back in the
 * same order. Enums travel as name() strings and are restored with Enum.valueOf.
 */
package com.selvivo.kindle.analytics;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_LatencyMetric extends $AutoValue_LatencyMetric {
    public static final Parcelable.Creator<AutoValue_LatencyMetric> CREATOR = new Parcelable.Creator<AutoValue_LatencyMetric>() {
        /**
         * {@inheritDoc}
         */
        @Override
        public AutoValue_LatencyMetric createFromParcel(Parcel in) {
            // A flag of 0 means a priority string follows, and 1 means null with nothing written.
            // Reads must mirror writes exactly, or the type string would be read from the wrong
            // slot.
            return new AutoValue_LatencyMetric(
                in.readString(),
                in.readInt() == 0
                    ? Enum.valueOf(com.selvivo.kindle.analytics.LatencyMetric.PriorityState.class, in.readString())
                    : null,
                Enum.valueOf(com.selvivo.kindle.analytics.LatencyMetric.Type.class, in.readString()));
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public AutoValue_LatencyMetric[] newArray(int size) {
            return new AutoValue_LatencyMetric[size];
        }
    };

    AutoValue_LatencyMetric(
            String metric,
            PriorityState priority,
            Type type) {
        super(metric, priority, type);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(metric());
        // The flag is written even for null, so the reader always knows whether a priority string
        // follows.
        if (priority() == null) {
            dest.writeInt(1);
        } else {
            dest.writeInt(0);
            dest.writeString(priority().name());
        }
        dest.writeString(type().name());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int describeContents() {
        // Returns 0 because the parcel holds only strings and ints, with no file descriptors.
        return 0;
    }
}
