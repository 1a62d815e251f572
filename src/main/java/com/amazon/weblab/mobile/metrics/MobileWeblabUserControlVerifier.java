package com.amazon.weblab.mobile.metrics;

import com.amazon.minerva.client.thirdparty.api.UserControlVerifier;

/**
 * Tells the metrics client whether the user allows usage data to be collected.
 */
class MobileWeblabUserControlVerifier implements UserControlVerifier {
}
