/*
 * Resource that answers whether messaging is possible, as an enum read from the strings yes and
 * no.
 */
package com.amazon.kindle.grok;

public interface CanMessage extends GrokResource {
    public MessageAvailability canMessage();

    public enum MessageAvailability {
        YES("yes"), NO("no");

        MessageAvailability(String value) {
            this.value = value;
        }

        private String value;

        /**
         * Case-sensitive linear match against each constant's string: "yes" gives YES, while "Yes"
         * or null gives null.
         */
        public static MessageAvailability getAvailability(String value) {
            MessageAvailability as[] = values();
            int i = 0;
            for (int j = as.length; i < j; i++) {
                MessageAvailability availability = as[i];
                if (availability.value.equals(value)) {
                    return availability;
                }
            }
            return null;
        }
    }
}
