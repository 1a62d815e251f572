/* Stand-in for the device sign-in library, which no registry serves: one signed-in local account. */
package com.amazon.identity.auth.device.api;

import java.util.concurrent.Future;

public interface MAPFuture<T> extends Future<T> {
}
