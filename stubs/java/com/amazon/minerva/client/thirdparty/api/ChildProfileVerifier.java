// Stand-in for the Minerva metrics client, which no registry serves: what the client is given to
// upload with; this stand-in uploads nothing, so it never asks it anything.
package com.amazon.minerva.client.thirdparty.api;

public interface ChildProfileVerifier {
}
