/*
 * Stand-in for the device's parental-controls SDK, which no registry serves: a policy and its
 * attributes.
 */
package com.amazon.policy;

public interface Policy {
    PolicyAttribute getAttribute(String name);
}
