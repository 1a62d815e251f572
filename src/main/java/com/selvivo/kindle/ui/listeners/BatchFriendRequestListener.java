package com.selvivo.kindle.ui.listeners;

import java.util.List;

/**
 * Lists are raw; callers and implementers must agree on the element type.
 */
public interface BatchFriendRequestListener {
    /**
     * When batch and background friend requests are sent, collect the entities which were
     * requested.
     *
     * @return Entities requested in the batch request.
     */
    List onStartBatchFriendRequest();

    /**
     * When batch and background friend requests are accepted/confirmed, handle the entities
     * which were confirmed or responded.
     *
     * @param entitiesRequested Entities requested friends which were confirmed or responded.
     */
    void onCompleteBatchFriendRequest(List entitiesRequested);
}
