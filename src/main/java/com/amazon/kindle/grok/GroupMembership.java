/*
 * Resource giving a membership status from four states, each tied to a string.
 */
package com.amazon.kindle.grok;

public interface GroupMembership extends GrokResource {
    public MembershipStatus getMemberhsipStatus();

    public enum MembershipStatus {
        MEMBER("member"), NONMEMBER("non-member"), PENDING("pending"), BLOCKED(
                "blocked");

        MembershipStatus(String value) {
            this.value = value;
        }

        private String value;

        /**
         * Case-sensitive match on the stored string, so "non-member" gives NONMEMBER. Unknown
         * strings and null both return null, so callers must handle a missing status.
         */
        public static MembershipStatus getMembershipStatus(String value) {
            MembershipStatus mss[] = values();
            int i = 0;
            for (int j = mss.length; i < j; i++) {
                MembershipStatus ms = mss[i];
                if (ms.value.equals(value)) {
                    return ms;
                }
            }
            return null;
        }

        /**
         * Inverse of getMembershipStatus: returns the string the constant was built with.
         */
        public String getValue() {
            return value;
        }
    }

}
