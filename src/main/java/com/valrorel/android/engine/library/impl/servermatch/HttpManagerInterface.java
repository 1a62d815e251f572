/*
 * Declares an interface whose only member is a nested mutable class pairing a server id and
 * response text with a round-trip time, each set and read through plain accessors.
 */
package com.valrorel.android.engine.library.impl.servermatch;

public interface HttpManagerInterface {

    class FlowServerResponse {

        private String mId;
        private String mResponse;
        /**
         * Held as a double in seconds, so fractions are kept; it reads 0.0 until the setter is
         * called.
         */
        private double mRoundTripTimeInSeconds;

        public String getId() {
            return mId;
        }

        public String getResponse() {
            return mResponse;
        }

        public double getRoundTripTimeInSeconds() {
            return mRoundTripTimeInSeconds;
        }

        public void setId(String id) {
            mId = id;
        }

        public void setResponse(String response) {
            this.mResponse = response;
        }

        public void setRoundTripTimeInSeconds(double seconds) {
            this.mRoundTripTimeInSeconds = seconds;
        }
    }
}
