package com.selvivo.kindle.ui.listeners;


import java.util.Collection;

/**
 * Listener used to monitor when a user has been, or is in the process of, inviting another user to Goodreads.
 */
public interface InviteListener {

    /**
     * Called when the Invite was successfully sent to the server, but delivery to the invitee has not yet taken place.
     *
     * @param invitedFriends The invited destinations.
     */
    void onInviteSent(Collection<String> invitedFriends);

    /**
     * Called when the Invite was successfully delivered to the invited invitee.
     *
     * @param invitedFriends The invited destinations.
     */
    void onInviteSuccess(Collection<String> invitedFriends);

    /**
     * Called when the invite failed due to an error or because the recipient was already invited.
     *
     * @param destinations The destinations whose invite failed.
     * @param errorMessage The error messages.
     */
    void onInviteError(Collection<String> destinations, Collection<String> errorMessage);

}
