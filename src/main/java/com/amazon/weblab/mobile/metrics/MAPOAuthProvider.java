package com.amazon.weblab.mobile.metrics;

import com.amazon.minerva.client.thirdparty.api.OAuthProvider;

/**
 * Gives the metrics client the signed-in account's authorization.
 */
class MAPOAuthProvider implements OAuthProvider {
}
