/*
 * Stand-in for the device's parental-controls SDK, which no registry serves: one attribute of a
 * policy.
 */
package com.amazon.policy;

public interface PolicyAttribute {
    boolean getBoolean();
}
