package com.amazon.minerva.client.thirdparty.metric;

import java.util.Objects;

import java.util.ArrayList;
import java.util.List;

/**
 * An AggregatedDouble represents one or more double values, with counts indicating how many occurrences of each value.
 * <p>
 * When two lists are not the same length, an {@link IllegalArgumentException} is thrown.
 * <p>
 * When these metrics are serialized into a string, the format is as such:
 * values:val1,val2,val3;counts:cnt1,cnt2,cnt3
 *
 */
public class AggregatedDouble {

    private List mValues;
    private List mCounts;

    /**
     * The constructor already rejects null and empty lists, so this is only true if a list is
     * emptied afterwards through the references it shares.
     */
    public boolean isEmpty() {
        return mValues == null || mCounts == null || mValues.isEmpty() || mCounts.isEmpty();
    }

    /**
     * @param values Array of values for the aggregation.
     * @param counts Array of counts for the aggregation.
     */
    public AggregatedDouble(java.util.List values, java.util.List counts) {
        Objects.requireNonNull(values, "Values array cannot be null");
        Objects.requireNonNull(counts, "Counts array cannot be null");

        if (values.isEmpty() || counts.isEmpty()) {
            throw new IllegalArgumentException("Values and Counts cannot be empty!");
        }
        if (values.size() != counts.size()) {
            throw new IllegalArgumentException("Values and Counts must be the same length");
        }
        // The lists are stored as given, not copied; the getters return these same lists.
        mValues = values;
        mCounts = counts;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append("values").append(":");

        for (int i = 0; i < mValues.size(); i++) {
            builder.append(mValues.get(i));
            // No trailing separator after the last element, which keeps the output parseable by
            // parseAggregatedDouble.
            if (i != mValues.size() - 1) {
                builder.append(",");
            }
        }

        builder.append(";");

        builder.append("counts").append(":");

        for (int i = 0; i < mCounts.size(); i++) {
            builder.append(mCounts.get(i));
            if (i != mCounts.size() - 1) {
                builder.append(",");
            }
        }

        return builder.toString();
    }

    public static AggregatedDouble parseAggregatedDouble(String str) {
        List values = new ArrayList<Double>();
        List counts = new ArrayList<Double>();

        // Expects exactly the toString layout; a string without the semicolon or colons throws
        // ArrayIndexOutOfBoundsException, and a bad number throws NumberFormatException.
        String[] segments = str.split(";");

        String valStr = segments[0];
        String[] valSeg = valStr.split(":");

        String vals = valSeg[1];

        //now we have the vals as a string
        String[] valsStr = vals.split(",");
        for (int i =0; i < valsStr.length; i++) {
            values.add(Double.parseDouble(valsStr[i]));
        }

        String countStr = segments[1];
        String[] countSeg = countStr.split(":");

        String count = countSeg[1];

        String[] countsStr = count.split(",");
        for (int i =0; i < countsStr.length; i++) {
            counts.add(Double.parseDouble(countsStr[i]));
        }

        // Counts are parsed as doubles, so a round trip yields Double counts whatever type was
        // passed in. Length mismatches are rejected by the constructor.
        return new AggregatedDouble(values, counts);
    }

    /**
     * Estimates the serialized size: 8 bytes per value and count, a comma between neighbours in
     * each list, and one for the semicolon. For one value and one count: 16 + 0 + 0 + 1 + 20 = 37.
     */
    public int getSizeInBytes() {
        int sum = (mValues.size() * 8) + (mCounts.size() * 8);
        sum += mValues.size() - 1;
        sum += mCounts.size() - 1;
        sum += 1;

        // Flat allowance of 20 added on top of the per-element estimate.
        sum += 20;
        return sum;
    }

    public List getCounts() {
        return mCounts;
    }

    public List getValues() {
        return mValues;
    }
}
