/*
 * Immutable holder for a latency metric's name, optional priority and type, with value-based
 * equals, hashCode and toString. metric and type are required and rejected with
 * NullPointerException at construction. priority may be null, and every comparison and hash
 * handles that case.
 */
package com.selvivo.kindle.analytics;

abstract class $AutoValue_LatencyMetric extends LatencyMetric {

    private final String metric;
    private final LatencyMetric.PriorityState priority;
    private final LatencyMetric.Type type;

    $AutoValue_LatencyMetric(
            String metric,
            LatencyMetric.PriorityState priority,
            LatencyMetric.Type type) {
        if (metric == null) {
            throw new NullPointerException("Null metric");
        }
        this.metric = metric;
        this.priority = priority;
        if (type == null) {
            throw new NullPointerException("Null type");
        }
        this.type = type;
    }

    @Override
    public String toString() {
        return "LatencyMetric{"
             + "metric=" + metric + ", "
             + "priority=" + priority + ", "
             + "type=" + type
            + "}";
    }

    @Override
    public boolean equals(Object o) {
        if (o == this) {
            return true;
        }
        // Accepts any LatencyMetric, not only this class, and compares through its accessors.
        if (o instanceof LatencyMetric) {
            LatencyMetric that = (LatencyMetric) o;
            // Two null priorities count as equal, and a null priority never equals a non-null one.
            return (this.metric.equals(that.metric()))
                 && ((this.priority == null) ? (that.priority() == null) : this.priority.equals(that.priority()))
                 && (this.type.equals(that.type()));
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's hash. A
        // null priority contributes 0, consistent with equals treating two nulls as equal.
        int h$ = 1;
        h$ *= 1000003;
        h$ ^= this.metric.hashCode();
        h$ *= 1000003;
        h$ ^= (priority == null) ? 0 : this.priority.hashCode();
        h$ *= 1000003;
        h$ ^= this.type.hashCode();
        return h$;
    }

    @Override
    public String metric() {
        return metric;
    }

    @Override
    public LatencyMetric.PriorityState priority() {
        return priority;
    }

    @Override
    public LatencyMetric.Type type() {
        return type;
    }

}
