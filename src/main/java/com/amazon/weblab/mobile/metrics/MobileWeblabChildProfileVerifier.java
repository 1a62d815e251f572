package com.amazon.weblab.mobile.metrics;

import com.amazon.minerva.client.thirdparty.api.ChildProfileVerifier;

/**
 * Tells the metrics client whether the profile in use is a child's.
 */
class MobileWeblabChildProfileVerifier implements ChildProfileVerifier {
}
