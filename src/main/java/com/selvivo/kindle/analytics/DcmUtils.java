/*
 * Holds an enum of metric state labels, each with the string returned by getMetric, and a fixed
 * site-variant string exposed through getSiteVariant.
 */
package com.selvivo.kindle.analytics;

public abstract class DcmUtils {
    public enum MetricState {
        SUCCESS("Success"),
        FAILURE("Failure"),
        LOADTIME("LoadTime"),
        COUNT("Count");
        
        private final String state;

        MetricState(String str) {
            this.state = str;
        }

        public String getMetric() {
            return this.state;
        }
    }
    /**
     * A concatenation of literals is a constant expression, so it is joined once and never rebuilt
     * per call.
     */
    private final static String SITE_VARIANT = "Goodreads" + "Fire" + "-" + "R";
    
    public static String getSiteVariant() { 
        return SITE_VARIANT; 
    }
}
